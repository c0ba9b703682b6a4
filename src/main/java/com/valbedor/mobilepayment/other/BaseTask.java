/*
 * Runs a subclass's doInBackground on whichever thread calls call() or run(), and reports start,
 * result or failure to an optional TaskListener. run() delegates to call(), so the same task works
 * as a Runnable or a Callable.
 */
package com.valbedor.mobilepayment.other;

import java.util.concurrent.Callable;

/**
 * 基本任务，封装了公用操作
 */
public abstract class BaseTask implements Runnable, Callable {

    /**
     * Static, so clearing it stops doInBackground for every task at once; call() then reports
     * failure instead of doing the work, and it skips onTaskFinished.
     */
    public static boolean enabled = true;
    public boolean cancelled;
    protected TaskListener listener;

    public BaseTask(TaskListener listener) {
        this.listener = listener;
    }

    @Override
    public Object call() throws Exception {
        Object result = null;

        try {
            // 执行doInBackground之前先通知监听器
            if (listener != null) {
                listener.onTaskStarted(this);
            }

            if (enabled) {
                result = doInBackground();
            } else {
                listener.onTaskFailed(this, enabled, cancelled, null);
            }

        } catch (Throwable t) {
            // Any Throwable from onTaskStarted or doInBackground goes to onTaskFailed and the task
            // yields null, so a failed run never reaches onTaskFinished.
            if (listener != null) {
                listener.onTaskFailed(this, enabled, cancelled, t);
            }
            return null;
        }
        if (listener != null) {
            if (enabled) {
                listener.onTaskFinished(this, result);
            }
        }
        return result;
    }


    @Override
    public void run() {
        try {
            // call() already catches Throwable from the work itself, so this mainly catches
            // exceptions thrown by onTaskFinished, which runs outside that try.
            call();
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * 在后台线程中需要执行的任务内容
     * @return 返回任务执行的结果
     * @throws Exception 任务执行失败
     */
    public abstract Object doInBackground() throws Exception;
}
