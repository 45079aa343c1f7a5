/*
 * Runs a queue of Task objects one at a time on the thread that created the instance. execute
 * starts a pass: request drops each head task whose onRequest returns Skip. It pauses when one
 * returns Wait, or ends when the list empties, abort is set, or Stop is returned; ending clears
 * the list and clears the running flag. While paused, onResponsed or onErrorResponsed delivers the
 * result to the head task, removes it and resumes request. Methods that touch the list go through
 * runOnCreatedThread, so list changes run on the creating thread.
 */
package com.renvetro.everio_sync_v3.platform.http;

import android.os.Handler;

import com.renvetro.everio_sync_v3.platform.data.DataBundle;

import java.util.ArrayList;

/**
 * 非同期処理型
 * 積まれたタスクを生成スレッド上で順番に実行します。
 *
 */
public class TagSerialTask {
    private static final String TAG = "EVERIO TagSerialTask";
    private static final boolean D = false;

    public enum NextAction {
        // 待機
        Wait,
        // リクエスト要求やイベント待ちを行わず、次をリクエストする
        Skip,
        // リクエスト要求やイベント待ちを行わず終了する
        Stop,
        /**
         * Returned only by execute, when a pass is still running.
         */
        Busy
    }

    public interface Task {
        NextAction onRequest();
        void onResponsed(boolean ret, DataBundle data);
        void onErrorResponsed(int code, int errcode);
    }

    public static class TaskList extends ArrayList<Task> {
        private static final long serialVersionUID = 5387946699650343318L;
    }

    /**
     * new Handler() binds to the Looper of the constructing thread, so the constructor must run on
     * a thread that has one.
     */
    private Handler mHandler = new Handler();
    private volatile TaskList mTaskList = new TaskList();
    private volatile NextAction mRet;
    volatile private boolean mIsAbort = false;
    volatile private boolean mIsRunning = false;

    public TagSerialTask() {
    }

    /**
     * 追加情報を積みます。
     *
     * @param taskList 積むタスク
     *
     */
    public void pushTaskList(final ArrayList<Task> taskList) {
        if (taskList != null) {
            runOnCreatedThread(new Runnable() {
                @Override
                public void run() {
                    TagSerialTask.this.mTaskList.addAll(taskList);
                }
            });
        }
    }

    /**
     * リクエストを止めます。
     *
     */
    public void abort() {
        // Only sets the flag; the next request call then clears the list, returns Stop and ends
        // the pass, and pending responses are not delivered to tasks.
        TagSerialTask.this.mIsAbort = true;
    }

    /**
     * リクエスト中か確認します。
     *
     * @return true: リクエスト中
     *
     */
    public boolean isRunning() {
        return mIsRunning;
    }

    /**
     * リクエストを行います。
     *
     */
    public NextAction execute() {
        // Off the creating thread the pass is only posted, so execute returns whatever mRet holds
        // at that moment, which is Skip unless the posted pass has already run; on the creating
        // thread it returns the pass's result.
        mRet = NextAction.Skip;
        if (mIsRunning == true) {
            // A pass stays running while a task waits, until request ends it with Stop.
            return NextAction.Busy;
        }

        runOnCreatedThread(new Runnable() {
            @Override
            public void run() {
                mIsAbort = false;
                mIsRunning = true;
                mRet = request();
            }
        });
        return mRet;
    }

    /**
     * 実際のリクエストを行います。
     *
     */
    private NextAction request() {
        NextAction ret = NextAction.Skip;
        // Trace with tasks [A, B]: A returns Skip and is removed; B returns Wait, so the loop ends
        // with B still at the head, running stays true, and Wait is returned.
        while (ret == NextAction.Skip && mIsAbort == false && mTaskList.isEmpty() == false) {
            ret = mTaskList.get(0).onRequest();
            if (ret == NextAction.Skip) {
                mTaskList.remove(0);
            }
        }
        // Stop drops every remaining task, including the one that returned Stop, and an empty list
        // also ends the pass with Stop.
        if (mTaskList.isEmpty() || mIsAbort || ret == NextAction.Stop) {
            mTaskList.clear();
            ret = NextAction.Stop;
            mIsRunning = false;
        }
        return ret;
    }

    /**
     * レスポンスがあった際に呼び出されます。
     *
     * @param ret レスポンス結果
     * @param data レスポンスデータ
     *
     */
    public void onResponsed(final boolean ret, final DataBundle data) {
        runOnCreatedThread(new Runnable() {
            @Override
            public void run() {
                // When aborted, the head task gets no callback, and the following request call
                // clears the list and stops.
                if (mTaskList.isEmpty() == false && mIsAbort == false) {
                    mTaskList.get(0).onResponsed(ret, data);
                    mTaskList.remove(0);
                }
                request();
            }
        });
    }

    /**
     * エラーレスポンスがあった際に呼び出されます。
     *
     * @param startCode エラー種別
     * @param finishCode エラーコード
     *
     */
    public void onErrorResponsed(final int startCode, final int finishCode) {
        runOnCreatedThread(new Runnable() {
            @Override
            public void run() {
                if (mTaskList.isEmpty() == false && mIsAbort == false) {
                    mTaskList.get(0).onErrorResponsed(startCode, finishCode);
                    mTaskList.remove(0);
                }
                request();
            }
        });
    }

    private void runOnCreatedThread(Runnable runnable) {
        // Code already on the creating thread runs at once, so its effects are visible before the
        // call returns; calls from other threads are queued to that thread's Looper.
        if (Thread.currentThread() == mHandler.getLooper().getThread()) {
            runnable.run();
        } else {
            mHandler.post(runnable);
        }
    }
}
