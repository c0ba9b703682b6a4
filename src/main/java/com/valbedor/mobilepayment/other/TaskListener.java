package com.valbedor.mobilepayment.other;

/**
 * 后台任务的状态监听
 */
public interface TaskListener {
    void onTaskStarted(BaseTask task);

    void onTaskFinished(BaseTask task, Object result);

    void onTaskFailed(BaseTask task, boolean enabled, boolean cancelled, Throwable t);
}
