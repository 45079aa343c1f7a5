/*
 * Defines the fixed option lists for marks and scoring rules as enums, plus two Parcelable holders
 * that carry a rule choice and a status record of flags, team data and texts between Android
 * components. Each enum pairs its constants with string resource ids. In each enum, valueOf(int)
 * maps a position back to a constant and getStrResIds lists the ids in the same order, so a list
 * index and an ordinal can be used interchangeably. RuleConfig holds one value from each of five
 * enums and converts to and from an integer sports id, using TENNIS_ID_TABLE for the tennis range.
 * TagStatus embeds a RuleConfig and flattens every field into a Parcel in a fixed order that its
 * Parcel constructor reads back step for step. The join helper builds the member lists printed by
 * TagStatus.toString.
 */
package com.renvetro.everio_sync_v3.platform.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.renvetro.everio_sync_v3.R;

/**
 * Pure holder: every member is a static nested type, the static table or a static helper, so
 * instances of this class carry no state.
 */
public class TagTypes {

    /**
     * Ten mark kinds, each holding a label resource id and a tid number. Check and Check2 share
     * the same label resource, so only the constant itself or its tid tells them apart.
     */
    public enum MarkType {
        Good    (R.string.SS401,  60),
        Check   (R.string.SS402,  96),
        Free    (R.string.SS403,  40),
        Subst   (R.string.SS404,  84),
        Goal    (R.string.SS504,  56),
        Homerun (R.string.SS505,  65),
        Ace     (R.string.SS506,   3),
        Win     (R.string.SS507,  98),
        Fineplay(R.string.SS508,  35),
        /**
         * Reuses Check's label. Its ordinal, 9, is the value that valueOf(int) and getStrResIds
         * use for it.
         */
        Check2  (R.string.SS402,  10);

        private final int strResId;
        private final int tid;

        private MarkType(int strResId, int tid) {
            this.strResId = strResId;
            this.tid = tid;
        }

        public int getStrResId() { return strResId; }
        public int getTid() { return tid; }


        /**
         * Looks a constant up by declaration position, not by tid: valueOf(1) returns Check even
         * though its tid is 96, and valueOf(9) returns Check2. Any value outside 0 to 9, negatives
         * included, throws an IllegalArgumentException without a message. This overloads the
         * generated valueOf(String), so a String argument still resolves by name. Reordering or
         * inserting constants changes which stored numbers map to which mark.
         */
        public static MarkType valueOf(int val){
            for(MarkType type: values()){
                if(type.ordinal()==val){
                    return type;
                }
            }
            throw new IllegalArgumentException();
        }
        /**
         * Builds a new array on each call, in declaration order, so ids[i] is the label of the
         * constant whose ordinal is i. A picker's selected index can therefore be passed straight
         * to valueOf(int). For MarkType the array has ten entries, and positions 1 and 9 hold the
         * same resource id.
         */
        public static int[] getStrResIds(){
            MarkType[] types = MarkType.values();
            int[] ids = new int[types.length];
            for(int i=0; i<ids.length; i++){
                ids[i] = types[i].strResId;
            }
            return ids;
        }
    }


    /**
     * Three board layouts. RuleConfig uses this value to pick its sports id branch: NoSet and
     * WithSet each map to a single id, while Tennis is resolved through the table.
     */
    public enum BoardType {
        WithSet(R.string.SS407),
        NoSet  (R.string.SS408),
        Tennis (R.string.SS409);

        private final int strResId;

        private BoardType(int strResId) {
            this.strResId = strResId;
        }

        public int getStrResId() { return strResId; }


        /**
         * Same ordinal lookup as MarkType.valueOf(int): 0 gives WithSet, 2 gives Tennis, and 3 or
         * any negative value throws IllegalArgumentException.
         */
        public static BoardType valueOf(int val){
            for(BoardType type: values()){
                if(type.ordinal()==val){
                    return type;
                }
            }
            throw new IllegalArgumentException();
        }
        /**
         * Labels in declaration order, with index i matching ordinal i so the result lines up with
         * valueOf(int).
         */
        public static int[] getStrResIds(){
            BoardType[] types = BoardType.values();
            int[] ids = new int[types.length];
            for(int i=0; i<ids.length; i++){
                ids[i] = types[i].strResId;
            }
            return ids;
        }
    }

    /**
     * Set counts held by RuleConfig. Only the tennis branch of the sports id depends on this
     * value, because getId ignores it for the other board types.
     */
    public enum NumOfSets {
        Set1(R.string.SS452),
        Sets3(R.string.SS453),
        Sets5(R.string.SS454);

        private final int strResId;

        private NumOfSets(int strResId) {
            this.strResId = strResId;
        }

        public int getStrResId() { return strResId; }


        /**
         * Ordinal lookup over three constants: 1 gives Sets3, and 3 throws
         * IllegalArgumentException.
         */
        public static NumOfSets valueOf(int val){
            for(NumOfSets type: values()){
                if(type.ordinal()==val){
                    return type;
                }
            }
            throw new IllegalArgumentException();
        }
        /**
         * Label ids ordered by ordinal, matching the positions accepted by valueOf(int).
         */
        public static int[] getStrResIds(){
            NumOfSets[] types = NumOfSets.values();
            int[] ids = new int[types.length];
            for(int i=0; i<ids.length; i++){
                ids[i] = types[i].strResId;
            }
            return ids;
        }
    }

    /**
     * Also carries a second resource id, summaryResId, beside the label. getStrResIds returns only
     * the labels, so summaries must be read from each constant.
     */
    public enum NumOfGames {
        Games4(R.string.SS474, R.string.SS466),
        Games6(R.string.SS475, R.string.SS467),
        Games8(R.string.SS476, R.string.SS477);

