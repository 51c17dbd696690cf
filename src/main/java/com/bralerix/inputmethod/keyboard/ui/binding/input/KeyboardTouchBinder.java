/*
 * Routes raw touches on the bound keyboard view to one of two handlers, after letting a visible
 * popup take a fresh press first. onBind picks the route once. A GestureTracker is created only
 * when the device lacks distinct multitouch; otherwise each event goes to the tracker that
 * KeyboardView returns for the action's pointer id. Move tasks arrive over the event bus and are
 * kept in the MoveHandler, which the listener clears on up or cancel. The bus subscription lasts
 * from onBind to onUnbind.
 */
package com.bralerix.inputmethod.keyboard.ui.binding.input;

import android.content.pm.PackageManager;
import android.view.MotionEvent;
import android.view.View;

import com.bralerix.inputmethod.keyboard.MoveHandler;
import com.bralerix.inputmethod.keyboard.internal.GestureTracker;
import com.bralerix.inputmethod.keyboard.popup.PopupManager;
import com.bralerix.inputmethod.keyboard.ui.binding.ItemBinder;
import com.bralerix.inputmethod.keyboard.ui.common.UiEvent;
import com.bralerix.inputmethod.keyboard.ui.view.keyboard.KeyboardView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class KeyboardTouchBinder extends ItemBinder {

    private KeyboardView keyboardView;
    /**
     * Holds at most one move task at a time: it is set from KEYBOARD_MOVE_TASK events and reset to
     * null when a touch ends.
     */
    private MoveHandler moveHandler = new MoveHandler();
    private GestureTracker gestureTracker;
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // When a popup is showing, a new press destroys it; if the popup is touchable it is
            // also dismissed and the press is consumed, so no key receives it.
            if (PopupManager.getInstance().isAnyShowing() && MotionEvent.ACTION_DOWN == event.getAction()) {
                PopupManager.getInstance().destroyCurrent();
                if (PopupManager.getInstance().isTouchable()) {
                    PopupManager.getInstance().dismissCurrent();
                    return true;
                }
            }
            if (null != gestureTracker) {
                // With two or more fingers down, KEYBOARD_RM_REPEAT_KEY is posted before the
                // gesture tracker sees the event.
                if (event.getPointerCount() > 1) {
                    EventBus.getDefault().post(new UiEvent(UiEvent.UiEventType.KEYBOARD_RM_REPEAT_KEY));
                }
                gestureTracker.onTouchEvent(event);
                // When the gesture ends, the pending move task is dropped so it does not run past
                // the touch.
                if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    moveHandler.setTask(null);
                }
            } else {
                // Handle different touch events.
                final int action = event.getActionMasked();
                // For ACTION_MOVE the action index is 0, so moves are handed to the tracker of the
                // first pointer in the event.
                final int index = event.getActionIndex();
                switch (action) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        moveHandler.setTask(null);
                        break;
                }
                final int pointerId = event.getPointerId(index);
                keyboardView.getPointerTracker(pointerId).onTouchEvent(event);
            }

            // Every path returns true, so the view keeps receiving the rest of each gesture.
            return true;
        }
    };

    @Override
    protected void onBind(Object data) {
        keyboardView = (KeyboardView) view;
        if (!view.getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH_DISTINCT)) {
            gestureTracker = new GestureTracker();
        }
        view.setOnTouchListener(touchListener);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onUnbind() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UiEvent event) {
        switch (event.type) {
            case KEYBOARD_MOVE_TASK:
                // The payload is cast to a MoveTask and replaces any earlier task.
                moveHandler.setTask((MoveHandler.MoveTask) event.payload);
                break;
            default:
                break;
        }
    }
}
