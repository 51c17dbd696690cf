/*
 * Subclass of LoadTracker that inherits its per-task timing and event handling; its progress and
 * report methods here all have empty bodies.
 */
package com.bralerix.inputmethod.keyboard.ui.load;

public class LoadReporter extends LoadTracker {
    @Override
    public void onLoadProgress(int taskId, String payload, boolean isChanged) {

    }

    public void reportName(String taskName){

    }

    public void reportCategoryTime(long time){

    }

    public void reportDetail(int taskId,
                             String taskName,
                             long timeGap,
                             String fromType){

    }
}
