/*
 * Shows a two-sided scoreboard, sends the user's game actions to a TagAction, and redraws itself
 * from the status objects TagAction reports back. Before a game starts, the board shows a local
 * setup: a rule, team or player names, colors and a title, read from TagPreferenceManager and
 * TagDatabase and saved again in onPause. Once a received TagStatus says a game is running, names,
 * colors, players and scores come from that status instead. Each action grays out the controls at
 * once, and dispGameState turns them back on from the next status, which TagAction callbacks post
 * through a Handler. The host must call setHttpClientString before onResume, forward its
 * onCreateDialog and onPrepareDialog calls here, and call onResume, onPause and onDestroy in
 * lifecycle order.
 */
package com.renvetro.everio_sync_v3.platform.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvetro.everio_sync_v3.R;
import com.renvetro.everio_sync_v3.TagSettingPlayerListActivity;
import com.renvetro.everio_sync_v3.TagSettingTeamListActivity;
import com.renvetro.everio_sync_v3.TagSettingTennisActivity;
import com.renvetro.everio_sync_v3.TagSettingTopActivity;
import com.renvetro.everio_sync_v3.middle.Remocon;
import com.renvetro.everio_sync_v3.middle.TagAction;
import com.renvetro.everio_sync_v3.middle.TagAction.ActionType;
import com.renvetro.everio_sync_v3.middle.TagRuler;
import com.renvetro.everio_sync_v3.platform.data.CssColor;
import com.renvetro.everio_sync_v3.platform.data.TagTypes;
import com.renvetro.everio_sync_v3.platform.data.TagTypes.BoardType;
import com.renvetro.everio_sync_v3.platform.data.TagTypes.MarkType;
import com.renvetro.everio_sync_v3.platform.data.TagTypes.RuleConfig;
import com.renvetro.everio_sync_v3.platform.database.TagDatabase;
import com.renvetro.everio_sync_v3.platform.database.TagDatabase.Team;
import com.renvetro.everio_sync_v3.platform.dialog.TagScoreEditDialog;
import com.renvetro.everio_sync_v3.platform.dialog.TagScoreEditDialog.OnDecideListener;
import com.renvetro.everio_sync_v3.platform.dialog.TagTeamSelectDialog;
import com.renvetro.everio_sync_v3.platform.dialog.TagTeamSelectDialog.OnTeamSelectedListener;
import com.renvetro.everio_sync_v3.platform.dialog.TagTextInputDialog;
import com.renvetro.everio_sync_v3.platform.http.HttpClientString;
import com.renvetro.everio_sync_v3.platform.preference.TagPreferenceManager;
import com.renvetro.everio_sync_v3.platform.preference.TagWallpaperPreference;
import com.renvetro.everio_sync_v3.platform.widget.TagEffector.EffectType;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Listens to its own buttons, to both team boards' score buttons and score tables, and to
 * TagAction's results, so every user action and every server reply passes through this one object.
 */
