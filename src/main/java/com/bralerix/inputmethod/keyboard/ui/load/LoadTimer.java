/*
 * Times a load with the monotonic elapsedRealtime clock. onStart records the start and resets the
 * counters, every progress call increments count, and a progress call for task 0 stamps endTime.
 */
package com.bralerix.inputmethod.keyboard.ui.load;

import android.os.SystemClock;

/**
 * @desc 加载计时使用类
 */
public class LoadTimer extends LoadCallback {
    private long startTime;
    private long readyTime;
    private long endTime;
    private int count;

    @Override
    public void onStart() {
        super.onStart();
        startTime = SystemClock.elapsedRealtime();
        readyTime = 0;
        count = 0;
    }

    @Override
    public void onFinish() {
        long costTime = SystemClock.elapsedRealtime() - startTime;
    }

    public void onPreload(int taskId, String taskName){

    }

    public void onReset(){

    }

    @Override
    public void onLoadProgress(int taskId, String payload, boolean isChanged) {
        count++;
        if(taskId == 0){
            // Each later task-0 progress call overwrites endTime, so it holds the most recent one.
            endTime = SystemClock.elapsedRealtime();
        }
    }
}
