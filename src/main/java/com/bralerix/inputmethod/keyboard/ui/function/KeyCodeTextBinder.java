/*
 * Attaches one shared click listener to a list of text views; a tap posts the tapped view's text
 * as KEYBOARD_CODE_TEXT.
 */
package com.bralerix.inputmethod.keyboard.ui.function;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import com.bralerix.inputmethod.keyboard.ui.binding.ItemBinder;
import com.bralerix.inputmethod.keyboard.ui.common.UiEvent;

public class KeyCodeTextBinder extends ItemBinder {

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The text is read at click time, so a label that changes after binding is sent as it
            // currently reads.
            String code = ((AppCompatTextView) v).getText().toString();
            EventBus.getDefault().post(new UiEvent(UiEvent.UiEventType.KEYBOARD_CODE_TEXT, code));
        }
    };

    @Override
    public void onBind(Object data) {
        // The data must be a list of Integer view ids; each id is looked up and must resolve to a
        // text view.
        ArrayList keys = (ArrayList) data;
        for (Object key : keys) {
            int id = (int) key;
            viewFinder.find(id).asTextView().setOnClickListener(clickListener);
        }
    }

    @Override
    protected void onUnbind() {

    }
}