        private final int strResId;
        private final int summaryResId;

        private NumOfGames(int strResId, int summaryResId) {
            this.strResId = strResId;
            this.summaryResId = summaryResId;
        }

        public int getStrResId() { return strResId; }
        public int getSummaryResId() { return summaryResId; }


        /**
         * Ordinal lookup: 0 gives Games4 and 2 gives Games8; anything else throws
         * IllegalArgumentException.
         */
        public static NumOfGames valueOf(int val){
            for(NumOfGames type: values()){
                if(type.ordinal()==val){
                    return type;
                }
            }
            throw new IllegalArgumentException();
        }
        /**
         * Label ids only, indexed by ordinal; summary ids are not included.
         */
        public static int[] getStrResIds(){
            NumOfGames[] types = NumOfGames.values();
            int[] ids = new int[types.length];
            for(int i=0; i<ids.length; i++){
                ids[i] = types[i].strResId;
            }
            return ids;
        }
    }

    /**
     * WithAd uses the same label resource as TiebreakType.No, so a resource id alone cannot show
     * which enum it came from.
     */
    public enum AdvantageType {
        WithAd(R.string.SS456, R.string.SS470),
        NoAd  (R.string.SS462, R.string.SS471),
        SemiAd(R.string.SS469, R.string.SS472);

        private final int strResId;
        private final int summaryResId;

        private AdvantageType(int strResId, int summaryResId) {
            this.strResId = strResId;
            this.summaryResId = summaryResId;
        }

        public int getStrResId() { return strResId; }
        public int getSummaryResId() { return summaryResId; }


        /**
         * Ordinal lookup: 2 gives SemiAd, and 3 or any negative value throws
         * IllegalArgumentException.
         */
        public static AdvantageType valueOf(int val){
            for(AdvantageType type: values()){
                if(type.ordinal()==val){
                    return type;
                }
            }
            throw new IllegalArgumentException();
        }
        /**
         * Label ids in ordinal order, one per advantage type.
         */
        public static int[] getStrResIds(){
            AdvantageType[] types = AdvantageType.values();
            int[] ids = new int[types.length];
            for(int i=0; i<ids.length; i++){
                ids[i] = types[i].strResId;
            }
            return ids;
        }
    }

    /**
     * Six tiebreak choices. In TENNIS_ID_TABLE the one-set rows use only No and AllSet7Point, so
     * any other tiebreak combined with Set1 has no sports id.
     */
    public enum TiebreakType {
        No(R.string.SS456),
        ExcludeFinalSet(R.string.SS457),
        AllSet7Point(R.string.SS458),
        FinalSet10Point(R.string.SS459),
        MatchTiebreak7(R.string.SS460),
        MatchTiebreak10(R.string.SS461);

        private final int strResId;

        private TiebreakType(int strResId) {
            this.strResId = strResId;
        }

        public int getStrResId() { return strResId; }


        /**
         * Ordinal lookup over six constants: 5 gives MatchTiebreak10, and 6 throws
         * IllegalArgumentException.
         */
        public static TiebreakType valueOf(int val){
            for(TiebreakType type: values()){
                if(type.ordinal()==val){
                    return type;
                }
            }
            throw new IllegalArgumentException();
        }
        /**
         * Six label ids, indexed by ordinal.
         */
        public static int[] getStrResIds(){
            TiebreakType[] types = TiebreakType.values();
            int[] ids = new int[types.length];
            for(int i=0; i<ids.length; i++){
                ids[i] = types[i].strResId;
            }
            return ids;
        }
    }

    /**
     * Mutable rule choice made of five public enum fields. Any field can be null after unparceling
     * or direct assignment; getId then returns 0 if boardType is null, or if a tennis combination
     * is not in the table.
     */
    public static class RuleConfig implements Parcelable {
        public BoardType      boardType;
        public NumOfSets      numOfSets;
        public NumOfGames     numOfGames;
        public AdvantageType  advantageType;
        public TiebreakType   tiebreakType;

