/*
 * Drives a tagging web API as a chain of serial tasks. Each public action builds a task list that
 * first stops the pending timer, then sends its own request or requests, then fetches the current
 * state, and finally arms either the periodic timer or the delay timer. Each list is pushed to a
 * TagSerialTask, and every HTTP result from TagHttpImpl is routed back into that queue through
 * TagActionCallbackImpl, where the task objects' onResponsed and onErrorResponsed hooks handle it.
 * init caches the specs and the team table in fields that later state fetches and game starts
 * read: display lengths, the delay interval, the default teams reference and the team list. A
 * one-shot timer keeps polling alive: the periodic tick calls start(), and the delay tick calls
 * state() after an action.
 */
package com.renvetro.everio_sync_v3.middle;

import android.os.Handler;

import com.renvetro.everio_sync_v3.middle.webapi.TagHttpImpl;
import com.renvetro.everio_sync_v3.platform.data.CssColor;
import com.renvetro.everio_sync_v3.platform.data.DataBundle;
import com.renvetro.everio_sync_v3.platform.data.TagTypes;
import com.renvetro.everio_sync_v3.platform.data.TagTypes.MarkType;
import com.renvetro.everio_sync_v3.platform.data.TagTypes.RuleConfig;
import com.renvetro.everio_sync_v3.platform.data.TagTypes.TagStatus;
import com.renvetro.everio_sync_v3.platform.http.HttpClientString;
import com.renvetro.everio_sync_v3.platform.http.TagSerialTask;
import com.renvetro.everio_sync_v3.platform.http.TagSerialTask.NextAction;
import com.renvetro.everio_sync_v3.platform.http.TagSerialTask.Task;
import com.renvetro.everio_sync_v3.platform.http.TagSerialTask.TaskList;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 遅延タイマー管理付きTagHttp
 */
public class TagAction {
    /** デバッグログ用フラグ*/
    private static final boolean D = false;
    private static final String TAG = "EVERIO TagAction";


    /** WebAPI実装*/
    private final TagHttpImpl httpFunction;

    /** コールバック*/
    private final Callback callback;


    /** 既定値：Periodicタイマーの起動間隔[ミリ秒]*/
    private long mPeriodicLoadInterval = 5000L;
    /** 既定値：Delayタイマーの起動間隔[ミリ秒]*/
    private long mMarkerIntervalLimit = 5000L;
    /**
     * Reference string taken from the specs response and sent by TeamTableTask; it stays null
     * until a specs response has been applied, which is why SpecsTask is queued ahead of
     * TeamTableTask.
     */
    private String mDefaultTeamsRef = null;
    /**
     * チーム名表示長指定
     */
    private int mTeamNameDispLen = 12;
    /**
     * 人名表示長指定
     */
    private int mPersonNameDispLen = 15;

    /**
     * チームメンバー表示数指定
     */
    private int mTeamMbrsDispCount = 24;
    /**
     * ゲームタイトル表示長指定
     */
    private int mGameTitleDispLen = 30;
    /**
     * キャプション表示長指定
     */
    private int mCaptionDispLen = 16;

    /**
     * マーカー上書きが有効な場合にtrue<br>
     * スコア加点時、スコアボタンが押下不可でマーカーが保留中であればマーカーを取り消す。
     */
    private boolean mIsEnabledOverwriteMarker;

    /**
     * 定期/遅延ステート取得用のタイマー.<br>
     * 終了処理でnullを書き込むことがあるので揮発性にする。
     */
    private volatile Timer mTimer;

    /**
     * taskの系列処理を行う。
     */
    private TagSerialTask mTasks;


    /**
     * Teamテーブル。
     */
    private java.util.ArrayList<Team> mTeamTable;


    /**
     * スペック取得が完了したときだけtrueにする。
     */
    private volatile boolean mIsGetSpecsDone;
    /**
     * チームテーブル取得が完了したときだけtrueにする。
     */
    private volatile boolean mIsGetTeamTableDone;

    /**
     * start()が呼ばれたときにtrue、stop()でfalseにする。
     */
    private volatile boolean mIsStart;

    /**
     * 最新のステータス情報。<br>
     * 終了処理でnullを書き込むことがあるので揮発性にする。
     */
    private volatile TagStatus mState;


    /** デフォルト使用のTeamTableを用いるか否か*/
    private final boolean mUseTeamTable;

    /**
     * useTeamTable decides whether init fetches the server's team table. When it is false, start()
     * needs only the specs before switching to plain state polls, and mTeamTable holds only teams
     * added by SetTeamTask.
     */
    public TagAction(HttpClientString fn, Callback callback, boolean useTeamTable){
        // The HTTP layer reports every response and error to TagActionCallbackImpl, which forwards
        // it to the mTasks queue rather than to a task object directly.
        this.httpFunction = new TagHttpImpl(fn, new TagActionCallbackImpl());
        this.callback = callback;

        this.mUseTeamTable = useTeamTable;
        this.mTasks = new TagSerialTask();
        this.mTeamTable = new ArrayList<>();

        // Both load flags start false, so the first start() goes through init().
        this.mIsGetSpecsDone = false;
        this.mIsGetTeamTableDone = false;
        this.mIsStart = false;

        this.mIsEnabledOverwriteMarker = false;
    }

    /**
     * 定期アクセスする間隔を指定。
     * @param periodicInterval 定期タイマー[msec]
     */
    public void setLoadingInterval(long periodicInterval){
        // Read only when startPeriodicTimer schedules, so a timer that is already pending keeps
        // its old delay.
        this.mPeriodicLoadInterval = periodicInterval;
    }

    /**
     * When enabled, scoreAdd queues UndoForOverwriteTask ahead of its tiebreak and score requests.
     */
    public void setEnabledOverwriteMarker(boolean enabled){
        this.mIsEnabledOverwriteMarker = enabled;
    }


