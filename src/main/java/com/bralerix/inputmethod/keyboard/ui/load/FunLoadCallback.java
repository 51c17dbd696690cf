/*
 * LoadCallback whose finish and progress hooks do nothing. reportItem only reads the model's data
 * item string and discards the result.
 */
package com.bralerix.inputmethod.keyboard.ui.load;

import com.bralerix.inputmethod.keyboard.ui.model.fun.FunItemModel;

/**
 * @desc fun 模式加载回调
 */
public class FunLoadCallback extends LoadCallback {
    @Override
    public void onFinish() {

    }

    @Override
    public void onLoadProgress(int taskId, String payload, boolean isChanged) {

    }

    public void reportItem(FunItemModel model){
        model.dataItem.getString();
    }
}