public class TagScoreBoardView extends RelativeLayout implements
View.OnClickListener,
TagTeamBoardView.OnTeamBoardButtonsClickListener,
TagAction.Callback
{
	private static final String TAG    = "EVERIO TagScoreBoardView";
	private static final boolean D = false;

    /**
     * Fallback background colors for the team boards, used when a team's color is missing or
     * cannot be parsed; see setLocalTeamColor for how the pair is chosen.
     */
    private static final int TEAMCOLOR_DEF1 = Color.RED;
    private static final int TEAMCOLOR_DEF2 = Color.BLUE;
    
	/**
	 * Index 0 is the first team and index 1 the second, matching teamId0/teamId1 in TagStatus and
	 * side 0/1 in TagRuler.
	 */
	private TagTeamBoardView[] mTbTeam = new TagTeamBoardView[2];

	private ImageButton mIbGameStart;
	private ImageButton mIbGameEnd;
	private ImageButton mIbMark;
	private ImageButton mIbUndo;
	private TextView    mTvTitle;
	private TextView    mTvFreeText;
	
	private TagEffector mEffector;

	/**
	 * Latest status received from TagAction; null until the first successful update, and every
	 * handler that reads scores or team ids returns early while it is null.
	 */
	private TagTypes.TagStatus mState;

	/**
	 * Setup used while no game is running: rule, names and title are edited through the option
	 * dialogs and written back to preferences in onPause.
	 */
	private TagTypes.RuleConfig mLocalRule;
	private String    mLocalTeamName0;
	private String    mLocalTeamName1;
	/**
	 * Candidate names for the team select dialog and for automatic naming: player names for tennis
	 * boards, team names for every other board type.
	 */
	private String[]  mLocalTeamList;
	/**
	 * Generated title of date and both names; it is shown as the title hint and used at game start
	 * when no title was entered.
	 */
	private String    mLocalDefaultGameTitle;
	/**
	 * Title typed by the user; null or empty means the generated default applies.
	 */
	private String    mLocalGameTitle;

	private static final int REMOCON_COUNT = 2;
	/**
	 * Remote control views handed to each new Remocon, in the order record button then pause
	 * button.
	 */
	private final BaseRemoconView[] remoViews = new BaseRemoconView[REMOCON_COUNT];
	/**
	 * Built in every onResume and dropped in onPause, so it exists only while the view is active.
	 */
	private Remocon remocon;
	private TagRecControlView rec_view;  //Rec/Stop Button
	private TagRecPauseControlView pause_view;  //Pause Button
	private TextView mTvMediaRemaining;
	private BatteryIconView mBiBatteryIcon;
	
	//-------------------------------------------------------------------------------
	private static final int REQCODE_SETTING = 1;
	/**
	 * Request codes for the settings activities started from onClick and from the team option
	 * dialogs.
	 */
	private static final int REQCODE_TEAMSETTING = 2;
	private static final int REQCODE_PLAYERSETTING = 3;
	private static final int REQCODE_TENNISSETTING = 4;
	
	
	/**
	 * Null until setHttpClientString runs and again after onDestroy; every caller checks for null
	 * before using it.
	 */
	private TagAction mTagAction;
	private HttpClientString	httpctr;

	/**
	 * Opened lazily by the first team, color or member lookup and then reused.
	 */
	private TagDatabase mDb;

	//-------------------------------------------------------------------------------
	public TagScoreBoardView(Context context) {
		// Delegates to the two-argument constructor with no attributes, so both paths inflate the
		// same layout.
		this(context,null);
	}

	//-------------------------------------------------------------------------------
	public TagScoreBoardView(Context context, AttributeSet attrs) {
		super(context,attrs);
		
		// Inflating with this view as root attaches the layout's children here, which is why
		// onCreate can find them with findViewById on this view.
		View v=View.inflate(context, R.layout.tag_scoreboard, this);
		onCreate(v);
	}

	//-------------------------------------------------------------------------------
	protected void onCreate(View v) {
		// Looks up every child once; the fields hold these references for the view's whole life,
		// so the layout ids must exist in tag_scoreboard.
		mIbGameStart= (ImageButton)findViewById(R.id.ImageButton_GameStart);
		mIbGameEnd  = (ImageButton)findViewById(R.id.ImageButton_GameEnd);
		mIbMark     = (ImageButton)findViewById(R.id.ImageButton_Mark);
		mIbUndo     = (ImageButton)findViewById(R.id.ImageButton_Undo);

		mTbTeam[0] = (TagTeamBoardView)findViewById(R.id.TagTeamBoardView_TeamBoard00);
		mTbTeam[1] = (TagTeamBoardView)findViewById(R.id.TagTeamBoardView_TeamBoard01);

		mTvTitle    = (TextView)findViewById(R.id.TextView_Title);
		mTvFreeText = (TextView)findViewById(R.id.TextView_FreeText);

		ImageButton ibScoreSetting = (ImageButton)findViewById(R.id.ImageButton_ScoreSetting);
		ImageButton ibBack = (ImageButton)findViewById(R.id.ImageButton_Back);

		mIbGameStart.setOnClickListener(this);
		mIbGameEnd.setOnClickListener(this);
		mIbMark.setOnClickListener(this);
		mIbUndo.setOnClickListener(this);
		mTbTeam[0].setOnTeamBoardButtonsClickListener(this);
		mTbTeam[1].setOnTeamBoardButtonsClickListener(this);
		ibScoreSetting.setOnClickListener(this);
		ibBack.setOnClickListener(this);
        // The effector queues effects registered after a successful action and plays them only
        // when onDispTagging receives the matching action result.
        mEffector = new TagEffector(this);
		rec_view = (TagRecControlView)findViewById(R.id.TagRecControlView_Rec);
		
		pause_view = (TagRecPauseControlView)findViewById(R.id.TagRecPauseControlView_Pause);

		// Order matters only to Remocon, which receives this array in onResume.
		remoViews[0] = rec_view;
		remoViews[1] = pause_view;

		mTvMediaRemaining = (TextView)findViewById(R.id.TextView_MediaRemaining);

		mBiBatteryIcon = (BatteryIconView)findViewById(R.id.BatteryIconView_StatusBattery);
		
	}

	//-------------------------------------------------------------------------------
	public void setHttpClientString(HttpClientString ref) {
		//Init TagAction
		mTagAction = new TagAction(ref,this,true);
		// The loading interval comes from an integer resource. This method must run before
		// onResume, because onResume starts TagAction and builds Remocon from the references
		// stored here.
		mTagAction.setLoadingInterval(getContext().getResources().getInteger(R.integer.tag_loading_interval));
		//Init HttpClientString
		httpctr= ref;
	}



	//-------------------------------------------------------------------------------
	public void onResume() {
		// Error dialogs are shown only while this flag is set, so communication errors arriving
		// between onPause and onResume are not shown.
		mIsActive = true;
		
		// Clearing the background first makes the next call load the wallpaper drawable even when
		// its id equals the current one, since View skips a repeated non-zero resource id.
		setBackgroundResource(0);
		setBackgroundResource(TagWallpaperPreference.getBackgroundResourceId(getContext()));

		// Rule and doubles flag are read again on every resume, so preference changes made while
		// paused take effect here.
		mLocalRule = TagPreferenceManager.getRuleConfig(getContext());
		mLocalDoubles =TagPreferenceManager.getIsTennisDoubles(getContext());
		// Player names are kept only for a tennis doubles board; for any other setup the four
		// slots are cleared so setLocalTeamNames does not reuse stale players.
		for(int i = 0; i < mLocalTennisPlayers.length; i++){
			if(mLocalRule.boardType == BoardType.Tennis && mLocalDoubles == true){
				mLocalTennisPlayers[i]=TagPreferenceManager.getLocalTennisPlayer(getContext(), i);
			}
			else{
				mLocalTennisPlayers[i] = null;
			}
		}
		mLocalTeamName0 = TagPreferenceManager.getLocalTeamName(getContext(), 0);
		mLocalTeamName1 = TagPreferenceManager.getLocalTeamName(getContext(), 1);
		
		// Draws the local setup with zero scores; the first status that says a game is running
		// replaces this through dispGameState.
		setBoardLocal();

		// All controls stay disabled until the first status arrives and dispGameState enables the
		// allowed ones.
		instantGrayout(GrayoutPattern.Init);

		if(mTagAction != null) {
			// The overwrite setting is applied before start so the first request already uses it.
			boolean overwriteMark = TagPreferenceManager.getIsOverwriteMark(getContext());
			mTagAction.setEnabledOverwriteMarker(overwriteMark);
			mTagAction.start();
		}
		

		remocon = new Remocon(httpctr, remoViews, null);

	}

	//-------------------------------------------------------------------------------
	public void onPause() {
		// Saves the local setup; only the board type of the rule is written back, and it is
		// skipped when no rule was ever loaded.
		mIsActive = false;
		if(mLocalRule != null) {
			TagPreferenceManager.setBoardType(getContext(),mLocalRule.boardType);
		}
		TagPreferenceManager.setLocalTeamName(getContext(), 0, mLocalTeamName0);
		TagPreferenceManager.setLocalTeamName(getContext(), 1, mLocalTeamName1);
		TagPreferenceManager.setIsTennisDoubles(getContext(),mLocalDoubles);
		for(int i = 0; i < mLocalTennisPlayers.length; i++){
			TagPreferenceManager.setLocalTennisPlayer(getContext(), i ,mLocalTennisPlayers[i]);
		}
		// Stops any running effect so nothing keeps animating while the view is paused.
		mEffector.stopAnimationAll();

		// Stopping TagAction ends status polling until the next onResume starts it again.
		if(mTagAction != null) mTagAction.stop();

		remocon = null;
	}

	//-------------------------------------------------------------------------------
	public void onDestroy() {
		// After these are cleared, every handler guarded by a null check on mTagAction does
		// nothing until setHttpClientString is called again.
		mTagAction = null;
		mEffector  = null;
		httpctr = null;
	}

	//-------------------------------------------------------------------------------
	@Override
	protected Parcelable onSaveInstanceState() {
		// Removes each managed dialog id from 0 through MAXID before state is saved so the
		// activity does not rebuild them; an id that was never shown may raise
		// IllegalArgumentException, which is ignored so the loop reaches every id.
		for(int id=0;id<=DialogId.MAXID;id++) {
			try {
				((Activity)getContext()).removeDialog(id);
			} catch (IllegalArgumentException ignored) {
			}
		}
		return super.onSaveInstanceState();
	}

	//-------------------------------------------------------------------------------
	@Override
	public void onRestoreInstanceState(Parcelable state) {
		super.onRestoreInstanceState(state);
	}

	//-------------------------------------------------------------------------------
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.ImageButton_GameStart: {
        	if(mTagAction != null) {
        		// Both boards always receive the same rule from setRuleConfig, so board 0's rule
        		// stands for the game.
        		RuleConfig rc = mTbTeam[0].getRuleConfig();
        		String    tn0 = mTbTeam[0].getTeamName();
        		String    tn1 = mTbTeam[1].getTeamName();
        		// Colors are looked up by team name in the database and are null when the name is
        		// not stored there.
        		String    tc0 = getTeamColorFromDb(tn0);
        		String    tc1 = getTeamColorFromDb(tn1);
        		String[] plyr0 = mTbTeam[0].getPlayers();
        		String[] plyr1 = mTbTeam[1].getPlayers();

        		// Starts from the shown title; when no title was entered, a freshly generated
        		// date-and-names title is sent instead.
        		String gn = mTvTitle.getText().toString();
        		if(mLocalGameTitle == null || mLocalGameTitle.equals("")) gn = mLocalDefaultGameTitle;
        		if(mLocalGameTitle == null || mLocalGameTitle.equals("")) gn = generateDefaultGameTitle(tn0,tn1);
        		// A game starts only with two non-null, different names; on success the controls
        		// gray out and the start effect is queued until onDispTagging reports GameStart.
        		if(tn0 != null && tn1 != null) {
        			if((!tn0.equals(tn1)) && mTagAction.gameStart(rc,gn,tn0,tc0,plyr0,tn1,tc1,plyr1)) {
        				instantGrayout(GrayoutPattern.Else);
        				mEffector.registAnimation(EffectType.GameStart);
        			}
        		}
        	}
    	} break;
		// Ending a game always goes through the confirmation dialog, whose positive button calls
		// gameEnd.
		case R.id.ImageButton_GameEnd:
		{
    		((Activity)getContext()).showDialog(DialogId.GAME_END);
		}
		break;
		// The mark button always records a Check2 mark; the controls gray out right after the
		// request regardless of its result.
		case R.id.ImageButton_Mark: {
        	if(mTagAction != null) {
        		MarkType markType = MarkType.Check2;
        		if(mTagAction != null) {
        			mTagAction.mark(markType);
        			instantGrayout(GrayoutPattern.Mark);
        			mEffector.registAnimation(EffectType.MarkFree);
        		}
        	}
    	} break;
		case R.id.ImageButton_ScoreSetting: {
        	// Tells the settings screen whether a game is running so it can adapt.
        	Intent it = new Intent(getContext(),TagSettingTopActivity.class);
			it.putExtra(getContext().getString(R.string.KEY_EX_TAG_ISGAMESTART),isGameStarted());
	    	((Activity)getContext()).startActivityForResult(it,REQCODE_SETTING);
    	} break;
		case R.id.ImageButton_Undo: {  
    		((Activity)getContext()).showDialog(DialogId.UNDO_CHECK);
    	} break;
		case R.id.ImageButton_Back: {
			((Activity)getContext()).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    	} break;
		}
	}

	//-------------------------------------------------------------------------------
	@Override
	public void onClickAddScoreButtons(View v, int kind, int addPoint) {
		// Score buttons do nothing until a status exists and TagAction is set, since the team id
		// comes from the status.
		if(mState == null) return;
		if(mTagAction == null) return;
		
		int id = v.getId();
		// Any board other than board 0 is treated as side 1.
		int i = ((id == mTbTeam[0].getId())? 0 : 1 );
		int teamId = (i == 0 ? mState.teamId0 : mState.teamId1);
		// kind: 0 = point, 1 = set, 2 = tennis
		if (kind == 0) {
			if (mTagAction.scoreAdd(teamId, addPoint, false)) {
				instantGrayout(GrayoutPattern.Else);
				mEffector.registAnimation(EffectType.PointAdd, addPoint);
			}
		} else if (kind == 1) {
			if (mTagAction.scoreAdd(teamId, 0, addPoint, false)) {
				instantGrayout(GrayoutPattern.Else);
				mEffector.registAnimation(EffectType.SetAdd, addPoint);
			}
		} else if (kind == 2) {
			// Two rulers are built from the current scores: the copy takes the point and the
			// original keeps the state before it, so their difference tells which level changed.
			TagRuler beforRuler = new TagRuler(mState.rule,
					mState.teamScore0, mState.teamScore0_L2, mState.teamScore0_L3,
					mState.teamScore1, mState.teamScore1_L2, mState.teamScore1_L3);
			TagRuler ruler = new TagRuler(beforRuler);
			boolean isSuccess = false;

			ruler.addPoint(i, addPoint);
			
        	// Differences per level for the scoring side. For example, when the point closes a
        	// game so the game count rises by 1, inGame is 1.
        	int inSet = ruler.getSet(i)-beforRuler.getSet(i);
        	int inGame = ruler.getGame(i)-beforRuler.getGame(i);
        	int inPoint = ruler.getPoint(i)-beforRuler.getPoint(i);

            // Only the highest changed level is sent: set before game before point. With the
            // example above, scoreAdd(teamId, 0, 1, tiebreak) is sent and any point difference is
            // ignored. When nothing changed, isSuccess stays false and nothing happens.
            if(inSet != 0) {
            	// The tiebreak flag always describes the state before the point, not after it.
            	isSuccess = mTagAction.scoreAdd(teamId, 0, 0, inSet, beforRuler.isTiebreak());
            }else if(inGame != 0){
            	isSuccess = mTagAction.scoreAdd(teamId, 0, inGame ,beforRuler.isTiebreak());
            }else if(inPoint != 0){
            	isSuccess = mTagAction.scoreAdd(teamId, inPoint, beforRuler.isTiebreak());
            }
            
			if (isSuccess) {
				instantGrayout(GrayoutPattern.Else);
				
				// The effect is the first transition that matches, in priority order: play end,
				// match tiebreak, set won, ordinary tiebreak, game won, deuce, advantage, point.
				// Advantage is detected when the side's expressed point turns negative from zero
				// or above.
				EffectType type = null;
				if (ruler.isPlayEnd() && !beforRuler.isPlayEnd()) {
					type = EffectType.TennisPlayEnd;
				} else if (ruler.isMatchTiebreak() && !beforRuler.isMatchTiebreak()) {
					type = EffectType.TennisMatchTiebreak;
				} else if (beforRuler.getSet(i) < ruler.getSet(i)) {
					type = EffectType.TennisSet;
				} else if (ruler.isOrdinaryTiebreak() && !beforRuler.isOrdinaryTiebreak()) {
					type = EffectType.TennisTiebreak;
				} else if (beforRuler.getGame(i) < ruler.getGame(i)) {
					type = EffectType.TennisGame;
				} else if (ruler.isDeuce() && !beforRuler.isDeuce()) {
					type = EffectType.TennisDeuce;
				} else if ((ruler.getPointTennisExp(i) < 0) && (beforRuler.getPointTennisExp(i) >= 0)) {
					type = EffectType.TennisAdvantage;
				} else if (beforRuler.getPoint(i) < ruler.getPoint(i)) {
					type = EffectType.TennisPoint;
				}
				
				if (type != null) {
					mEffector.registAnimation(type, addPoint);
				}
			}
		}
	}
	
	//-------------------------------------------------------------------------------
	@Override
	public void onClickScoreTable(View v) {
		// During a game the score table opens a menu only when the status allows score or caption
		// editing; tennis boards and other boards use different dialog ids.
		if(isGameStarted()) {//1)Change ScoreBoard when GameStarted  
			if(mState != null && (mState.isEnabledScoreButton || mState.isEnabledCaptionButton)) {
				if(mState.rule != null && mState.rule.boardType == BoardType.Tennis) {
					((Activity)getContext()).showDialog(DialogId.FREE_TEXT);
				} else {
					((Activity)getContext()).showDialog(DialogId.GAME_OPTION);
				}
			}
		} else {
			// Before a game, the local setup is refreshed first so the menu works on the current
			// team list and names; this also resets the shown scores to zero.
			setBoardLocal();
			if(mLocalRule.boardType == BoardType.Tennis) {
				((Activity)getContext()).showDialog(DialogId.TEAM_OPTION_TENNIS);
			} else {
				((Activity)getContext()).showDialog(DialogId.TEAM_OPTION);
			}
		}
	}

	//-------------------------------------------------------------------------------
	public Dialog onCreateDialog(int id, Bundle args) {
		// Called from the host activity's onCreateDialog; the activity creates each id once and
		// reuses the dialog, which is why onPrepareDialog refreshes the contents before each
		// showing.
		switch(id) {
		case DialogId.TEAM_SELECT:return createDialogTeamSelect(id,args);
		case DialogId.TEAM_OPTION_TENNIS: return createDialogTeamOptionForTennis(id,args);
		case DialogId.TEAM_OPTION:        return createDialogTeamOption(id,args);
		case DialogId.SCORE_EDIT: return createDialogScoreEdit(id,args);
		case DialogId.GAME_END:   return createDialogGameEnd(id,args);
		case DialogId.UNDO_CHECK: return createDialogUndoCheck(id,args);
		case DialogId.ERROR_COMM: return createDialogErrorAlert(id,args);
		case DialogId.GAME_TITLE: return createDialogGameTitle(id,args);
		case DialogId.FREE_TEXT:      return null;
		case DialogId.BOARD_TYPE: return createDialogBoardType(id,args);
		case DialogId.MARK_SELECT: return createDialogMarkSelect(id,args);
		case DialogId.GAME_OPTION:        return createDialogGameOption(id,args);
		}
		return null;
	}

	//-------------------------------------------------------------------------------
	public void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		// Only dialogs whose contents depend on current state are refreshed; the others are shown
		// as created.
		switch(id) {
		case DialogId.TEAM_SELECT:prepareDialogTeamSelect(id,dialog,args);break;
		case DialogId.SCORE_EDIT: prepareDialogScoreEdit(id,dialog,args);break;
		case DialogId.GAME_END:   prepareDialogGameEnd(id,dialog,args);break;
		case DialogId.GAME_TITLE: prepareDialogGameTitle(id,dialog,args);break;
		case DialogId.BOARD_TYPE: prepareDialogBoardType(id,dialog,args);break;
		}
	}

	//-------------------------------------------------------------------------------
	private Dialog createDialogTeamSelect(int id, Bundle args) {
		Dialog dialog = new TagTeamSelectDialog(getContext());
		((TagTeamSelectDialog)dialog).setOnTeamSelectedListener(new OnTeamSelectedListener() {
			@Override
			public void OnTeamSelected(String team1, String team2, String team3, String team4, boolean isDoubles) {
				// For doubles, slots 0 and 2 form team 0 and slots 1 and 3 form team 1. Each name
				// is cut to the doubles limit and the pair is joined with "&"; with a limit of 5,
				// "Alexander" and "Bo" give "Alexa&Bo".
				mLocalDoubles = isDoubles;
				if(mLocalDoubles == true){
					mLocalTennisPlayers[0] = team1;
					mLocalTennisPlayers[1] = team2;
					mLocalTennisPlayers[2] = team3;
					mLocalTennisPlayers[3] = team4;
					int limit_string = getContext().getResources().getInteger(R.integer.tag_max_length_doubles_playername);
					mLocalTeamName0 = trimString(mLocalTennisPlayers[0], limit_string) + "&" + trimString(mLocalTennisPlayers[2], limit_string);
					mLocalTeamName1 = trimString(mLocalTennisPlayers[1], limit_string) + "&" + trimString(mLocalTennisPlayers[3], limit_string);
				}
				else {
					mLocalTeamName0 = team1;
					mLocalTeamName1 = team2;
				}
				// Redraws the board so the new names, players, colors and default title appear at
				// once.
				setBoardLocal();
			}
		});
		return dialog;
	}

	//-------------------------------------------------------------------------------
	private Dialog createDialogTeamOption(int id, Bundle args) {
		// Three entries: board type, team select and the team list activity, matching which values
		// 0, 1 and 2 below.
		final CharSequence[] items = {
			getContext().getString(R.string.SS406),
			getContext().getString(R.string.SS300),
			getContext().getString(R.string.SS302),
		};
		DialogInterface.OnClickListener onClick =new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(which == 0) {
					((Activity)getContext()).showDialog(DialogId.BOARD_TYPE);
				} else if(which == 1) {
					((Activity)getContext()).showDialog(DialogId.TEAM_SELECT);
				} else if(which == 2) {
					Intent it = new Intent(getContext(),TagSettingTeamListActivity.class);
					((Activity)getContext()).startActivityForResult(it, REQCODE_TEAMSETTING);
				} else if(which == 3) {
					((Activity)getContext()).showDialog(DialogId.GAME_TITLE);
				}
			}
		};
		Dialog dialog = new AlertDialog.Builder(getContext())
        .setItems(items, onClick)
        .create();
		return dialog;
	}
	
	
	//-------------------------------------------------------------------------------
	private Dialog createDialogTeamOptionForTennis(int id, Bundle args) {
		// Four entries: board type, player select, the player list activity and the tennis
		// settings activity, matching which values 0 to 3 below.
		final CharSequence[] items = {
			getContext().getString(R.string.SS406),
			getContext().getString(R.string.SS415),
			getContext().getString(R.string.SS416),
			getContext().getString(R.string.SS417),
		};
		DialogInterface.OnClickListener onClick =new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(which == 0) {
					((Activity)getContext()).showDialog(DialogId.BOARD_TYPE);
				} else if(which == 1) {
					((Activity)getContext()).showDialog(DialogId.TEAM_SELECT);
				} else if(which == 2) {
					Intent it = new Intent(getContext(),TagSettingPlayerListActivity.class);
					((Activity)getContext()).startActivityForResult(it, REQCODE_PLAYERSETTING);
				} else if(which == 3) {
					Intent it = new Intent(getContext(),TagSettingTennisActivity.class);
					((Activity)getContext()).startActivityForResult(it, REQCODE_TENNISSETTING);
				} else if(which == 4) {
					((Activity)getContext()).showDialog(DialogId.GAME_TITLE);
				}
			}
		};
		Dialog dialog = new AlertDialog.Builder(getContext())
        .setItems(items, onClick)
        .create();
		return dialog;
	}
	//-------------------------------------------------------------------------------
	private Dialog createDialogScoreEdit(int id, Bundle args) {
		Dialog dialog = new TagScoreEditDialog(getContext());
		((TagScoreEditDialog)dialog).setOnDecideListener(new OnDecideListener() {
			@Override
			public void OnDecide(int score0_l2, int score0_l1, int score1_l2, int score1_l1) {
				// Edits need a status for the current scores and team ids.
				if(mState == null) return;
				if(mTagAction == null) return;
				// A board without sets compares only the first level and sends the difference of
				// each side, for example 3 shown and 5 entered sends +2.
				if(mState.rule != null && mState.rule.boardType == BoardType.NoSet) {
					if((score0_l1 != mState.teamScore0) || (score1_l1 != mState.teamScore1)) {
						boolean ret = mTagAction.scoreEdit(mState.teamId0,(score0_l1-mState.teamScore0), mState.teamId1,(score1_l1-mState.teamScore1));
						if(ret) {
							instantGrayout(GrayoutPattern.Else);
							mEffector.registAnimation(EffectType.General);
						}
					}
				} else {
					// Other boards send the difference for the second level but the entered value
					// itself for the first level. With a shown 3 and second level 1, entering 0
					// and 2 sends +1 for the second level and 0 for the first.
					if((score0_l1 != mState.teamScore0) || (score1_l1 != mState.teamScore1) ||
							(score0_l2 != mState.teamScore0_L2) || (score1_l2 != mState.teamScore1_L2)) {
						boolean ret = mTagAction.scoreEdit(mState.teamId0,(score0_l2-mState.teamScore0_L2),score0_l1,mState.teamId1,(score1_l2-mState.teamScore1_L2),score1_l1);
						if(ret) {
							instantGrayout(GrayoutPattern.Else);
							mEffector.registAnimation(EffectType.General);
						}
					}
				}
			}
		});
		return dialog;
	}

	//-------------------------------------------------------------------------------
	private CheckBox mCbGameEndCheck;
	private Dialog createDialogGameEnd(int id, Bundle args) {
    	DialogInterface.OnClickListener onClick =new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
        		// The checkbox choice is saved even when gameEnd fails; onDispTagging reads it
        		// when the GameEnd result arrives to decide whether to press pause.
        		if(mTagAction != null && mTagAction.gameEnd()) {
            		instantGrayout(GrayoutPattern.Else);
            		mEffector.registAnimation(EffectType.GameEnd);
            	}
        		boolean isChecked = mCbGameEndCheck.isChecked();
        		TagPreferenceManager.setIsRecPauseWhenGameEnd(getContext(), isChecked);
			}
		};
		mCbGameEndCheck = new CheckBox(getContext());
		mCbGameEndCheck.setText(R.string.SS478);
		// This default only holds until the first prepare call, which sets the box from
		// preferences.
		mCbGameEndCheck.setChecked(true);
		Dialog dialog = new AlertDialog.Builder(getContext())
	        .setTitle(R.string.SS268)
			.setMessage(R.string.SS284)
			.setView(mCbGameEndCheck)
	        .setPositiveButton(R.string.SS16, onClick)
	        .setNegativeButton(R.string.SS17, null)
	        .create();
		return dialog;
	}

	//-------------------------------------------------------------------------------
	private Dialog createDialogUndoCheck(int id, Bundle args) {
    	DialogInterface.OnClickListener onClick =new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
            	// Undo registers no specific effect type, passing null.
            	if(mTagAction != null && mTagAction.undo()) {
            		instantGrayout(GrayoutPattern.Undo);
            		mEffector.registAnimation(null);
            	}
			}
		};
		Dialog dialog = new AlertDialog.Builder(getContext())
	        .setTitle(R.string.SS324)
	        .setPositiveButton(R.string.SS16, onClick)
	        .setNegativeButton(R.string.SS17, null)
	        .create();
		return dialog;
	}

	//-------------------------------------------------------------------------------
	private Dialog createDialogErrorAlert(int id, Bundle args) {
		// Shown by onError and by failed callbacks, and only while the view is active.
		Dialog dialog = new AlertDialog.Builder(getContext())
        .setTitle(R.string.SS306)
        .setPositiveButton(R.string.SS16, null)
        .create();
		return dialog;
	}

    
	//-------------------------------------------------------------------------------
	private Dialog createDialogGameTitle(int id, Bundle args) {
		final TagTextInputDialog.OnDecideListener listener = new TagTextInputDialog.OnDecideListener() {
			@Override
			public void OnDecide(TagTextInputDialog dialog, String text, String prevText) {
				// An empty title leaves the text view empty, so the generated default shows as its
				// hint.
				mLocalGameTitle = text;
				setLocalGameTitle();
			}
		};
		// The same length limit caps the generated default title in generateDefaultGameTitle.
		int maxLength = getResources().getInteger(R.integer.tag_max_length_gametitle); 
		TagTextInputDialog dialog = new TagTextInputDialog(getContext(),maxLength);
		dialog.setTitle(R.string.SS405);
		dialog.setOnDecideListener(listener);
		return dialog;		
	}

	//-------------------------------------------------------------------------------
	// Unused
	//
	@SuppressWarnings("unused")
	private Dialog createDialogFreeText(int id, Bundle args) {
		final TagTextInputDialog.OnDecideListener listener = new TagTextInputDialog.OnDecideListener() {
			@Override
			public void OnDecide(TagTextInputDialog dialog, String text, String prevText) {
				if(text == null) text = new String();
				if(mTagAction != null && mTagAction.caption(text)) {
					instantGrayout(GrayoutPattern.Else);
					mEffector.registAnimation(EffectType.General);
				}
			}
		};
		int maxLength = getResources().getInteger(R.integer.tag_max_length_freetext);
		TagTextInputDialog dialog = new TagTextInputDialog(getContext(),maxLength);
		dialog.setTitle(R.string.SS410);
		dialog.setOnDecideListener(listener);
		return dialog;		
	}

	//-------------------------------------------------------------------------------
	private Dialog createDialogBoardType(int id, Bundle args) {
		// List rows follow BoardType.getStrResIds, and the chosen row index is turned back into a
		// type with BoardType.valueOf.
		int[] boardTypeStrings = BoardType.getStrResIds();
		final CharSequence[]  items = new CharSequence[boardTypeStrings.length];
		for(int i=0;i<items.length;i++) {
			items[i] = getContext().getText(boardTypeStrings[i]);
		}
    	DialogInterface.OnClickListener onClick =new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
        		dialog.dismiss();
        		try {
        			// An index that BoardType.valueOf rejects falls back to WithSet.
        			mLocalRule.boardType = BoardType.valueOf(which);
        		} catch(IllegalArgumentException e) {
        			mLocalRule.boardType = BoardType.WithSet;
        		}
        		// Changing the board type clears doubles, players and both names so setBoardLocal
        		// picks fresh names from the list of the new type.
        		mLocalDoubles = false;
				for(int i = 0; i < mLocalTennisPlayers.length; i++){
					mLocalTennisPlayers[i] = null;
				}
            	mLocalTeamName0 = null;
            	mLocalTeamName1 = null;
        		setBoardLocal();
			}
		};
		Dialog dialog = new AlertDialog.Builder(getContext())
		.setSingleChoiceItems(items, 0, onClick)
		.create();
		return dialog;
	}

	//-------------------------------------------------------------------------------
	private Dialog createDialogMarkSelect(int id, Bundle args) {
		int[] markStrings = MarkType.getStrResIds();
		final CharSequence[]  items = new CharSequence[markStrings.length];
		for(int i=0;i<items.length;i++) {
			items[i] = getContext().getText(markStrings[i]);
		}
    	DialogInterface.OnClickListener onClick =new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
        		// An index that MarkType.valueOf rejects leaves the mark as Free.
        		MarkType markType = MarkType.Free;
        		try {
        			markType = MarkType.valueOf(which);
        		} catch(IllegalArgumentException e) {
        		}
            	if(mTagAction != null && mTagAction.mark(markType)) {
        			instantGrayout(GrayoutPattern.Mark);
            		EffectType effectType;
        			// Each mark type has its own effect; any type not listed falls back to the
        			// generic Mark effect.
        			switch(markType) {
        			case Check: effectType = EffectType.MarkCheck;  break;
        			case Good:  effectType = EffectType.MarkGood;  break;
        			case Subst: effectType = EffectType.MarkSubst; break;
        			case Homerun: effectType = EffectType.MarkHomerun; break;
        			case Goal:effectType = EffectType.MarkGoal;  break;
        			case Ace: effectType = EffectType.MarkAce;  break;
        			case Win: effectType = EffectType.MarkWin;  break;
        			case Fineplay:  effectType = EffectType.MarkFineplay;  break;
        			case Free:  effectType = EffectType.MarkFree;  break;
        			default:  effectType = EffectType.Mark;  break;
            		}
            		mEffector.registAnimation(effectType);
        		}
			}
		};
		Dialog dialog = new AlertDialog.Builder(getContext())
		.setItems(items, onClick)
		.create();
		return dialog;
	}

	//-------------------------------------------------------------------------------
	private Dialog createDialogGameOption(int id, Bundle args) {
		final CharSequence[] items = {
			getContext().getString(R.string.SS311),
		};
		DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Score editing opens only when the status allows it at the moment of the choice.
				if(which == 0) {
	    			if(mState.isEnabledScoreButton) {
	    				((Activity)getContext()).showDialog(DialogId.SCORE_EDIT);
	    			}
				} else if(which == 1) {
	    			if(mState.isEnabledCaptionButton) {
	    				((Activity)getContext()).showDialog(DialogId.FREE_TEXT);
	    			}
				}
			}
		};
		Dialog dialog = new AlertDialog.Builder(getContext())
        .setItems(items, onClick)
        .create();
		return dialog;
	}
	//-------------------------------------------------------------------------------
	private Dialog createDialogGameOptionForTennis(int id, Bundle args) {
		final CharSequence[] items = {
			getContext().getString(R.string.SS410),
		};
		DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(which == 0) {
	    			if(mState.isEnabledCaptionButton) {
	    				((Activity)getContext()).showDialog(DialogId.FREE_TEXT);
	    			}
				} else if(which == 1) {
	    			if(mState.isEnabledScoreButton) {
	    				((Activity)getContext()).showDialog(DialogId.SCORE_EDIT);
	    			}
				}
			}
		};
		Dialog dialog = new AlertDialog.Builder(getContext())
        .setItems(items, onClick)
        .create();
		return dialog;
	}

	//-------------------------------------------------------------------------------
	private void prepareDialogTeamSelect(int id, Dialog dialog, Bundle args) {
		// Without a loaded team list the dialog keeps its previous contents.
		if(mLocalTeamList != null) {
			boolean isTennis = (mLocalRule.boardType == BoardType.Tennis);		
			// Doubles passes the four player slots; any other board passes the two names and null
			// for the remaining pair.
			if((isTennis == true) && (mLocalDoubles == true) ){
				((TagTeamSelectDialog)dialog).onPrepare(mLocalTeamList, mLocalTennisPlayers[0],mLocalTennisPlayers[1],mLocalTennisPlayers[2],mLocalTennisPlayers[3],isTennis,mLocalDoubles);
			}
			else{
				((TagTeamSelectDialog)dialog).onPrepare(mLocalTeamList, mLocalTeamName0,mLocalTeamName1,null, null, isTennis,mLocalDoubles);
			}
		}
	}

	//-------------------------------------------------------------------------------
	private void prepareDialogScoreEdit(int id, Dialog dialog, Bundle args) {
		// Defaults come from the local setup with zero scores; a status, when present, replaces
		// names, scores and, if it has a rule, the board type.
		BoardType boardType = mLocalRule.boardType;
		String displayName0 = mLocalTeamName0;
		String displayName1 = mLocalTeamName1;
		int vscore0_l1 = 0;
		int vscore1_l1 = 0;
		int vscore0_l2 = 0;
		int vscore1_l2 = 0;
		if(mState != null) {
			displayName0 = mState.teamName0;
			displayName1 = mState.teamName1;
			vscore0_l1 = mState.teamScore0;
			vscore1_l1 = mState.teamScore1;
			vscore0_l2 = mState.teamScore0_L2;
			vscore1_l2 = mState.teamScore1_L2;
			if(mState.rule != null) boardType = mState.rule.boardType;
		}
		((TagScoreEditDialog)dialog).onPrepare(boardType != BoardType.NoSet, displayName0,vscore0_l2,vscore0_l1,displayName1,vscore1_l2,vscore1_l1);
	}

	//-------------------------------------------------------------------------------
	private void prepareDialogGameEnd(int id, Dialog dialog, Bundle args) {
		// The pause-on-end choice is restored from preferences and can be changed only while a
		// recording is running.
		boolean isChecked = TagPreferenceManager.getIsRecPauseWhenGameEnd(getContext());
		mCbGameEndCheck.setChecked(isChecked);
		mCbGameEndCheck.setEnabled(mState != null && mState.videoRec);
	}

	//-------------------------------------------------------------------------------
	private void prepareDialogGameTitle(int id, Dialog dialog, Bundle args) {
		((TagTextInputDialog)dialog).onPrepare(mLocalGameTitle, mLocalDefaultGameTitle);
	}

	//-------------------------------------------------------------------------------
	// Unused
	//
	@SuppressWarnings("unused")
	private void prepareDialogFreeText(int id, Dialog dialog, Bundle args) {
		((TagTextInputDialog)dialog).onPrepare(mState.caption, getContext().getString(R.string.SS410));
	}

	//-------------------------------------------------------------------------------
	private void prepareDialogBoardType(int id, Dialog dialog, Bundle args) {
		// Maps the current type to its row in the list built by createDialogBoardType so the
		// current choice appears checked.
		int index = 0;
        switch(mLocalRule.boardType) {
        case Tennis: index=2; break;
        case NoSet: index=1; break;
        case WithSet: index=0; break;
        }
		AlertDialog alert = (AlertDialog)dialog;
		ListView listview = alert.getListView();
		listview.setItemChecked(index, true);
	}

	//-------------------------------------------------------------------------------
	private void setBoardLocal() {
		// Order matters: the team list must be loaded before names are filled from it, and names
		// must be set before colors and the default title, which both use them.
		setRuleConfig(mLocalRule);
		setTeamListAdapter();
		setLocalTeamNames();
		setLocalTeamColor();
		setLocalGameTitle();
		setLocalDefaultGameTitle();

		// Local setup never carries scores, so both boards show zeros.
		mTbTeam[0].setScore(0,0,0);
		mTbTeam[1].setScore(0,0,0);
	}

	//-------------------------------------------------------------------------------
	private void setRuleConfig(RuleConfig rc) {
		mTbTeam[0].setRuleConfig(rc);
		mTbTeam[1].setRuleConfig(rc);
	}

	//-------------------------------------------------------------------------------
	private void setTeamListAdapter() {
		try {
			// If opening the database or reading names throws IOException, the previous list stays
			// in place.
			if(mDb == null) mDb = new TagDatabase(getContext());
			if(mDb != null) {
				if(mLocalRule.boardType == BoardType.Tennis) {
					mLocalTeamList = mDb.getPlayerNames();
				} else {
					mLocalTeamList = mDb.getTeamNames();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	//-------------------------------------------------------------------------------
	private void setLocalTeamNames() {
		// For doubles, each empty player slot gets a list entry that differs from both current
		// team names, then the team names are rebuilt from the pairs as in the team select
		// callback.
		if(mLocalRule.boardType == BoardType.Tennis && mLocalDoubles == true){
			for(int i = 0; i < mLocalTennisPlayers.length; i++){
				if(mLocalTennisPlayers[i] == null){
					mLocalTennisPlayers[i] = getUnusedTeamName();
				}
			}
			int limit_string = getContext().getResources().getInteger(R.integer.tag_max_length_doubles_playername);
			mLocalTeamName0 = trimString(mLocalTennisPlayers[0], limit_string) + "&" + trimString(mLocalTennisPlayers[2], limit_string);
			mLocalTeamName1 = trimString(mLocalTennisPlayers[1], limit_string) + "&" + trimString(mLocalTennisPlayers[3], limit_string);
		}
		else{
			// Missing names are filled from the list; the first fill changes mLocalTeamName0, so
			// the second call skips that name.
			if(mLocalTeamName0 == null) {  //if TeamName isn't Selected ,Default Team Name is Displayed
				mLocalTeamName0 = getUnusedTeamName();
			}
			if(mLocalTeamName1 == null) {
				mLocalTeamName1 = getUnusedTeamName();
			}
		}
		mTbTeam[0].setTeamName(mLocalTeamName0);
		mTbTeam[1].setTeamName(mLocalTeamName1);


		// Players
		String[] plyr0;
		String[] plyr1;
		// Tennis players are the names themselves: one per side for singles, slots 0 and 2 versus
		// 1 and 3 for doubles. Other boards take members stored for the team, or null when the
		// team is unknown.
		if(mLocalRule.boardType == BoardType.Tennis) {
			if(mLocalDoubles == false){
				plyr0 = new String[1];
				plyr1 = new String[1];
				plyr0[0] = mLocalTeamName0;
				plyr1[0] = mLocalTeamName1;
			}
			else{
				plyr0 = new String[2];
				plyr1 = new String[2];
				plyr0[0] = mLocalTennisPlayers[0];
				plyr0[1] = mLocalTennisPlayers[2];
				plyr1[0] = mLocalTennisPlayers[1];
				plyr1[1] = mLocalTennisPlayers[3];
			}
		} else {
			plyr0 = getTeamMembersFromDb(mLocalTeamName0);
			plyr1 = getTeamMembersFromDb(mLocalTeamName1);
		}
		mTbTeam[0].setPlayers(plyr0);
		mTbTeam[1].setPlayers(plyr1);
	}

	//-------------------------------------------------------------------------------
	private String getUnusedTeamName() {
		// Returns the first non-null list entry equal to neither team name, or null when the list
		// is missing or every entry is in use. For example, with the list A, B, C and names A and
		// null, it returns B.
		if(mLocalTeamList != null) {
			for(int i = 0;i < mLocalTeamList.length; i++) {
				if(mLocalTeamList[i] != null) {
					if((!mLocalTeamList[i].equals(mLocalTeamName0)) && (!mLocalTeamList[i].equals(mLocalTeamName1))) {
						return mLocalTeamList[i];
					}
				}
			}
		}
		return null;
	}

	//-------------------------------------------------------------------------------
	private void setLocalTeamColor() {
		// The color string sets the board's text color; its parsed value sets the background,
		// where 0 means missing or unparseable.
		String tc0 = getTeamColorFromDb(mLocalTeamName0);
		String tc1 = getTeamColorFromDb(mLocalTeamName1);
		mTbTeam[0].setTeamColor(tc0);
		mTbTeam[1].setTeamColor(tc1);

		// TeamBoard Background Color
		int bc0 = parseColor(tc0);
		int bc1 = parseColor(tc1);

		// With no usable color on either side the boards get red and blue. With one missing, it
		// gets blue if the other is warm and red otherwise; for example, a red team 1 gives team 0
		// blue.
		if(bc0 == 0 && bc1 == 0) {
			bc0 = TEAMCOLOR_DEF1;
			bc1 = TEAMCOLOR_DEF2;
		}
		else if(bc0 == 0){
			if(CssColor.isWarm(bc1))
				bc0=TEAMCOLOR_DEF2;
			else
				bc0=TEAMCOLOR_DEF1;
		}
		else if(bc1 == 0){
			if(CssColor.isWarm(bc0))
				bc1=TEAMCOLOR_DEF2;
			else
				bc1=TEAMCOLOR_DEF1;
		}
		mTbTeam[0].setBackgroundColor(bc0);
		mTbTeam[1].setBackgroundColor(bc1);
	}

	/**
	 * Any color that CssColor.parseColor rejects becomes 0, the same value callers treat as no
	 * color.
	 */
	private int parseColor(String color) {
		try {
			return CssColor.parseColor(color);
		} catch(IllegalArgumentException e) {
			return 0;
		}
	}


	/**
	 * Null passes through unchanged; otherwise at most the first limit_string characters are kept.
	 */
	private String trimString(String src, int limit_string){
		if(src!= null){
			if(src.length() > limit_string ) return src.substring(0, limit_string);
		}
		return src; 
	}
	
	
	//-------------------------------------------------------------------------------
	private void setLocalGameTitle() {
		// Setting null or empty text lets the generated hint show instead.
		mTvTitle.setText(mLocalGameTitle);
	}

	//-------------------------------------------------------------------------------
	private void setLocalDefaultGameTitle() {
		mLocalDefaultGameTitle = generateDefaultGameTitle(mLocalTeamName0,mLocalTeamName1);
		mTvTitle.setHint(mLocalDefaultGameTitle);
	}

	//-------------------------------------------------------------------------------
	private String generateDefaultGameTitle(String name0, String name1){
		// Builds the date in yyyy.MM.dd form, a space, the first name, " - " and the second name,
		// then cuts the result to the game title limit; a null name prints as "null".
		String title = String.format("%s %s - %s",
				new SimpleDateFormat("yyyy.MM.dd",Locale.US).format(new Date()),
				name0,
				name1);
		return trimString(title, getResources().getInteger(R.integer.tag_max_length_gametitle));
	}

	//-------------------------------------------------------------------------------
	private void setFreeText(String text) {
		mTvFreeText.setText(text);
	}

	//-------------------------------------------------------------------------------
	private String getTeamColorFromDb(String teamName) {
		// Returns null when the name is not in the database or the lookup throws IOException, so
		// callers fall back to default colors.
		Team team = null;
		try {
			if(mDb == null) mDb = new TagDatabase(getContext());
			if(mDb != null) {
				team = mDb.getTeam(teamName);
			}
		} catch (IOException e) {
			team = null;
		}
		if(team == null) return null;
		return team.color;
	}

	//-------------------------------------------------------------------------------
	private String[] getTeamMembersFromDb(String teamName) {
		// Returns null for an unknown team or on IOException, leaving the board with no players.
		Team team = null;
		try {
			if(mDb == null) mDb = new TagDatabase(getContext());
			if(mDb != null) {
				team = mDb.getTeam(teamName);
			}
		} catch (IOException e) {
			team = null;
		}
		if(team == null) return null;
		return team.getPlayersArray();
	}

	//-------------------------------------------------------------------------------
	private void instantGrayout(GrayoutPattern pattern) {
		// Every pattern currently disables the same set: all four buttons plus both boards' score
		// buttons and score tables. They stay off until dispGameState applies the next status.
		switch(pattern) {
		case Init:
		case Mark:
		case Undo:
		case Else:
        	mIbGameStart.setEnabled(false);
        	mIbGameEnd.setEnabled(false);
        	mIbMark.setEnabled(false);
        	mIbUndo.setEnabled(false);
    		mTbTeam[0].setAddScoreButtonsEnabled(false);
    		mTbTeam[1].setAddScoreButtonsEnabled(false);
    		mTbTeam[0].setScoreTableEnabled(false);
    		mTbTeam[1].setScoreTableEnabled(false);
    		break;
		}
	}

	//-------------------------------------------------------------------------------
	private void setCamsTeamColor() {
		// Uses the colors in the status first, then the database color for the team name, then the
		// same red and blue fallback as setLocalTeamColor.
		mTbTeam[0].setTeamColor(mState.teamColor0);  //Color of Char banding
		mTbTeam[1].setTeamColor(mState.teamColor1);

		// TeamBoard ground Color
		int bc0 = parseColor(mState.teamColor0);
		int bc1 = parseColor(mState.teamColor1);
		if(bc0 == 0) bc0 = parseColor(getTeamColorFromDb(mState.teamName0));
		if(bc1 == 0) bc1 = parseColor(getTeamColorFromDb(mState.teamName1));

		if(bc0 == 0 && bc1 == 0) {
			bc0 = TEAMCOLOR_DEF1;
			bc1 = TEAMCOLOR_DEF2;
		}
		else if(bc0 == 0){
			if(CssColor.isWarm(bc1))
				bc0=TEAMCOLOR_DEF2;
			else
				bc0=TEAMCOLOR_DEF1;
		}
		else if(bc1 == 0){
			if(CssColor.isWarm(bc0))
				bc1=TEAMCOLOR_DEF2;
			else
				bc1=TEAMCOLOR_DEF1;
		}
		mTbTeam[0].setBackgroundColor(bc0);
		mTbTeam[1].setBackgroundColor(bc1);
	}
	
	//-------------------------------------------------------------------------------
	private boolean isGameStarted(){
		// No status yet counts as no game running.
		return (mState != null) ? mState.isGameStarted : false;
	}

	//-------------------------------------------------------------------------------
	private void dispGameState() {
		if(mState == null) return;

		// Running effects are stopped unless a delay or a delayed mark is pending, so queued
		// effects for those can still finish.
		if(!mState.isDelaying && !mState.isMarksDelaying) mEffector.stopAnimationAll();
		
		boolean isTennisPlayEnd = false;
		// The board shows status data only during a game; otherwise the local setup drawn by
		// setBoardLocal stays on screen.
		if(mState.isGameStarted) {
			if(mState.rule != null) setRuleConfig(mState.rule);
			setFreeText(mState.caption);

			mTbTeam[0].setTeamName(mState.teamName0);
			mTbTeam[1].setTeamName(mState.teamName1);

			setCamsTeamColor();
			mTbTeam[0].setPlayers(mState.teamMember0);
			mTbTeam[1].setPlayers(mState.teamMember1);

			int[][] score = new int[2][3];
			score[0][0] = mState.teamScore0;
			score[0][1] = mState.teamScore0_L2;
			score[0][2] = mState.teamScore0_L3;
			score[1][0] = mState.teamScore1;
			score[1][1] = mState.teamScore1_L2;
			score[1][2] = mState.teamScore1_L3;

			// For tennis, raw scores go through TagRuler so the columns become the displayed
			// point, game and set counts.
			if(mState.rule != null && mState.rule.boardType != null && mState.rule.boardType == BoardType.Tennis) {
				TagRuler ruler = new TagRuler(mState.rule,
						score[0][0], score[0][1], score[0][2],
						score[1][0], score[1][1], score[1][2]);
				score[0][0] = ruler.getPointTennisExp(0);
				score[0][1] = ruler.getGame(0);
				score[0][2] = ruler.getSet(0);
				score[1][0] = ruler.getPointTennisExp(1);
				score[1][1] = ruler.getGame(1);
				score[1][2] = ruler.getSet(1);

				isTennisPlayEnd = ruler.isPlayEnd();
			}
			
			mTbTeam[0].setScore(score[0][0],score[0][1],score[0][2]);
			mTbTeam[1].setScore(score[1][0],score[1][1],score[1][2]);
		}
		setRecIcon(mState.videoRec);
		// The status enable flags are applied first; each check below may override them, so their
		// order decides the final state.
		mIbGameStart.setEnabled(mState.isEnabledGameStartButton);
		mIbGameEnd.setEnabled(mState.isEnabledGameEndButton);
		mIbMark.setEnabled(mState.isEnabledMarkButton);
		mIbUndo.setEnabled(mState.isEnabledUndoButton);

		mTbTeam[0].setAddScoreButtonsEnabled(mState.isEnabledScoreButton);
		mTbTeam[1].setAddScoreButtonsEnabled(mState.isEnabledScoreButton);
		// While recording with marks delaying, score buttons stay usable when marker overwrite is on
		if(mState.isGameStarted && mState.videoRec && mState.isMarksDelaying) {
			// The override applies only while the status disables the score buttons; the overwrite
			// preference is read fresh for every status.
			if(!mState.isEnabledScoreButton && TagPreferenceManager.getIsOverwriteMark(getContext())) {
				mTbTeam[0].setAddScoreButtonsEnabled(true);
				mTbTeam[1].setAddScoreButtonsEnabled(true);
			}
		}
		// After tennis play ends no more points can be added, even if the status allows it.
		if(isTennisPlayEnd) {
			mTbTeam[0].setAddScoreButtonsEnabled(false);
			mTbTeam[1].setAddScoreButtonsEnabled(false);
		}
		
		// During a game the score table turns off when neither score nor caption editing is
		// allowed, or when no recording is running; before a game it is always on so the setup
		// menu can open.
		if((mState.isGameStarted && !mState.isEnabledScoreButton && !mState.isEnabledCaptionButton) || mState.isGameStarted && !mState.videoRec){
			mTbTeam[0].setScoreTableEnabled(false);
			mTbTeam[1].setScoreTableEnabled(false);
		} else {
			mTbTeam[0].setScoreTableEnabled(true);
			mTbTeam[1].setScoreTableEnabled(true);
		}

		// Final rules: start is off once a game runs, marking needs a running game, and undo needs
		// a running recording.
		if(mState.isGameStarted) mIbGameStart.setEnabled(false);
		if(!mState.isGameStarted) mIbMark.setEnabled(false);
		if(!mState.videoRec) mIbUndo.setEnabled(false);
	}

	//-------------------------------------------------------------------------------
	private static class TagActionHandler extends Handler {
		public static final int STATE = 0;
		public static final int TAG   = 1;

		private WeakReference<TagScoreBoardView> mRef;

		public TagActionHandler(TagScoreBoardView view) {
			mRef = new WeakReference<TagScoreBoardView>(view);
		}

		@Override
		public void handleMessage(Message msg) {
			if(msg == null) return;
			switch(msg.what) {
			case STATE: mRef.get().onDispStatusModified((TagTypes.TagStatus)msg.obj); break;
			case TAG:   mRef.get().onDispTagging((ActionType)msg.obj); break;
			}
		}
	}
	/**
	 * Created during field initialization, so it posts to the looper of the thread that builds the
	 * view.
	 */
	private Handler mHandler = new TagActionHandler(this);

	//-------------------------------------------------------------------------------
	private boolean mIsActive = false;
	@Override
	public void onError(int what,int extra) {
		if(mIsActive) ((Activity)getContext()).showDialog(DialogId.ERROR_COMM);
	}
	//-------------------------------------------------------------------------------
	@Override
	public void onStatusModified(boolean isSuccess,TagTypes.TagStatus state) {
		// A failure shows the error dialog only while active; a success with a null status sends
		// nothing.
		if(!isSuccess) {
			if(mIsActive) ((Activity)getContext()).showDialog(DialogId.ERROR_COMM);
			return;
		}
		if(state != null) {
			// The status is posted instead of drawn directly so drawing runs on the handler's
			// thread.
			mHandler.obtainMessage(TagActionHandler.STATE,state).sendToTarget();
		}
	}

	//-------------------------------------------------------------------------------
	@Override
	public void onTagging(boolean isSuccess,ActionType actionType) {
		// Same rules as onStatusModified: failures show the error dialog while active, and a null
		// action type sends nothing.
		if(!isSuccess) {
			if(mIsActive) ((Activity)getContext()).showDialog(DialogId.ERROR_COMM);
			return;
		}
		if(actionType != null) {
			mHandler.obtainMessage(TagActionHandler.TAG,actionType).sendToTarget();
		}
	}

	//-------------------------------------------------------------------------------
	public void onDispStatusModified(TagTypes.TagStatus state) {
		// Stores the status before drawing because the click and dialog handlers read mState
		// later.
		mState = state;
		dispGameState();
	}

	//-------------------------------------------------------------------------------
	public void onDispTagging(ActionType actionType) {
		// On game end, the pause view is clicked when the preference says so, and the free text is
		// cleared.
		if(actionType == ActionType.GameEnd) {
			if(TagPreferenceManager.getIsRecPauseWhenGameEnd(getContext())) pause_view.performClick();
			setFreeText(null);
		}

        // Stops whatever is playing, then starts the queued effect for the listed action types;
        // other action types only stop animations.
        mEffector.stopAnimationAll();
		switch(actionType) {
		case GameStart: mEffector.startAnimation(); break;
		case GameEnd:   mEffector.startAnimation(); break;
		case Mark:      mEffector.startAnimation(); break;
		case ScoreAdd:  mEffector.startAnimation(); break;
		case ScoreEdit: mEffector.startAnimation(); break;
		case Caption:   mEffector.startAnimation(); break;
		default: break;
		}
	}
	//-------------------------------------------------------------------------------
	//-------------------------------------------------------------------------------

	public void setRecIcon(boolean isRec){
		// The record view is null when the layout lacks it, so the call is skipped.
		if(rec_view != null) {
			rec_view.setRec(isRec);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void setBatteryLevel(boolean charging, int level) {
		// Charging always shows icon index 6; otherwise level is passed straight through as the
		// icon index.
		if(charging) {
			mBiBatteryIcon.setIndex(6);
		}else {
			mBiBatteryIcon.setIndex(level);
		}
	}

	public void setMediaRemaining(String value) {
		// Wraps the given text in square brackets, so a null value shows as "[null]".
		mTvMediaRemaining.setText("["+value+"]");
	}

	//-------------------------------------------------------------------------------
	//-------------------------------------------------------------------------------
	private interface DialogId {
		/**
		 * Ids run from 0 upward in steps of one, and MAXID must stay equal to the last id so
		 * onSaveInstanceState removes every dialog.
		 */
		public static final int TEAM_SELECT = 0;
		public static final int SCORE_EDIT  = TEAM_SELECT+1;
		public static final int TEAM_OPTION = SCORE_EDIT+1;
		public static final int GAME_END    = TEAM_OPTION+1;
		public static final int UNDO_CHECK  = GAME_END+1;
		public static final int ERROR_COMM  = UNDO_CHECK+1;
		public static final int GAME_TITLE  = ERROR_COMM+1;
		public static final int FREE_TEXT   = GAME_TITLE+1;
		public static final int TEAM_OPTION_TENNIS = FREE_TEXT+1;
		public static final int BOARD_TYPE  = TEAM_OPTION_TENNIS+1;
		public static final int MARK_SELECT = BOARD_TYPE+1;
		public static final int GAME_OPTION = MARK_SELECT+1;
		public static final int GAME_OPTION_TENNIS = GAME_OPTION+1;
		public static final int MAXID = GAME_OPTION_TENNIS;
	}
	/**
	 * The four patterns are handled the same way in instantGrayout.
	 */
	private enum GrayoutPattern {
		Init,
		Undo,
		Mark,
		Else,
	}
	//-------------------------------------------------------------------------------
	//-------------------------------------------------------------------------------
	//Change UI Mode
	private boolean mLocalDoubles = false;
	private String[] mLocalTennisPlayers = new String[4];
	
}