    /**
     * Chooses between a full reload and a plain poll. If the specs are loaded and, when the team
     * table is in use, the table is loaded too, only the state is fetched; otherwise init()
     * reloads everything. The periodic timer calls this as well, so a failed specs or team-table
     * load is retried on the next tick.
     */
    public boolean start(){
        this.mIsStart = true;

        if(this.mIsGetSpecsDone && (!this.mUseTeamTable || this.mIsGetTeamTableDone)){
            return this.state();
        } else {
            return this.init();
        }
    }
    /**
     * Plain poll. PreTask stops the pending timer, StateTask fetches and publishes the status, and
     * PeriodicTimerTask re-arms the periodic timer.
     */
    public boolean state(){
        final ActionType actionType = ActionType.State;

        // フェーズごとのタスクをセットする。
        final TaskList taskset = new TaskList();
        taskset.add(new PreTask());
        taskset.add(new StateTask(actionType));
        taskset.add(new PeriodicTimerTask());
        this.mTasks.pushTaskList(taskset);
        final NextAction ret = this.mTasks.execute();
        // Every action method returns true only when execute() reports Wait or Busy; any other
        // NextAction gives false.
        return (ret == NextAction.Wait || ret == NextAction.Busy);
    }
    /**
     * Sends a marker, then fetches the state tagged as Mark, so the status has isDelaying and
     * isMarksDelaying set. It then arms the delay timer, so the next poll comes after
     * mMarkerIntervalLimit rather than the periodic interval.
     */
    public boolean mark(final MarkType markType){
        final ActionType actionType = ActionType.Mark;

        // フェーズごとのタスクをセットする。
        final TaskList taskset = new TaskList();
        taskset.add(new PreTask());
        taskset.add(new MarkerTask(markType));
        taskset.add(new StateTask(actionType));
        taskset.add(new DelayTimerTask());
        this.mTasks.pushTaskList(taskset);
        final NextAction ret = this.mTasks.execute();
        return (ret == NextAction.Wait || ret == NextAction.Busy);
    }
    /**
     * Both teams start with gid -1. Each SetTeamTask registers its team unless an equal team (same
     * name, parsed color and members) is already in mTeamTable. GameStartTask then looks up both
     * gids in that table, so the two SetTeamTasks must stay ahead of it in the list.
     */
    public boolean gameStart(final RuleConfig rule,
                             final String gameTitle,
                             final String team0Name, final String team0Color, final String[] team0Mbrs,
                             final String team1Name, final String team1Color, final String[] team1Mbrs){
        final ActionType actionType = ActionType.GameStart;

        final Team team0 = new Team(-1, team0Name, team0Color, team0Mbrs);
        final Team team1 = new Team(-1, team1Name, team1Color, team1Mbrs);

        // フェーズごとのタスクをセットする。
        final TaskList taskset = new TaskList();
        taskset.add(new PreTask());
        taskset.add(new SetTeamTask(team0));
        taskset.add(new SetTeamTask(team1));
        taskset.add(new GameStartTask(rule, gameTitle, team0, team1));
        taskset.add(new StateTask(actionType));
        taskset.add(new DelayTimerTask());
        this.mTasks.pushTaskList(taskset);
        final NextAction ret = this.mTasks.execute();
        return (ret == NextAction.Wait || ret == NextAction.Busy);
    }
    public boolean gameEnd(){
        final ActionType actionType = ActionType.GameEnd;

        // フェーズごとのタスクをセットする。
        final TaskList taskset = new TaskList();
        taskset.add(new PreTask());
        taskset.add(new GameEndTask());
        taskset.add(new StateTask(actionType));
        taskset.add(new DelayTimerTask());
        this.mTasks.pushTaskList(taskset);
        final NextAction ret = this.mTasks.execute();
        return (ret == NextAction.Wait || ret == NextAction.Busy);
    }
    /**
     * Point layer (1); p2 and p3 are sent as 0.
     */
    public boolean scoreAdd(final int teamIndex, final int p1, final boolean tiebreak){
        return scoreAdd(ScoreTarget.Point.getLayer(), teamIndex, p1, 0, 0, tiebreak);
    }
    /**
     * Set layer (2); p3 is sent as 0.
     */
    public boolean scoreAdd(final int teamIndex, final int p1, final int p2, final boolean tiebreak){
        return scoreAdd(ScoreTarget.Set.getLayer(), teamIndex, p1, p2, 0, tiebreak);
    }
    /**
     * TennisSet layer (3), with all three values sent.
     */
    public boolean scoreAdd(final int teamIndex, final int p1, final int p2, final int p3, final boolean tiebreak){
        return scoreAdd(ScoreTarget.TennisSet.getLayer(), teamIndex, p1, p2, p3, tiebreak);
    }
    /**
     * A still-pending marker may be undone first when overwrite is on. TiebreakTask switches the
     * server's tiebreak mode only if it differs from the last fetched state. Both run before
     * ScoreAddTask, so the point is added under the requested tiebreak mode.
     */
    public boolean scoreAdd(final int layer, final int teamIndex, final int p1, final int p2, final int p3, final boolean tiebreak){
        final ActionType actionType = ActionType.ScoreAdd;

        // フェーズごとのタスクをセットする。
        final TaskList taskset = new TaskList();
        taskset.add(new PreTask());
        if(this.mIsEnabledOverwriteMarker){
            taskset.add(new UndoForOverwriteTask());
        }
        taskset.add(new TiebreakTask(tiebreak));
        taskset.add(new ScoreAddTask(layer, teamIndex, p1, p2, p3));
        taskset.add(new StateTask(actionType));
        taskset.add(new DelayTimerTask());
        this.mTasks.pushTaskList(taskset);
        final NextAction ret = this.mTasks.execute();
        return (ret == NextAction.Wait || ret == NextAction.Busy);
    }

