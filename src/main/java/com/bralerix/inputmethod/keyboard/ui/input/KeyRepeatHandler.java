/*
 * Runs the timers behind key repeat, long press, the typing state and periodic pointer updates,
 * all as messages on one Handler, and carries out the long-press action. Pointer trackers start
 * and cancel timers through the RepeatListener methods, and when a message fires the handler calls
 * back into the tracker or into dispatchKeyAction. Timer lengths come from the keyboard view's
 * styled attributes in onBind, and EventBus events can drop pending repeat and long-press
 * messages.
 */
package com.bralerix.inputmethod.keyboard.ui.input;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;

import com.nordara.keyboard.theme.fcbarcelona.R;
import com.bralerix.inputmethod.keyboard.action.KeyboardActionListener;
import com.bralerix.inputmethod.keyboard.MoveHandler;
import com.bralerix.inputmethod.keyboard.PointerTracker;
import com.bralerix.inputmethod.keyboard.key.Key;
import com.bralerix.inputmethod.keyboard.ui.binding.ItemBinder;
import com.bralerix.inputmethod.keyboard.ui.common.UiEvent;
import com.bralerix.inputmethod.keyboard.ui.view.keyboard.KeyboardView;
import com.bralerix.inputmethod.keyboard.voice.VoiceInputChecker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class KeyRepeatHandler extends ItemBinder implements PointerTracker.RepeatListener {
    private KeyboardView keyboardView;
    private int typingTimeout;
    private int updateInterval;

    /**
     * Long-press action for the tracker's key. An auto-more-key sends its first more key as a full
     * press, code input and release and stops there; any other key may also trigger the fixed
     * actions below and then posts KEYBOARD_SHOW_MORE, which KeyPreviewPopup turns into a
     * more-keys panel when the key has more keys.
     */
    private void dispatchKeyAction(PointerTracker tracker){
        Key key = tracker.getKey();
        if(key == null) return;
        int code = key.getCode();
        KeyboardActionListener keyboardActionListener = keyboardView.getActionListener();
        if(key.isAutoMoreKey()){
            int moreKeyCode = key.getMoreKeys()[0].code;
            tracker.onLongPressed();
            keyboardActionListener.onPressKey(moreKeyCode, key, 0, true);
            keyboardActionListener.onCodeInput(moreKeyCode, -1, -1, false);
            keyboardActionListener.onReleaseKey(moreKeyCode, false);
            return;
        }
        // Code -10 does not return, so after sending -6 it still reaches the show-more post.
        if(code == -10){
            tracker.onLongPressed();
            keyboardActionListener.onPressKey(-6, key, 0, true);
            keyboardActionListener.onCodeInput(-6, -1, -1, false);
            keyboardActionListener.onReleaseKey(-6, false);
        }
        // Code 32 posts code -7 only when voice input is available; otherwise it falls through to
        // the show-more post.
        if(code == 32 && VoiceInputChecker.isVoiceInputAvailable()){
            tracker.onLongPressed();
            final UiEvent.UiEventParams params = new UiEvent.UiEventParams(-7,null,-1,-1,false);
            EventBus.getDefault().post(new UiEvent(UiEvent.UiEventType.KEYBOARD_CODE_INPUT,params));
        }
        if(code == -21){
            EventBus.getDefault().post(new UiEvent(UiEvent.UiEventType.KEYBOARD_MOVE_TASK, MoveHandler.MoveTask.top));
        }else if(code == -22){
            EventBus.getDefault().post(new UiEvent(UiEvent.UiEventType.KEYBOARD_MOVE_TASK, MoveHandler.MoveTask.bottom));
        }else if(code == -23){
            EventBus.getDefault().post(new UiEvent(UiEvent.UiEventType.KEYBOARD_MOVE_TASK, MoveHandler.MoveTask.left));
        }else if(code == -24){
            EventBus.getDefault().post(new UiEvent(UiEvent.UiEventType.KEYBOARD_MOVE_TASK, MoveHandler.MoveTask.right));
        }
        EventBus.getDefault().post(new UiEvent(UiEvent.UiEventType.KEYBOARD_SHOW_MORE,tracker));

    }

    /**
     * Modifier and alt-code keys leave the typing state untouched. Other keys first clear it and
     * drop the pending end message; codes 32 and 10 then leave it cleared, while the rest mark the
     * keyboard typing until typingTimeout ms pass with no further such key, e.g. with 500 each key
     * pushes the end 500 ms later.
     */
    @Override
    public void startTypingTimer(Key key) {
        if (key.isModifier()||key.isAltCode()) {
            return;
        }
        handler.removeMessages(0);
        keyboardView.getKeyboard().setTyping(false);
        final int code = key.getCode();
        if (code == 32 || code == 10) {
            return;
        }
        Message msg = handler.obtainMessage(0);
        handler.sendMessageDelayed(msg, typingTimeout);
        keyboardView.getKeyboard().setTyping(true);
    }

    @Override
    public void startUpdateTimer(PointerTracker tracker) {
        // A zero or negative interval from the attributes turns periodic updates off.
        if (updateInterval <= 0) {
            return;
        }
        // Removing first keeps at most one pending update per tracker.
        handler.removeMessages(4,tracker);
        Message msg = handler.obtainMessage(4,tracker);
        handler.sendMessageDelayed(msg,updateInterval);
    }

    @Override
    public void startLongPressTimer(PointerTracker tracker, int delay) {
        // Any pending long press, of any tracker, is cancelled before scheduling; a delay of 0 or
        // less then only cancels.
        cancelKeyAction();
        if (delay <= 0) {
            return;
        }
        Message msg = handler.obtainMessage(2,tracker);
        handler.sendMessageDelayed(msg, delay);
    }

    @Override
    public void startKeyRepeatTimer(PointerTracker tracker,int repeatCount,int delay) {
        final Key key = tracker.getKey();
        if (key == null || delay == 0) return;
        // arg1 carries the key code and arg2 the repeat count, both handed back to
        // tracker.onKeyRepeat when the message fires.
        Message msg = handler.obtainMessage(1,key.getCode(),repeatCount,tracker);
        handler.sendMessageDelayed(msg,delay);
    }

    @Override
    protected void onBind(Object data) {
        keyboardView = (KeyboardView)view;
        AttributeSet attrs = (AttributeSet)data;
        final Context context = view.getContext();

        TypedArray a =context.obtainStyledAttributes(attrs, com.keyboard.core.R.styleable.MainKeyboardView,
                R.attr.mainKeyboardViewStyle, R.style.MainKeyboardView);
        // Both timer lengths default to 0 when the attribute is absent.
        typingTimeout = a.getInt(34,0);
        updateInterval = a.getInt(19,0);
        a.recycle();
        EventBus.getDefault().register(this);
    }

    /**
     * True while a typing-end message is pending, that is, within typingTimeout of the last key
     * that started the timer.
     */
    @Override
    public boolean isTypingState() {
        return handler.hasMessages(0);
    }

    @Override
    public void cancelKeyAction() {
        handler.removeMessages(2);
    }

    @Override
    public void cancelUpdateTimer(PointerTracker tracker) {
        handler.removeMessages(4,tracker);
    }

    @Override
    public void cancelRepeats() {
        handler.removeMessages(1);
        handler.removeMessages(2);
    }

    @Override
    public void cancelAllUpdateTimers() {
        handler.removeMessages(4);
    }

    @Override
    protected void onUnbind() {
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UiEvent event){
        if(event.type == UiEvent.UiEventType.KEYBOARD_RM_REPEAT_KEY){
            handler.removeMessages(1);
        }else if(event.type == UiEvent.UiEventType.KEYBOARD_RM_LONG_PRESS){
            handler.removeMessages(2);
        }
    }

    // 0: typing state ends, 1: key repeat, 2: long press, 4: periodic tracker update
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // For message 0 obj is null; the cast still succeeds and tracker goes unused in that
            // case.
            final PointerTracker tracker = (PointerTracker)msg.obj;
            switch (msg.what){
                case 0:
                    keyboardView.getKeyboard().setTyping(false);
                    break;
                case 1:
                    tracker.onKeyRepeat(msg.arg1,msg.arg2);
                    break;
                case 2:
                    dispatchKeyAction(tracker);
                    break;
                case 4:
                    tracker.updateByTimer(SystemClock.uptimeMillis());
                    // Reschedules itself, so updates repeat every updateInterval until
                    // cancelUpdateTimer or cancelAllUpdateTimers removes the message.
                    startUpdateTimer(tracker);
                    break;
            }
        }
    };
}
