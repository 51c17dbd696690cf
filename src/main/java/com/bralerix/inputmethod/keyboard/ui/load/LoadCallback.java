package com.bralerix.inputmethod.keyboard.ui.load;

/**
 * @desc 加载回调抽象类
 */
public abstract class LoadCallback {
    /**
     * 加载开始
     */
    public void onStart(){

    }

    /**
     * 任务完成
     */
    public abstract void onFinish();

    /**
     * 加载状态通知
     */
    public abstract void onLoadProgress(int taskId,
                                        String payload,
                                        boolean isChanged);

    /**
     * 加载任务开始
     */
    public void onLoadStart(int taskId,
                            String taskName){

    }

    /**
     * 加载任务取消
     */
    public void onCancel(int taskId){

    }
}