    /**
     * Point layer (1); both teams' L2 values are sent as 0.
     */
    public boolean scoreEdit(final int team0Score, final int team0_L3,
                             final int team1Score, final int team1_L3){
        return scoreEdit(ScoreTarget.Point.getLayer(), team0Score, 0, team0_L3, team1Score, 0, team1_L3);
    }

    /**
     * Set layer (2), with all six values sent.
     */
    public boolean scoreEdit(final int team0Score, final int team0_L2, final int team0_L3,
                             final int team1Score, final int team1_L2, final int team1_L3){
        return scoreEdit(ScoreTarget.Set.getLayer(), team0Score, team0_L2, team0_L3, team1Score, team1_L2, team1_L3);
    }

    /**
     * The arguments reach ScoreEditTask in the same order: team 0's three values, then team 1's.
     */
    public boolean scoreEdit(final int layer,
                             final int team0Score, final int team0_L2, final int team0_L3,
                             final int team1Score, final int team1_L2, final int team1_L3){
        final ActionType actionType = ActionType.ScoreEdit;

        // フェーズごとのタスクをセットする。
        final TaskList taskset = new TaskList();
        taskset.add(new PreTask());
        taskset.add(new ScoreEditTask(layer, team0Score, team0_L2, team0_L3, team1Score, team1_L2, team1_L3));
        taskset.add(new StateTask(actionType));
        taskset.add(new DelayTimerTask());
        this.mTasks.pushTaskList(taskset);
        final NextAction ret = this.mTasks.execute();
        return (ret == NextAction.Wait || ret == NextAction.Busy);
    }
    /**
     * The caption goes out unchanged; captionDispLen is only copied into the status for display.
     */
    public boolean caption(final String caption){
        final ActionType actionType = ActionType.Caption;

        // フェーズごとのタスクをセットする。
        final TaskList taskset = new TaskList();
        taskset.add(new PreTask());
        taskset.add(new CaptionTask(caption));
        taskset.add(new StateTask(actionType));
        taskset.add(new DelayTimerTask());
        this.mTasks.pushTaskList(taskset);
        final NextAction ret = this.mTasks.execute();
        return (ret == NextAction.Wait || ret == NextAction.Busy);
    }
    /**
     * Unlike the other user actions, undo re-arms the periodic timer rather than the delay timer,
     * and its Undo tag leaves isDelaying false in the next status.
     */
    public boolean undo(){
        final ActionType actionType = ActionType.Undo;

        // フェーズごとのタスクをセットする。
        final TaskList taskset = new TaskList();
        taskset.add(new PreTask());
        taskset.add(new UndoTask());
        taskset.add(new StateTask(actionType));
        taskset.add(new PeriodicTimerTask());
        this.mTasks.pushTaskList(taskset);
        final NextAction ret = this.mTasks.execute();
        return (ret == NextAction.Wait || ret == NextAction.Busy);
    }


    /**
     * 永続ステートを全て破棄してAbortします。
     */
    public void stop(){
        // With mState null, TiebreakTask and UndoForOverwriteTask send nothing until a new state
        // has been fetched.
        this.mState = null;
        this.mIsStart = false;

        // 定期処理を停止します。
        this.stopTimer();

        // WebApiスレッドによる非同期処理を停止します。
        if(null != this.httpFunction){
            // Cancels pending HTTP work first, then the task queue, so no callbacks follow from
            // requests already in flight.
            this.httpFunction.abort();
        }
        if(null != this.mTasks){
            this.mTasks.abort();
        }
    }

    // スペック・チームテーブルを取得し直してからステートを取得する
    public boolean init(){
        // Cleared so that no tiebreak or overwrite check uses a status from before the reload.
        this.mState = null;
        final ActionType actionType = ActionType.Init;

        // フェーズごとのタスクをセットする。
        final TaskList taskset = new TaskList();
        taskset.add(new PreTask());
        // Runs first because its response supplies mDefaultTeamsRef, which TeamTableTask sends.
        taskset.add(new SpecsTask());
        // On a specs or team-table error, the handler aborts mTasks and arms the periodic timer
        // itself. Its tick calls start(), and because the load flag is still false, init() runs
        // again.
        if(this.mUseTeamTable){
            taskset.add(new TeamTableTask());
        }
        taskset.add(new StateTask(actionType));
        taskset.add(new PeriodicTimerTask());
        this.mTasks.pushTaskList(taskset);
        final NextAction ret = this.mTasks.execute();
        return (ret == NextAction.Wait || ret == NextAction.Busy);
    }


    /**
     * Replaces any pending timer with a new daemon Timer that fires once after
     * mPeriodicLoadInterval and calls start(). Polling continues only because the list started
     * there ends with another timer task.
     */
    private void startPeriodicTimer(){
        stopTimer();
        mTimer = new Timer(true);
        mTimer.schedule(
                new TimerTask() {
                    @Override
                    public void run() {
                        // stopTimer nulls mTimer after cancel(), so a run that slips past a stop
                        // does nothing, unless another timer has been created since.
                        if(null != mTimer) {
                            start();
                        }
                    }
                },
                this.mPeriodicLoadInterval
        );
    }

    /**
     * Same pattern as the periodic timer, but it fires after mMarkerIntervalLimit (5000 ms until
     * specs override it) and calls state(), which skips the specs check. That list ends with
     * PeriodicTimerTask, so after one delayed poll the cycle returns to the periodic interval.
     */
    private void startDelayTimer(){
        stopTimer();
        mTimer = new Timer(true);
        mTimer.schedule(
                new TimerTask() {
                    @Override
                    public void run() {
                        if(null != mTimer) {
                            state();
                        }
                    }
                },
                mMarkerIntervalLimit
        );
    }