        /**
         * Returns 0 because no file descriptors are written.
         */
        @Override
        public int describeContents() { return 0; }
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(boardType == null ? null : boardType.name());
            dest.writeString(numOfSets == null ? null : numOfSets.name());
            dest.writeString(numOfGames == null ? null : numOfGames.name());
            dest.writeString(advantageType == null ? null : advantageType.name());
            dest.writeString(tiebreakType == null ? null : tiebreakType.name());
        }
        /**
         * Required by the Parcelable contract; Android finds this public static field by name when
         * unparceling, including when TagStatus reads its nested rule through readParcelable.
         */
        public static final Creator<RuleConfig> CREATOR = new Creator<RuleConfig>() {
            @Override
            public RuleConfig createFromParcel(Parcel in) {
                return new RuleConfig(in);
            }
            @Override
            public RuleConfig[] newArray(int size) {
                return new RuleConfig[size];
            }
        };
        /**
         * Starts with every field null, because unlike the other constructors it does not call
         * this(). Each read goes through the inherited valueOf(String): a null string makes it
         * throw NullPointerException and an unknown name throws IllegalArgumentException. Both are
         * swallowed, so that field simply stays null. Every readString still runs, which keeps the
         * later fields aligned with the writer.
         */
        private RuleConfig(Parcel in) {
            try { boardType = BoardType.valueOf(in.readString());
            } catch (NullPointerException e) {
            } catch (IllegalArgumentException e) { }
            try { numOfSets = NumOfSets.valueOf(in.readString());
            } catch (NullPointerException e) {
            } catch (IllegalArgumentException e) { }
            try { numOfGames = NumOfGames.valueOf(in.readString());
            } catch (NullPointerException e) {
            } catch (IllegalArgumentException e) { }
            try { advantageType = AdvantageType.valueOf(in.readString());
            } catch (NullPointerException e) {
            } catch (IllegalArgumentException e) { }
            try { tiebreakType = TiebreakType.valueOf(in.readString());
            } catch (NullPointerException e) {
            } catch (IllegalArgumentException e) { }
        }
        /**
         * Defaults are a WithSet board, three sets of six games, advantage, and a seven-point
         * tiebreak in every set. The four tennis fields match table row 3040, so a tennis config
         * left at these defaults reports 3040.
         */
        public RuleConfig() {
            boardType   = BoardType.WithSet;
            numOfSets   = NumOfSets.Sets3;
            numOfGames  = NumOfGames.Games6;
            advantageType = AdvantageType.WithAd;
            tiebreakType  = TiebreakType.AllSet7Point;
        }
        /**
         * Copies each field over the defaults; a null source yields the default config. Sharing
         * the enum references is enough because each enum constant is a single instance.
         */
        public RuleConfig(RuleConfig cpy) {
            this();
            if ( cpy != null ) {
                boardType   = cpy.boardType;
                numOfSets   = cpy.numOfSets;
                numOfGames  = cpy.numOfGames;
                advantageType = cpy.advantageType;
                tiebreakType  = cpy.tiebreakType;
            }
        }
        /**
         * Derives the rule from a sports id by range: 1 to 2000 gives NoSet, 2001 to 3000 gives
         * WithSet, 3001 to 4000 gives Tennis, and anything else, including 0 and negatives, gives
         * NoSet. Only the tennis branch changes the other four fields; in every other branch they
         * keep the constructor defaults.
         */
        public RuleConfig(int sportsId) {
            this();
            // The two joined ranges together cover 1 through 2000, and both resolve to NoSet.
            if (1 <= sportsId && sportsId <= 1000 || 1001 <= sportsId && sportsId <= 2000) {
                boardType = BoardType.NoSet;
            } else if (2001 <= sportsId && sportsId <= 3000) {
                boardType = BoardType.WithSet;
            } else if (3001 <= sportsId && sportsId <= 4000) {
                boardType = BoardType.Tennis;
                // Linear scan for the matching id; for example, 3045 sets Sets3, Games6, NoAd and
                // ExcludeFinalSet. Ids in the tennis range with no row, such as 3001 or 3128 to
                // 4000, keep the defaults, so getId later reports 3040 rather than the id passed
                // in.
                for (Object[] rule : TENNIS_ID_TABLE) {
                    if ((int) rule[0] == sportsId) {
                        numOfSets     = (NumOfSets) rule[1];
                        numOfGames    = (NumOfGames) rule[2];
                        advantageType = (AdvantageType) rule[3];
                        tiebreakType  = (TiebreakType) rule[4];
                        break;
                    }
                }
            } else {
                boardType = BoardType.NoSet;
            }
        }
        /**
         * Inverse of the int constructor, but it loses detail outside tennis: every NoSet config
         * reports 1 and every WithSet config reports 2001, whatever id built it, so
         * RuleConfig(1500).getId() is 1. For Tennis it searches the table for a row equal on all
         * four fields. Each combination appears in at most one row, so the first match is the only
         * one. A tennis combination with no row, such as Set1 with ExcludeFinalSet, returns 0, and
         * so does a null boardType.
         */
        public int getId() {
            int ret = 0;
            if ( boardType == BoardType.NoSet ) {
                ret = 1;
            } else if ( boardType == BoardType.WithSet ) {
                ret = 2001;
            } else if ( boardType == BoardType.Tennis ) {
                for ( Object[] rule : TENNIS_ID_TABLE ) {
                    // Compared with == because each enum constant is a single instance; a null
                    // field matches no row.
                    if ( (NumOfSets)rule[1] == numOfSets &&
                            (NumOfGames)rule[2] == numOfGames &&
                            (AdvantageType)rule[3] == advantageType &&
                            (TiebreakType)rule[4] == tiebreakType   ) {
                        ret = (int)rule[0];
                        break;
                    }
                }
            }
            return ret;
        }
    }

    /**
     * Plain status record whose public fields callers set directly. The no-argument constructor
     * leaves flags false, numbers 0, and strings, arrays and rule null; writeToParcel and toString
     * both handle those nulls.
     */
    public static class TagStatus implements Parcelable {
        // 動画記録中フラグ
        public boolean videoRec;
        // 空き容量フラグ
        public boolean devFull;
        /**
         * Parcelled as the third entry of the first boolean array, after videoRec and devFull.
         */
        public boolean devProtect;
        // 「Mark」ボタン有効フラグ
        public boolean isEnabledMarkButton;
        // ゲーム開始ボタン有効フラグ
        public boolean isEnabledGameStartButton;
        // ゲーム終了ボタン有効フラグ
        public boolean isEnabledGameEndButton;
        // スコアボタン有効フラグ
        public boolean isEnabledScoreButton;
        // アリバイ音声ボタン有効フラグ
        public boolean isEnabledCaptionButton;
        // アンドゥボタン有効フラグ
        public boolean isEnabledUndoButton;
        // ゲーム開始フラグ
        public boolean isGameStarted;
        // タイブレークフラグ
        public boolean isTiebreak;
        // 遅延実行フラグ
        public boolean isDelaying;
        // タグ追加の遅延実行フラグ
        public boolean isMarksDelaying;

        // タグ名全角文字数
        public int nameDispLen;
        // 選手名全角文字数
        public int playerNameDispLen;
        // 選手名表示個数フラグ
        public int playerNamesDispCount;
        /**
         * Written and read right after playerNamesDispCount, as the fourth of the five display
         * lengths.
         */
        public int gameTitleDispLen;
        /**
         * Last of the five display lengths in the parcel order; it is followed by teamId0.
         */
        public int captionDispLen;

        // チーム0のID
        public int teamId0;
        // チーム0の名称
        public String teamName0;
        // チーム0のカラーカード名
        public String teamColor0;
        // チーム0の選手名
        public String[] teamMember0;
        // チーム0のスコア
        public int teamScore0;
        // チーム0のセット間スコア
        public int teamScore0_L2;
        /**
         * Third score level of team 0. toString prints it after teamScore0 and teamScore0_L2,
         * separated by slashes, for example 3/1/0.
         */
        public int teamScore0_L3;

        // チーム1のID
        public int teamId1;
        // チーム1の名称
        public String teamName1;
        // チーム1のカラーカード名
        public String teamColor1;
        // チーム1の選手名
        public String[] teamMember1;
        // チーム1のスコア
        public int teamScore1;
        // チーム1のセット間スコア
        public int teamScore1_L2;
        /**
         * Third score level of team 1, parcelled directly after teamScore1_L2 and before
         * gameTitle.
         */
        public int teamScore1_L3;

        // ゲームタイトル
        public String gameTitle;
        // アリバイ音声用キャプション
        public String caption;

        // ルール
        public RuleConfig rule;

        @Override
        public int describeContents() { return 0; }
        /**
         * Packs the thirteen booleans into three arrays of 3, 6 and 4, then writes the ints and
         * strings in declaration order, and writes the nested rule last. The Parcel constructor
         * must read exactly this sequence; a field added here without the matching read shifts
         * every later value.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // On the reading side, Parcel.readBooleanArray throws a RuntimeException when the
            // stored length differs from the array it is given. Growing one of these groups
            // therefore also means growing the matching new boolean[n] in TagStatus(Parcel).
            dest.writeBooleanArray(
                    new boolean[] {videoRec, devFull, devProtect}
            );
            dest.writeBooleanArray(
                    new boolean[] {isEnabledMarkButton, isEnabledGameStartButton, isEnabledGameEndButton, isEnabledScoreButton, isEnabledCaptionButton, isEnabledUndoButton}
            );
            dest.writeBooleanArray(
                    new boolean[] {isGameStarted, isTiebreak, isDelaying, isMarksDelaying}
            );
            dest.writeInt(nameDispLen);
            dest.writeInt(playerNameDispLen);
            dest.writeInt(playerNamesDispCount);
            dest.writeInt(gameTitleDispLen);
            dest.writeInt(captionDispLen);
            dest.writeInt(teamId0);
            dest.writeString(teamName0);
            dest.writeString(teamColor0);
            // A null member array is written as a marker length, and createStringArray on the
            // reading side turns it back into null.
            dest.writeStringArray(teamMember0);
            dest.writeInt(teamScore0);
            dest.writeInt(teamScore0_L2);
            dest.writeInt(teamScore0_L3);
            dest.writeInt(teamId1);
            dest.writeString(teamName1);
            dest.writeString(teamColor1);
            dest.writeStringArray(teamMember1);
            dest.writeInt(teamScore1);
            dest.writeInt(teamScore1_L2);
            dest.writeInt(teamScore1_L3);
            dest.writeString(gameTitle);
            dest.writeString(caption);
            // writeParcelable records the class name before the content, so a null rule
            // round-trips as null, and the reader needs a class loader to rebuild a non-null one.
            dest.writeParcelable(rule, flags);
        }
        /**
         * Android looks up this field when rebuilding a TagStatus from a Parcel.
         */
        public static final Creator<TagStatus> CREATOR = new Creator<TagStatus>() {
            @Override
            public TagStatus createFromParcel(Parcel in) {
                return new TagStatus(in);
            }
            @Override
            public TagStatus[] newArray(int size) {
                return new TagStatus[size];
            }
        };
        /**
         * Mirrors writeToParcel step for step. Each block allocates an array of exactly the length
         * written (3, 6 and 4) and copies the positions back to the flags in the order they were
         * packed.
         */
        private TagStatus(Parcel in) {
            {
                boolean[] b = new boolean[3];
                in.readBooleanArray(b);
                videoRec          = b[0];
                devFull           = b[1];
                devProtect        = b[2];
            }
            {
                boolean[] b = new boolean[6];
                in.readBooleanArray(b);
                isEnabledMarkButton          = b[0];
                isEnabledGameStartButton     = b[1];
                isEnabledGameEndButton       = b[2];
                isEnabledScoreButton         = b[3];
                isEnabledCaptionButton       = b[4];
                isEnabledUndoButton          = b[5];
            }
            {
                boolean[] b = new boolean[4];
                in.readBooleanArray(b);
                isGameStarted     = b[0];
                isTiebreak        = b[1];
                isDelaying        = b[2];
                isMarksDelaying   = b[3];
            }
            nameDispLen         = in.readInt();
            playerNameDispLen   = in.readInt();
            playerNamesDispCount= in.readInt();
            gameTitleDispLen    = in.readInt();
            captionDispLen      = in.readInt();
            teamId0             = in.readInt();
            teamName0           = in.readString();
            teamColor0          = in.readString();
            // createStringArray returns a new array, or null, so no target of the right size has
            // to be allocated beforehand.
            teamMember0         = in.createStringArray();
            teamScore0          = in.readInt();
            teamScore0_L2       = in.readInt();
            teamScore0_L3       = in.readInt();
            teamId1             = in.readInt();
            teamName1           = in.readString();
            teamColor1          = in.readString();
            teamMember1         = in.createStringArray();
            teamScore1          = in.readInt();
            teamScore1_L2       = in.readInt();
            teamScore1_L3       = in.readInt();
            gameTitle           = in.readString();
            caption             = in.readString();
            // RuleConfig's class loader is passed so the framework can resolve the class name
            // written by writeParcelable; the result is null if null was written.
            rule                = in.readParcelable(RuleConfig.class.getClassLoader());
        }
        /**
         * Every field starts at its Java default, and rule stays null until a caller assigns one.
         */
        public TagStatus() {}

        /**
         * Multi-line dump for logs, with each field on its own line indented two spaces and the
         * team blocks indented four. The rule appears only as its sports id from getId, so every
         * NoSet config prints 1, every WithSet config prints 2001, and a tennis combination with
         * no table row prints 0.
         */
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();

            sb.append("TagStatus");
            sb.append("\n  "+"videoRec="              +videoRec              );
            sb.append("\n  "+"devFull="               +devFull               );
            sb.append("\n  "+"devProtect="            +devProtect            );
            sb.append("\n  "+"isEnabledMarkButton="   +isEnabledMarkButton   );
            sb.append("\n  "+"isEnabledGameStartButton="+isEnabledGameStartButton);
            sb.append("\n  "+"isEnabledGameEndButton="+isEnabledGameEndButton);
            sb.append("\n  "+"isEnabledScoreButton="  +isEnabledScoreButton  );
            sb.append("\n  "+"isEnabledCaptionButton="+isEnabledCaptionButton);
            sb.append("\n  "+"isEnabledUndoButton="   +isEnabledUndoButton   );
            sb.append("\n  "+"isGameStarted="         +isGameStarted         );
            sb.append("\n  "+"isTiebreak="            +isTiebreak            );
            sb.append("\n  "+"isDelaying="            +isDelaying            );
            sb.append("\n  "+"isMarksDelaying="       +isMarksDelaying       );
            sb.append("\n  "+"nameDispLen="           +nameDispLen           );
            sb.append("\n  "+"playerNameDispLen="     +playerNameDispLen     );
            sb.append("\n  "+"playerNamesDispCount="  +playerNamesDispCount  );
            sb.append("\n  "+"gameTitleDispLen="      +gameTitleDispLen      );
            sb.append("\n  "+"captionDispLen="        +captionDispLen        );
            sb.append("\n  "+"team0");
            sb.append("\n    "+"id="                   +teamId0               );
            sb.append("\n    "+"name="                 +teamName0             );
            sb.append("\n    "+"color="                +teamColor0            );
            sb.append("\n    "+"score="                +teamScore0+"/"+teamScore0_L2+"/"+teamScore0_L3);
            // join needs a non-null array, hence the explicit null check; members print as A/B/C.
            sb.append("\n    "+"members="              +(teamMember0==null ? "null" : join(teamMember0,"/"))     );

            sb.append("\n  "+"team1");
            sb.append("\n    "+"id="                   +teamId1               );
            sb.append("\n    "+"name="                 +teamName1             );
            sb.append("\n    "+"color="                +teamColor1            );
            sb.append("\n    "+"score="                +teamScore1+"/"+teamScore1_L2+"/"+teamScore1_L3);
            sb.append("\n    "+"members="              +(teamMember1==null ? "null" : join(teamMember1,"/"))     );

            sb.append("\n  "+"gameTitle="             +gameTitle             );
            sb.append("\n  "+"caption="               +caption               );
            sb.append("\n  "+"sportsId="              +(rule==null ? "null" : rule.getId())   );

            return sb.toString();
        }
    }

    // テニスはIDがマッピングとなるのでこのテーブルを持つ
    private static final Object[][] TENNIS_ID_TABLE = {
        {3002, NumOfSets.Set1,    NumOfGames.Games4, AdvantageType.WithAd, TiebreakType.No},
        {3003, NumOfSets.Set1,    NumOfGames.Games4, AdvantageType.WithAd, TiebreakType.AllSet7Point},
        {3004, NumOfSets.Set1,    NumOfGames.Games4, AdvantageType.NoAd,   TiebreakType.No},
        {3005, NumOfSets.Set1,    NumOfGames.Games4, AdvantageType.NoAd,   TiebreakType.AllSet7Point},
        {3006, NumOfSets.Set1,    NumOfGames.Games4, AdvantageType.SemiAd, TiebreakType.No},
        {3007, NumOfSets.Set1,    NumOfGames.Games4, AdvantageType.SemiAd, TiebreakType.AllSet7Point},
        {3008, NumOfSets.Set1,    NumOfGames.Games6, AdvantageType.WithAd, TiebreakType.No},
        {3009, NumOfSets.Set1,    NumOfGames.Games6, AdvantageType.WithAd, TiebreakType.AllSet7Point},
        {3010, NumOfSets.Set1,    NumOfGames.Games6, AdvantageType.NoAd,   TiebreakType.No},
        {3011, NumOfSets.Set1,    NumOfGames.Games6, AdvantageType.NoAd,   TiebreakType.AllSet7Point},
        {3012, NumOfSets.Set1,    NumOfGames.Games6, AdvantageType.SemiAd, TiebreakType.No},
        {3013, NumOfSets.Set1,    NumOfGames.Games6, AdvantageType.SemiAd, TiebreakType.AllSet7Point},
        {3014, NumOfSets.Set1,    NumOfGames.Games8, AdvantageType.WithAd, TiebreakType.No},
        {3015, NumOfSets.Set1,    NumOfGames.Games8, AdvantageType.WithAd, TiebreakType.AllSet7Point},
        {3016, NumOfSets.Set1,    NumOfGames.Games8, AdvantageType.NoAd,   TiebreakType.No},
        {3017, NumOfSets.Set1,    NumOfGames.Games8, AdvantageType.NoAd,   TiebreakType.AllSet7Point},
        {3018, NumOfSets.Set1,    NumOfGames.Games8, AdvantageType.SemiAd, TiebreakType.No},
        {3019, NumOfSets.Set1,    NumOfGames.Games8, AdvantageType.SemiAd, TiebreakType.AllSet7Point},
        {3020, NumOfSets.Sets3,   NumOfGames.Games4, AdvantageType.WithAd, TiebreakType.No},
        {3021, NumOfSets.Sets3,   NumOfGames.Games4, AdvantageType.WithAd, TiebreakType.ExcludeFinalSet},
        {3022, NumOfSets.Sets3,   NumOfGames.Games4, AdvantageType.WithAd, TiebreakType.AllSet7Point},
        {3023, NumOfSets.Sets3,   NumOfGames.Games4, AdvantageType.WithAd, TiebreakType.FinalSet10Point},
        {3024, NumOfSets.Sets3,   NumOfGames.Games4, AdvantageType.WithAd, TiebreakType.MatchTiebreak7},
        {3025, NumOfSets.Sets3,   NumOfGames.Games4, AdvantageType.WithAd, TiebreakType.MatchTiebreak10},
        {3026, NumOfSets.Sets3,   NumOfGames.Games4, AdvantageType.NoAd,   TiebreakType.No},
        {3027, NumOfSets.Sets3,   NumOfGames.Games4, AdvantageType.NoAd,   TiebreakType.ExcludeFinalSet},
        {3028, NumOfSets.Sets3,   NumOfGames.Games4, AdvantageType.NoAd,   TiebreakType.AllSet7Point},
        {3029, NumOfSets.Sets3,   NumOfGames.Games4, AdvantageType.NoAd,   TiebreakType.FinalSet10Point},
        {3030, NumOfSets.Sets3,   NumOfGames.Games4, AdvantageType.NoAd,   TiebreakType.MatchTiebreak7},
        {3031, NumOfSets.Sets3,   NumOfGames.Games4, AdvantageType.NoAd,   TiebreakType.MatchTiebreak10},
        {3032, NumOfSets.Sets3,   NumOfGames.Games4, AdvantageType.SemiAd, TiebreakType.No},
        {3033, NumOfSets.Sets3,   NumOfGames.Games4, AdvantageType.SemiAd, TiebreakType.ExcludeFinalSet},
        {3034, NumOfSets.Sets3,   NumOfGames.Games4, AdvantageType.SemiAd, TiebreakType.AllSet7Point},
        {3035, NumOfSets.Sets3,   NumOfGames.Games4, AdvantageType.SemiAd, TiebreakType.FinalSet10Point},
        {3036, NumOfSets.Sets3,   NumOfGames.Games4, AdvantageType.SemiAd, TiebreakType.MatchTiebreak7},
        {3037, NumOfSets.Sets3,   NumOfGames.Games4, AdvantageType.SemiAd, TiebreakType.MatchTiebreak10},
        {3038, NumOfSets.Sets3,   NumOfGames.Games6, AdvantageType.WithAd, TiebreakType.No},
        {3039, NumOfSets.Sets3,   NumOfGames.Games6, AdvantageType.WithAd, TiebreakType.ExcludeFinalSet},
        {3040, NumOfSets.Sets3,   NumOfGames.Games6, AdvantageType.WithAd, TiebreakType.AllSet7Point},
        {3041, NumOfSets.Sets3,   NumOfGames.Games6, AdvantageType.WithAd, TiebreakType.FinalSet10Point},
        {3042, NumOfSets.Sets3,   NumOfGames.Games6, AdvantageType.WithAd, TiebreakType.MatchTiebreak7},
        {3043, NumOfSets.Sets3,   NumOfGames.Games6, AdvantageType.WithAd, TiebreakType.MatchTiebreak10},
        {3044, NumOfSets.Sets3,   NumOfGames.Games6, AdvantageType.NoAd,   TiebreakType.No},
        {3045, NumOfSets.Sets3,   NumOfGames.Games6, AdvantageType.NoAd,   TiebreakType.ExcludeFinalSet},
        {3046, NumOfSets.Sets3,   NumOfGames.Games6, AdvantageType.NoAd,   TiebreakType.AllSet7Point},
        {3047, NumOfSets.Sets3,   NumOfGames.Games6, AdvantageType.NoAd,   TiebreakType.FinalSet10Point},
        {3048, NumOfSets.Sets3,   NumOfGames.Games6, AdvantageType.NoAd,   TiebreakType.MatchTiebreak7},
        {3049, NumOfSets.Sets3,   NumOfGames.Games6, AdvantageType.NoAd,   TiebreakType.MatchTiebreak10},
        {3050, NumOfSets.Sets3,   NumOfGames.Games6, AdvantageType.SemiAd, TiebreakType.No},
        {3051, NumOfSets.Sets3,   NumOfGames.Games6, AdvantageType.SemiAd, TiebreakType.ExcludeFinalSet},
        {3052, NumOfSets.Sets3,   NumOfGames.Games6, AdvantageType.SemiAd, TiebreakType.AllSet7Point},
        {3053, NumOfSets.Sets3,   NumOfGames.Games6, AdvantageType.SemiAd, TiebreakType.FinalSet10Point},
        {3054, NumOfSets.Sets3,   NumOfGames.Games6, AdvantageType.SemiAd, TiebreakType.MatchTiebreak7},
        {3055, NumOfSets.Sets3,   NumOfGames.Games6, AdvantageType.SemiAd, TiebreakType.MatchTiebreak10},
        {3056, NumOfSets.Sets3,   NumOfGames.Games8, AdvantageType.WithAd, TiebreakType.No},
        {3057, NumOfSets.Sets3,   NumOfGames.Games8, AdvantageType.WithAd, TiebreakType.ExcludeFinalSet},
        {3058, NumOfSets.Sets3,   NumOfGames.Games8, AdvantageType.WithAd, TiebreakType.AllSet7Point},
        {3059, NumOfSets.Sets3,   NumOfGames.Games8, AdvantageType.WithAd, TiebreakType.FinalSet10Point},
        {3060, NumOfSets.Sets3,   NumOfGames.Games8, AdvantageType.WithAd, TiebreakType.MatchTiebreak7},
        {3061, NumOfSets.Sets3,   NumOfGames.Games8, AdvantageType.WithAd, TiebreakType.MatchTiebreak10},
        {3062, NumOfSets.Sets3,   NumOfGames.Games8, AdvantageType.NoAd,   TiebreakType.No},
        {3063, NumOfSets.Sets3,   NumOfGames.Games8, AdvantageType.NoAd,   TiebreakType.ExcludeFinalSet},
        {3064, NumOfSets.Sets3,   NumOfGames.Games8, AdvantageType.NoAd,   TiebreakType.AllSet7Point},
        {3065, NumOfSets.Sets3,   NumOfGames.Games8, AdvantageType.NoAd,   TiebreakType.FinalSet10Point},
        {3066, NumOfSets.Sets3,   NumOfGames.Games8, AdvantageType.NoAd,   TiebreakType.MatchTiebreak7},
        {3067, NumOfSets.Sets3,   NumOfGames.Games8, AdvantageType.NoAd,   TiebreakType.MatchTiebreak10},
        {3068, NumOfSets.Sets3,   NumOfGames.Games8, AdvantageType.SemiAd, TiebreakType.No},
        {3069, NumOfSets.Sets3,   NumOfGames.Games8, AdvantageType.SemiAd, TiebreakType.ExcludeFinalSet},
        {3070, NumOfSets.Sets3,   NumOfGames.Games8, AdvantageType.SemiAd, TiebreakType.AllSet7Point},
        {3071, NumOfSets.Sets3,   NumOfGames.Games8, AdvantageType.SemiAd, TiebreakType.FinalSet10Point},
        {3072, NumOfSets.Sets3,   NumOfGames.Games8, AdvantageType.SemiAd, TiebreakType.MatchTiebreak7},
        {3073, NumOfSets.Sets3,   NumOfGames.Games8, AdvantageType.SemiAd, TiebreakType.MatchTiebreak10},
        {3074, NumOfSets.Sets5,   NumOfGames.Games4, AdvantageType.WithAd, TiebreakType.No},
        {3075, NumOfSets.Sets5,   NumOfGames.Games4, AdvantageType.WithAd, TiebreakType.ExcludeFinalSet},
        {3076, NumOfSets.Sets5,   NumOfGames.Games4, AdvantageType.WithAd, TiebreakType.AllSet7Point},
        {3077, NumOfSets.Sets5,   NumOfGames.Games4, AdvantageType.WithAd, TiebreakType.FinalSet10Point},
        {3078, NumOfSets.Sets5,   NumOfGames.Games4, AdvantageType.WithAd, TiebreakType.MatchTiebreak7},
        {3079, NumOfSets.Sets5,   NumOfGames.Games4, AdvantageType.WithAd, TiebreakType.MatchTiebreak10},
        {3080, NumOfSets.Sets5,   NumOfGames.Games4, AdvantageType.NoAd,   TiebreakType.No},
        {3081, NumOfSets.Sets5,   NumOfGames.Games4, AdvantageType.NoAd,   TiebreakType.ExcludeFinalSet},
        {3082, NumOfSets.Sets5,   NumOfGames.Games4, AdvantageType.NoAd,   TiebreakType.AllSet7Point},
        {3083, NumOfSets.Sets5,   NumOfGames.Games4, AdvantageType.NoAd,   TiebreakType.FinalSet10Point},
        {3084, NumOfSets.Sets5,   NumOfGames.Games4, AdvantageType.NoAd,   TiebreakType.MatchTiebreak7},
        {3085, NumOfSets.Sets5,   NumOfGames.Games4, AdvantageType.NoAd,   TiebreakType.MatchTiebreak10},
        {3086, NumOfSets.Sets5,   NumOfGames.Games4, AdvantageType.SemiAd, TiebreakType.No},
        {3087, NumOfSets.Sets5,   NumOfGames.Games4, AdvantageType.SemiAd, TiebreakType.ExcludeFinalSet},
        {3088, NumOfSets.Sets5,   NumOfGames.Games4, AdvantageType.SemiAd, TiebreakType.AllSet7Point},
        {3089, NumOfSets.Sets5,   NumOfGames.Games4, AdvantageType.SemiAd, TiebreakType.FinalSet10Point},
        {3090, NumOfSets.Sets5,   NumOfGames.Games4, AdvantageType.SemiAd, TiebreakType.MatchTiebreak7},
        {3091, NumOfSets.Sets5,   NumOfGames.Games4, AdvantageType.SemiAd, TiebreakType.MatchTiebreak10},
        {3092, NumOfSets.Sets5,   NumOfGames.Games6, AdvantageType.WithAd, TiebreakType.No},
        {3093, NumOfSets.Sets5,   NumOfGames.Games6, AdvantageType.WithAd, TiebreakType.ExcludeFinalSet},
        {3094, NumOfSets.Sets5,   NumOfGames.Games6, AdvantageType.WithAd, TiebreakType.AllSet7Point},
        {3095, NumOfSets.Sets5,   NumOfGames.Games6, AdvantageType.WithAd, TiebreakType.FinalSet10Point},
        {3096, NumOfSets.Sets5,   NumOfGames.Games6, AdvantageType.WithAd, TiebreakType.MatchTiebreak7},
        {3097, NumOfSets.Sets5,   NumOfGames.Games6, AdvantageType.WithAd, TiebreakType.MatchTiebreak10},
        {3098, NumOfSets.Sets5,   NumOfGames.Games6, AdvantageType.NoAd,   TiebreakType.No},
        {3099, NumOfSets.Sets5,   NumOfGames.Games6, AdvantageType.NoAd,   TiebreakType.ExcludeFinalSet},
        {3100, NumOfSets.Sets5,   NumOfGames.Games6, AdvantageType.NoAd,   TiebreakType.AllSet7Point},
        {3101, NumOfSets.Sets5,   NumOfGames.Games6, AdvantageType.NoAd,   TiebreakType.FinalSet10Point},
        {3102, NumOfSets.Sets5,   NumOfGames.Games6, AdvantageType.NoAd,   TiebreakType.MatchTiebreak7},
        {3103, NumOfSets.Sets5,   NumOfGames.Games6, AdvantageType.NoAd,   TiebreakType.MatchTiebreak10},
        {3104, NumOfSets.Sets5,   NumOfGames.Games6, AdvantageType.SemiAd, TiebreakType.No},
        {3105, NumOfSets.Sets5,   NumOfGames.Games6, AdvantageType.SemiAd, TiebreakType.ExcludeFinalSet},
        {3106, NumOfSets.Sets5,   NumOfGames.Games6, AdvantageType.SemiAd, TiebreakType.AllSet7Point},
        {3107, NumOfSets.Sets5,   NumOfGames.Games6, AdvantageType.SemiAd, TiebreakType.FinalSet10Point},
        {3108, NumOfSets.Sets5,   NumOfGames.Games6, AdvantageType.SemiAd, TiebreakType.MatchTiebreak7},
        {3109, NumOfSets.Sets5,   NumOfGames.Games6, AdvantageType.SemiAd, TiebreakType.MatchTiebreak10},
        {3110, NumOfSets.Sets5,   NumOfGames.Games8, AdvantageType.WithAd, TiebreakType.No},
        {3111, NumOfSets.Sets5,   NumOfGames.Games8, AdvantageType.WithAd, TiebreakType.ExcludeFinalSet},
        {3112, NumOfSets.Sets5,   NumOfGames.Games8, AdvantageType.WithAd, TiebreakType.AllSet7Point},
        {3113, NumOfSets.Sets5,   NumOfGames.Games8, AdvantageType.WithAd, TiebreakType.FinalSet10Point},
        {3114, NumOfSets.Sets5,   NumOfGames.Games8, AdvantageType.WithAd, TiebreakType.MatchTiebreak7},
        {3115, NumOfSets.Sets5,   NumOfGames.Games8, AdvantageType.WithAd, TiebreakType.MatchTiebreak10},
        {3116, NumOfSets.Sets5,   NumOfGames.Games8, AdvantageType.NoAd,   TiebreakType.No},
        {3117, NumOfSets.Sets5,   NumOfGames.Games8, AdvantageType.NoAd,   TiebreakType.ExcludeFinalSet},
        {3118, NumOfSets.Sets5,   NumOfGames.Games8, AdvantageType.NoAd,   TiebreakType.AllSet7Point},
        {3119, NumOfSets.Sets5,   NumOfGames.Games8, AdvantageType.NoAd,   TiebreakType.FinalSet10Point},
        {3120, NumOfSets.Sets5,   NumOfGames.Games8, AdvantageType.NoAd,   TiebreakType.MatchTiebreak7},
        {3121, NumOfSets.Sets5,   NumOfGames.Games8, AdvantageType.NoAd,   TiebreakType.MatchTiebreak10},
        {3122, NumOfSets.Sets5,   NumOfGames.Games8, AdvantageType.SemiAd, TiebreakType.No},
        {3123, NumOfSets.Sets5,   NumOfGames.Games8, AdvantageType.SemiAd, TiebreakType.ExcludeFinalSet},
        {3124, NumOfSets.Sets5,   NumOfGames.Games8, AdvantageType.SemiAd, TiebreakType.AllSet7Point},
        {3125, NumOfSets.Sets5,   NumOfGames.Games8, AdvantageType.SemiAd, TiebreakType.FinalSet10Point},
        {3126, NumOfSets.Sets5,   NumOfGames.Games8, AdvantageType.SemiAd, TiebreakType.MatchTiebreak7},
        {3127, NumOfSets.Sets5,   NumOfGames.Games8, AdvantageType.SemiAd, TiebreakType.MatchTiebreak10},
    };

    /**
     * Concatenates the strings with delim between them; an empty array gives an empty string and a
     * null array throws NullPointerException. The delimiter is added only once the builder holds
     * text, so leading empty elements add no separator: {"", "B"} gives "B", while {"A", "", "B"}
     * gives "A//B". Null elements are appended as the text null.
     */
    public static String join(String[] s, String delim) {
        StringBuilder sb = new StringBuilder();
        for (String str : s) {
            if (sb.length() > 0) { sb.append(delim); }
            sb.append(str);
        }
        return sb.toString();
    }
}