    /**
     * cancel() drops the one scheduled run; setting the field to null is what the run() guards
     * test.
     */
    private void stopTimer(){
        if(null != mTimer) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    // 何もしないタスクの基底
    private class BaseTask implements Task {

        BaseTask(){
        }


        /**
         * Returns Skip, as every task here does when it sends nothing; Wait is returned only after
         * httpFunction has accepted a request.
         */
        @Override
        public NextAction onRequest() {
            return NextAction.Skip;
        }

        @Override
        public void onResponsed(boolean pass, DataBundle datas) {
            ;
        }

        @Override
        public void onErrorResponsed(int connectionError, int responseCode) {
            ;
        }

    }

    /**
     * 非同期タスクが投げられる前にローカルの状態を変更するタスク.
     */
    private class PreTask extends BaseTask{

        /**
         * Every action list starts here, so a timer tick cannot push a competing list while this
         * one's requests are in flight; the last task of the list arms the next timer.
         */
        @Override
        public NextAction onRequest() {
            // 定期タイマーを一旦停止する。再設定は後続のタイマータスクで行う。
            stopTimer();

            return NextAction.Skip;
        }

    }

    /** スコアボタンを押下可能にするためにマーカーをUndoするタスク*/
    private class UndoForOverwriteTask extends UndoTask{

        /**
         * Undoes only when the last status shows a marker still delaying and the score button
         * disabled; isMarksDelaying is set only when that status came from a Mark action. Example:
         * after mark(), StateTask stores isMarksDelaying true with isScoreEnabled false, so the
         * next scoreAdd first undoes that marker.
         */
        @Override
        public NextAction onRequest() {
            if(null == mState) return NextAction.Skip;

            if(!mState.isMarksDelaying) return NextAction.Skip;
            if(mState.isEnabledScoreButton) return NextAction.Skip;

            // Delegates to UndoTask, so a response is also reported as onTagging(…, Undo).
            return super.onRequest();
        }
    }
    private class PeriodicTimerTask extends BaseTask{

        @Override
        public NextAction onRequest() {
            // 定期タイマーを再設定する。
            startPeriodicTimer();

            // The new timer runs start() later, so the next poll reloads specs if they are still
            // missing.
            return NextAction.Skip;
        }

    }
    private class DelayTimerTask extends BaseTask{

        @Override
        public NextAction onRequest() {
            // 遅延タイマーを設定する。
            startDelayTimer();
            
            // The delay timer replaces the periodic one until its single run calls state().
            return NextAction.Skip;
        }

    }



    private class SpecsTask extends BaseTask{
        @Override
        public NextAction onRequest() {
            // Returns Wait only if the request was accepted; otherwise the task is skipped and
            // mIsGetSpecsDone stays false, so later ticks keep running init().
            if(null != TagAction.this.httpFunction
                    && TagAction.this.httpFunction.requestSpecs()){
                return NextAction.Wait;
            }
            return NextAction.Skip;
        }

        @Override
        public void onResponsed(boolean pass, DataBundle datas) {
            // Every value is overwritten from the response, including mMarkerIntervalLimit used by
            // the delay timer and the display limits copied into each status.
            if(null != datas){
                TagAction.this.mDefaultTeamsRef = datas.getString("default-teams-ref");
                TagAction.this.mMarkerIntervalLimit = datas.getInt("marker-interval-limit");
                TagAction.this.mTeamNameDispLen = datas.getInt("team-name-disp-len");
                TagAction.this.mPersonNameDispLen = datas.getInt("person-name-disp-len");
                TagAction.this.mTeamMbrsDispCount = datas.getInt("team-mbrs-disp-count");
                TagAction.this.mGameTitleDispLen = datas.getInt("game-title-disp-len");
                TagAction.this.mCaptionDispLen = datas.getInt("caption-disp-len");
            }
            // Set even when datas is null, so once any specs response has arrived start() stops
            // reloading specs.
            TagAction.this.mIsGetSpecsDone = true;
        }

        /**
         * Aborts the rest of the list and arms the periodic timer, whose tick retries through
         * start() and init(). HTTP 503 is retried silently; any other error also goes to
         * callback.onError.
         */
        @Override
        public void onErrorResponsed(int type, int code) {
            if(null != mTasks){
                mTasks.abort();
            }
            startPeriodicTimer();
            if(null != callback){
                if(code == HttpURLConnection.HTTP_UNAVAILABLE){
                    return; //HTTP: Service Unavailable
                }
                callback.onError(type, code);
            }
        }
    }
    private class TeamTableTask extends BaseTask {
        @Override
        public NextAction onRequest() {
            // Sends mDefaultTeamsRef from the specs response; it is null if no specs have been
            // applied.
            if (null != TagAction.this.httpFunction
                    && TagAction.this.httpFunction.requestTeamTable(TagAction.this.mDefaultTeamsRef)) {
                return NextAction.Wait;
            }
            return NextAction.Skip;
        }

        @Override
        public void onResponsed(boolean pass, DataBundle datas){
            // The table is rebuilt from scratch on each load, so teams added earlier by
            // SetTeamTask remain only if the server lists them.
            TagAction.this.mTeamTable = new ArrayList<>();
            if(null != datas){
                final int[] arrayGids = datas.getIntArray("gids");
                // A missing gids array yields an empty table. Each gid's entries are read under
                // keys suffixed with it; for example, gid 7 reads names.7, color.7 and mbrs.7.
                for(int gid : (null != arrayGids ? arrayGids : new int[0])){
                    final String[] arrayNames = datas.getStringArray("names."+gid);
                    final String color = datas.getString("color."+gid);

                    // Only the first name is kept; a missing or empty names array gives a null
                    // name.
                    final String name = (null != arrayNames && 0 < arrayNames.length ? arrayNames[0] : null);
                    final String[] arrayMbrs = datas.getStringArray("mbrs."+gid);

                    final Team t = new Team(gid, name, color, arrayMbrs);
                    TagAction.this.mTeamTable.add(t);
                }
            }

            // Set even without data, which lets start() switch to plain polls.
            TagAction.this.mIsGetTeamTableDone = true;
        }

        /**
         * Handled the same way as a specs error, so a failed table load is retried through init()
         * on the next periodic tick.
         */
        @Override
        public void onErrorResponsed(int type, int code) {
            if(null != mTasks){
                mTasks.abort();
            }
            startPeriodicTimer();
            if(null != callback){
                if(code == HttpURLConnection.HTTP_UNAVAILABLE){
                    return; //HTTP: Service Unavailable
                }
                callback.onError(type, code);
            }
        }
    }
    private class StateTask extends BaseTask{
        /**
         * The action whose list queued this fetch; it decides the status's delay flags.
         */
        private final ActionType mFromAction;

        public StateTask(final ActionType actionType){
            this.mFromAction = actionType;
        }

        @Override
        public NextAction onRequest() {
            if(null != TagAction.this.httpFunction
                    && TagAction.this.httpFunction.requestState()){
                return NextAction.Wait;
            }
            return NextAction.Skip;
        }

        @Override
        public void onResponsed(boolean pass, DataBundle datas) {
            // status stays null when the response carries no data. It is still stored in mState
            // and passed to onStatusModified with true.
            TagStatus status = null;
            if(null != datas){
                status = new TagStatus();

                status.videoRec = datas.getBool("video-rec");

                status.devFull = datas.getBool("dev-full");

                status.devProtect = datas.getBool("dev-protect");


                status.isGameStarted = datas.getBool("isGameStarted");
                status.isEnabledMarkButton = datas.getBool("isMarkEnabled");
                status.isEnabledGameStartButton = datas.getBool("isGameStartEnabled");
                status.isEnabledGameEndButton = datas.getBool("isGameEndEnabled");
                status.isEnabledScoreButton = datas.getBool("isScoreEnabled");
                status.isEnabledCaptionButton = datas.getBool("isCaptionEnabled");
                status.isEnabledUndoButton = datas.getBool("isUndoEnabled");
                status.isTiebreak = datas.getBool("isTiebreak");

                // Scores are interleaved by team: indexes 0, 2 and 4 hold team 0's score, L2 and
                // L3, and indexes 1, 3 and 5 hold team 1's. Example: {3, 1, 2, 0, 5, 4} gives team
                // 0 3/2/5 and team 1 1/0/4.
                final int[] scores = datas.getIntArray("scores");
                if(null != scores){
                    // Each team is guarded separately, and a short array keeps what was assigned
                    // before the failing index. With four elements, each team gets its score and
                    // L2, and its L3 keeps the initial value.
                    try{
                        status.teamScore0    = scores[0];
                        status.teamScore0_L2 = scores[2];
                        status.teamScore0_L3 = scores[4];
                    } catch (IndexOutOfBoundsException e) {
                    }
                    try{
                        status.teamScore1    = scores[1];
                        status.teamScore1_L2 = scores[3];
                        status.teamScore1_L3 = scores[5];
                    } catch (IndexOutOfBoundsException e) {
                    }
                }

                final int[] gids = datas.getIntArray("gids");
                // Teams are resolved only when at least two gids are present. Both ids reset to 0,
                // and only a positive id counts as found.
                if (null != gids && 2 <= gids.length) {
                    status.teamId0 = 0;
                    status.teamId1 = 0;
                    // Linear scan of mTeamTable. One entry can fill both sides when gids[0] equals
                    // gids[1], and the scan stops once both ids are positive.
                    for (final Team t : mTeamTable) {
                        // 両チームが見つかっていれば打ち切り
                        if (0 < status.teamId0 && 0 < status.teamId1) break;

                        // GIDからチーム特定をする。
                        try{
                            // Name and color are copied, and members go into a new array, so the
                            // status shares no array with the table. If name or color is null, new
                            // String throws; the catch leaves teamId set but that side's name,
                            // color and members unset for this entry.
                            if (t.gid == gids[0]) {
                                status.teamId0 = t.gid;
                                status.teamName0 = new String(t.name);
                                status.teamColor0 = new String(t.color);
                                if (null != t.members) {
                                    status.teamMember0 = new String[t.members.length];
                                    for (int mi = 0; mi < status.teamMember0.length; ++mi) {
                                        status.teamMember0[mi] = t.members[mi];
                                    }
                                }
                            }
                            if (t.gid == gids[1]) {
                                status.teamId1 = t.gid;
                                status.teamName1 = new String(t.name);
                                status.teamColor1 = new String(t.color);
                                if (null != t.members) {
                                    status.teamMember1 = new String[t.members.length];
                                    for (int mi = 0; mi < status.teamMember1.length; ++mi) {
                                        status.teamMember1[mi] = t.members[mi];
                                    }
                                }
                            }
                        }catch (NullPointerException e){
                            // Do nothing.
                        }catch (IndexOutOfBoundsException e){
                            // Do nothing.
                        }
                    }
                }

                // 遅延状態判定
                status.isDelaying = (null != mFromAction
                        && mFromAction != ActionType.Init
                        && mFromAction != ActionType.State
                        && mFromAction != ActionType.Undo);
                // isDelaying is true for Mark, GameStart, GameEnd, ScoreAdd, ScoreEdit and
                // Caption, the actions whose lists end in DelayTimerTask. isMarksDelaying is true
                // only for Mark and is read by UndoForOverwriteTask.
                status.isMarksDelaying = (ActionType.Mark == mFromAction);
                // 表示数指定
                status.nameDispLen = mTeamNameDispLen;
                // Like nameDispLen above, these come from the specs response or keep the field
                // defaults 12, 15, 24, 30 and 16 when no specs were applied.
                status.playerNameDispLen = mPersonNameDispLen;
                status.playerNamesDispCount = mTeamMbrsDispCount;
                status.gameTitleDispLen = mGameTitleDispLen;
                status.captionDispLen = mCaptionDispLen;

                status.gameTitle = datas.getString("gameTitle");
                status.caption = datas.getString("captionComment");

                final int sportsId = datas.getInt("sportsId");
                status.rule = new RuleConfig(sportsId);
            }

            // Stored before the callback runs, so later lists' TiebreakTask and
            // UndoForOverwriteTask compare against this status.
            mState = status;
            if (null != callback) {
                callback.onStatusModified(true, status);
            }
        }

        /**
         * Only reports the error. Unlike the specs and team-table handlers, it neither aborts
         * mTasks nor arms a timer here.
         */
        @Override
        public void onErrorResponsed(int type, int code) {
            if(null != callback){
                callback.onError(type, code);
            }
        }
    }
    /** チーム登録タスク*/
    private class SetTeamTask extends BaseTask{
        /**
         * A copy of the team; its gid is 0 because the copy constructor does not copy gid, until a
         * response sets it.
         */
        private Team mTeam;

        public SetTeamTask(final Team team){
            if(null != team){
                this.mTeam = new Team(team);
            }
        }

        /**
         * contains uses Team.equals, so an entry with the same name, parsed color and members
         * counts as already registered, whatever its gid.
         */
        @Override
        public NextAction onRequest() {
            // TeamTableに既に存在するときは登録しない。
            if(TagAction.this.mTeamTable.contains(mTeam)){
                return NextAction.Skip;
            }

            if(TagAction.this.httpFunction != null) {
                final String[] names = {
                        this.mTeam.name,
                };
                if (TagAction.this.httpFunction.requestSetTeam(names, this.mTeam.color, this.mTeam.members)) {
                    return NextAction.Wait;
                }
            }
            return NextAction.Skip;
        }

        @Override
        public void onResponsed(boolean pass, DataBundle datas) {
            // On success, the first returned gid is taken and the team is added unless an equal
            // one is already listed. A failure, or a pass without data, is reported as
            // onTagging(pass, GameStart), so a pass with no data reports true.
            if(pass && null != datas){
                final int[] gids = datas.getIntArray("gids");
                if(null != gids && 1<=gids.length && !TagAction.this.mTeamTable.contains(this.mTeam)) {
                    this.mTeam.gid = gids[0];
                    // 先頭のgidのみ用いる
                    TagAction.this.mTeamTable.add(this.mTeam);
                }
            }else if(null != callback){
                callback.onTagging(pass, ActionType.GameStart);
            }
        }

        @Override
        public void onErrorResponsed(int type, int code) {
            if(null != callback){
                callback.onError(type, code);
            }
        }
    }

    /** マーカー行動タスク*/
    private class MarkerTask extends BaseTask{
        private MarkType mMarkType = null;

        public MarkerTask(final MarkType type){
            this.mMarkType = type;
        }

        @Override
        public NextAction onRequest() {
            if(null != TagAction.this.httpFunction
                    && TagAction.this.httpFunction.requestMarker(mMarkType.getTid())){
                return NextAction.Wait;
            }
            return NextAction.Skip;
        }

        @Override
        public void onResponsed(boolean pass, DataBundle datas) {
            // Reported for success and failure alike, before the StateTask that follows in the
            // same list.
            if(null != callback){
                callback.onTagging(pass, ActionType.Mark);
            }
        }

        @Override
        public void onErrorResponsed(int type, int code) {
            if(null != callback){
                callback.onError(type, code);
            }
        }
    }

    /** ゲーム開始行動タスク*/
    private class GameStartTask extends BaseTask{
        private TagTypes.RuleConfig mRule = null;
        private String mGameTitle = null;
        private Team mTeam0 = null;
        private Team mTeam1 = null;
        /**
         * These stay -1 when a team is not found in mTeamTable.
         */
        private int mTeamId0 = -1;
        private int mTeamId1 = -1;

        /**
         * 呼び出し側スレッドの判断用ローカルハンドラ
         */
        private Handler mLocalHandler;

        /**
         * Copies all inputs. The Handler binds to the calling thread's Looper, so gameStart() must
         * run on a thread that has one; onRequest compares its own thread against that one.
         */
        public GameStartTask(final RuleConfig rule, final String gameTitle,
                             Team team0, Team team1){
            this.mRule = new TagTypes.RuleConfig(rule);
            if(null != gameTitle){
                this.mGameTitle = new String(gameTitle);
            }
            if(null != team0){
                this.mTeam0 = new Team(team0);
            }
            if(null != team1){
                this.mTeam1 = new Team(team1);
            }
            this.mLocalHandler = new Handler();

        }

        @Override
        public NextAction onRequest() {
            try{
                // TeamTableにあるなら既存のgidを使う
                int i;
                // indexOf gives -1 when no equal team is listed, and get(-1) throws
                // IndexOutOfBoundsException, which leaves the id at -1. The gid must come from the
                // table entry because this copy's own gid is 0.
                i = TagAction.this.mTeamTable.indexOf(mTeam0);
                this.mTeamId0 = TagAction.this.mTeamTable.get(i).gid;
            } catch (NullPointerException e) {
                // do nothing.
            } catch (IndexOutOfBoundsException e){
                // do nothing.
            }

            try{
                int i;
                i = TagAction.this.mTeamTable.indexOf(mTeam1);
                this.mTeamId1 = TagAction.this.mTeamTable.get(i).gid;
            } catch (NullPointerException e) {
                // do nothing.
            } catch (IndexOutOfBoundsException e){
                // do nothing.
            }

            // チーム取得&検索結果が不完全な場合は即終了
            if (0 >= this.mTeamId0
            || 0 >= this.mTeamId1
            || this.mTeamId0 == this.mTeamId1) {
                // 生成元と異なるスレッドで実行中ならタスク未完了のコールバックを返却する。
                if(Thread.currentThread() != mLocalHandler.getLooper().getThread()) {
                    // The request is skipped when either id is not positive or both are the same;
                    // for example, -1 means not found, and 5 and 5 means both teams matched one
                    // entry. A failure callback is sent only when running on a thread other than
                    // the creating one.
                    if (null != callback) {
                        callback.onTagging(false, ActionType.GameStart);
                    }
                }
                return NextAction.Skip;
            }

            if(null != TagAction.this.httpFunction
                    && TagAction.this.httpFunction.requestGameStart(this.mRule.getId(), this.mGameTitle, this.mTeamId0, this.mTeamId1)){
                return NextAction.Wait;
            }
            return NextAction.Skip;
        }

        @Override
        public void onResponsed(boolean pass, DataBundle datas) {
            // Reports the game-start result before the following StateTask refreshes the status.
            if(null != callback){
                callback.onTagging(pass, ActionType.GameStart);
            }
        }

        @Override
        public void onErrorResponsed(int type, int code) {
            if(null != callback){
                callback.onError(type, code);
            }
        }
    }

    /** ゲーム終了行動タスク*/
    private class GameEndTask extends BaseTask{
        @Override
        public NextAction onRequest() {
            if(null != TagAction.this.httpFunction
                    && TagAction.this.httpFunction.requestGameEnd()){
                return NextAction.Wait;
            }
            return NextAction.Skip;
        }

        @Override
        public void onResponsed(boolean pass, DataBundle datas) {
            // Reports the game-end result before the following StateTask refreshes the status.
            if(null != callback){
                callback.onTagging(pass, ActionType.GameEnd);
            }
        }

        @Override
        public void onErrorResponsed(int type, int code) {
            if(null != callback){
                callback.onError(type, code);
            }
        }
    }

    /** スコア加点行動タスク*/
    private class ScoreAddTask extends BaseTask{
        private int mLayer;
        private int mId;
        private int mPoint1;
        private int mPoint2;
        private int mPoint3;

        public ScoreAddTask(int layer, int teamIndex, int p1, int p2, int p3){
            this.mLayer = layer;
            this.mId = teamIndex;
            this.mPoint1 = p1;
            this.mPoint2 = p2;
            this.mPoint3 = p3;
        }

        @Override
        public NextAction onRequest() {
            // httpFunction is final and always set by the constructor, so no null check is used
            // here.
            return TagAction.this.httpFunction.requestAddScore(mLayer, mId, mPoint1, mPoint2, mPoint3)
                ? NextAction.Wait : NextAction.Skip;
        }

        @Override
        public void onResponsed(boolean pass, DataBundle datas) {
            if(null != callback){
                callback.onTagging(pass, ActionType.ScoreAdd);
            }
        }

        @Override
        public void onErrorResponsed(int type, int code) {
            if(null != callback){
                callback.onError(type, code);
            }
        }
    }

    /** スコア修正行動タスク*/
    private class ScoreEditTask extends BaseTask{
        private int mLayer;
        private int mId0;
        private int mSet0;
        private int mPoint0;
        private int mId1;
        private int mSet1;
        private int mPoint1;

        public ScoreEditTask(int layer,
                             int id0, int set0, int point0,
                             int id1, int set1, int point1){
            this.mLayer = layer;
            this.mId0 = id0;
            this.mSet0 = set0;
            this.mPoint0 = point0;
            this.mId1 = id1;
            this.mSet1 = set1;
            this.mPoint1 = point1;
        }

        @Override
        public NextAction onRequest() {
            // Sends the layer and both teams' three values in constructor order.
            return TagAction.this.httpFunction.requestEditScore(mLayer, mId0, mSet0, mPoint0, mId1, mSet1, mPoint1)
                ? NextAction.Wait : NextAction.Skip;
        }

        @Override
        public void onResponsed(boolean pass, DataBundle datas) {
            if(null != callback){
                callback.onTagging(pass, ActionType.ScoreEdit);
            }
        }

        @Override
        public void onErrorResponsed(int type, int code) {
            if(null != callback){
                callback.onError(type, code);
            }
        }
    }

    /** キャプション行動タスク*/
    private class CaptionTask extends BaseTask{
        private String mCaption = null;

        public CaptionTask(final String caption){
            this.mCaption = caption;
        }

        @Override
        public NextAction onRequest() {
            if(null != TagAction.this.httpFunction
                    && TagAction.this.httpFunction.requestCaption(mCaption)){
                return NextAction.Wait;
            }
            return NextAction.Skip;
        }

        @Override
        public void onResponsed(boolean pass, DataBundle datas) {
            if(null != callback){
                callback.onTagging(pass, ActionType.Caption);
            }
        }

        @Override
        public void onErrorResponsed(int type, int code) {
            if(null != callback){
                callback.onError(type, code);
            }
        }
    }

    /** タイブレーク行動タスク*/
    private class TiebreakTask extends BaseTask{
        private boolean mIsTiebreak;

        public TiebreakTask(final boolean isTiebreak){
            this.mIsTiebreak = isTiebreak;
        }

        @Override
        public NextAction onRequest(){
            boolean isSuccess = false;
            // Nothing is sent without a cached state. Example: a stored isTiebreak of false with
            // an argument of true sends requestTiebreakStart, while equal values send nothing.
            if(null != mState){
                // 現在の状態と指定が異なる場合のみリクエストする。
                if(!mState.isTiebreak && this.mIsTiebreak){
                    isSuccess = (null != httpFunction)
                                ? httpFunction.requestTiebreakStart()
                                : false;
                }else if(mState.isTiebreak && !this.mIsTiebreak){
                    isSuccess = (null != httpFunction)
                                ? httpFunction.requestTiebreakEnd()
                                : false;
                }
            }
            return isSuccess ? NextAction.Wait : NextAction.Skip;
        }

        /**
         * No callback is made; the new tiebreak mode shows in the status fetched by the StateTask
         * later in the list.
         */
        @Override
        public void onResponsed(boolean isSucceed, DataBundle datas) {
        }

        @Override
        public void onErrorResponsed(int type, int code){
            if(null != callback){
                callback.onError(type, code);
            }
        }
    }

    /** Undo行動タスク*/
    private class UndoTask extends BaseTask{
        @Override
        public NextAction onRequest() {
            // Sends the undo unconditionally; the state checks live in UndoForOverwriteTask.
            final boolean isSuccess = (null != httpFunction) ? httpFunction.requestUndo() : false;
            return isSuccess ? NextAction.Wait : NextAction.Skip;
        }

        @Override
        public void onResponsed(boolean isSucceed, DataBundle datas) {
            if(null != callback){
                callback.onTagging(isSucceed, ActionType.Undo);
            }
        }

        @Override
        public void onErrorResponsed(int type, int code) {
            if(null != callback){
                callback.onError(type, code);
            }
        }
    }





    /**
     * 以下、コールバック
     */
    private class TagActionCallbackImpl implements TagHttpImpl.Callback {

        @Override
        public void onErrorResponsed(int type, int code) {
            // Errors and responses go only to the queue; the task hooks see them only through
            // mTasks.
            if(null != mTasks) mTasks.onErrorResponsed(type, code);
        }

        @Override
        public void onResponsed(boolean pass, DataBundle datas) {
            if(null != mTasks) mTasks.onResponsed(pass, datas);
        }
    }

    /**
     * <p>各処理のコールバック.</p>
     * <ul>
     * <li>{@link #onTagging(boolean, ActionType)}</li>
     * <li>{@link #onStatusModified(boolean, TagTypes.TagStatus)}</li>
     * <li>{@link #onError(int, int)}</li>
     * </ul>
     */
    public interface Callback {
        /** 各非同期タスクの処理結果を通知する.*/
        void onTagging(boolean isSuccess, ActionType type);
        /**
         * 取得したステータスを通知する.
         * @param isSuccess 成否
         * @param status 取得したステータス. 応答データが無い場合は null
         */
        void onStatusModified(boolean isSuccess, TagStatus status);
        /**
         * 通信エラーが発生した
         * @param errtype 通信エラー種別
         * @param errcode エラーコード
         */
        void onError(int errtype, int errcode);
    }

    /** タグ行動種別*/
    public enum ActionType{
        /**
         * Init, State and Undo are the actions whose status leaves isDelaying false.
         */
        Init,
        State,

        Mark, GameStart, GameEnd,
        ScoreAdd, ScoreEdit,
        Caption, Undo

    }

    /**
     * getLayer gives the layer count sent with add and edit requests: Point 1, Set 2, TennisGame
     * 2, TennisSet 3.
     */
    public enum ScoreTarget {
        /** 1見出しのみの単純累計スコアを設定する*/
         Point(1),
        /** 2見出しのSET数/ゲーム数スコアを設定する*/
         Set(2),
        /** テニス専用 L2のSET数とゲーム数スコアを設定する*/
        TennisGame(2),
        /** テニス専用 L3のゲーム数スコアを設定する*/
        TennisSet(3);

        private int layer;
        ScoreTarget(int layerCount){
            this.layer = layerCount;
        }

        public int getLayer(){
            return this.layer;
        }
    }

    /**
     * チーム情報
     */
    private static class Team{
        /**
         * -1 for teams built by gameStart, 0 for copies, and the server's value for table entries.
         */
        public int gid;
        public String name;
        public String color;
        public String[] members;

        /**
         * Copies the strings and clones the members array; a null argument leaves that field null.
         */
        public Team(final int gid, final String name, final String color, final String[] members){
            this.gid = gid;
            if(null != name){
                this.name = new String(name);
            }
            if(null != color){
                this.color = new String(color);
            }
            if(null != members){
                this.members = members.clone();
            }
        }

        /**
         * Copies name, color and members but not gid, which stays 0; a null source gives a team
         * with all fields null.
         */
        public Team(final Team another){
            if(null != another){
                if(null != another.name){
                    this.name = new String(another.name);
                }
                if(null != another.color){
                    this.color = new String(another.color);
                }
                if(null != another.members){
                    this.members = another.members.clone();
                }
            }
        }


        @Override
        public boolean equals(Object over) {
            if(null != over){
                // Teams match on name (null-safe), on the int that CssColor.parseColor returns,
                // and on members; gid is ignored, so a server entry equals a locally built team
                // with the same data.
                boolean isSame = (null == this.name) ? (null == ((Team)over).name) : this.name.equals(((Team)over).name);
                if(!isSame) return false;

                int thisColor = 0, overColor = 0;
                // An unparsable color counts as 0, so it matches another unparsable color or any
                // color that parses to 0.
                try{
                    thisColor = CssColor.parseColor(this.color);
                }catch (IllegalArgumentException e){
                    // Do nothing.
                }
                try{
                    overColor = CssColor.parseColor(((Team)over).color);
                }catch (IllegalArgumentException e){
                    // Do nothing.
                }

                if(thisColor != overColor) return false;

                return (this.equalsMembers(((Team)over)));
            }
            return false;
        }

        /**
         * メンバーが完全一致している場合のみ true
         * @param another 比較対象
         * @return 完全一致なら true<br>
         * 不正 or 不一致なら false
         */
        public boolean equalsMembers(final Team another){
            if(null != another){
                // Element-by-element comparison in order; two null arrays match, while exactly one
                // null array does not.
                if(null != this.members && null != another.members){
                    return (Arrays.equals(this.members, another.members));
                }
                else{
                    return (null == this.members && null == another.members);
                }
            }
            return false;
        }
    }
}
