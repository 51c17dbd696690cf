package com.bralerix.inputmethod.keyboard;

import android.view.MotionEvent;

import com.android.inputmethod.latin.utils.CoordinateUtils;
import com.bralerix.inputmethod.keyboard.action.KeyboardActionListener;
import com.bralerix.inputmethod.keyboard.key.Key;
import com.bralerix.inputmethod.keyboard.settings.KeyboardSettings;
import com.bralerix.inputmethod.keyboard.service.loader.ServiceManager;
import com.bralerix.inputmethod.keyboard.service.loader.ServiceType;
import com.bralerix.inputmethod.keyboard.ui.view.keyboard.KeyboardView;
import com.nordara.keyboard.theme.fcbarcelona.R;

/**
 * Follows one finger on a keyboard view. The key under the finger is pressed on touch down and
 * typed when the finger lifts; sliding to another key presses that one instead. A held delete key
 * repeats; holding another key starts the long press, which may open a more-keys panel, and the
 * finger's further moves then go to that panel.
 */
public class PointerTracker {

    /** Runs the timers of typing, key repeat, long press and periodic updates. */
    public interface RepeatListener {
        void startTypingTimer(Key key);

        void startUpdateTimer(PointerTracker tracker);

        void startLongPressTimer(PointerTracker tracker, int delay);

        void startKeyRepeatTimer(PointerTracker tracker, int repeatCount, int delay);

        boolean isTypingState();

        void cancelKeyAction();

        void cancelUpdateTimer(PointerTracker tracker);

        void cancelRepeats();

        void cancelAllUpdateTimers();
    }

    /** Shows what the finger presses: the key preview, and the sliding and gesture previews. */
    public interface PreviewListener {
        void showKeyPreview(PointerTracker tracker);

        void dismissKeyPreview(PointerTracker tracker);

        void hidePreviews(boolean clearKeyboardCache);

        void invalidateKey(Key key);

        void showSlidingPreview(PointerTracker tracker);

        void dismissSlidingPreview();

        void showTrail(PointerTracker tracker, boolean isKeyDown);
    }

    public final int pointerId;
    private final KeyboardView view;
    private Key currentKey;
    private int lastX;
    private int lastY;
    private Panel panel;
    /** The key was typed already, by its repeats or its long press, and is not typed on lift. */
    private boolean consumed;
    private boolean sliding;

    public PointerTracker(int pointerId, KeyboardView view) {
        this.pointerId = pointerId;
        this.view = view;
    }

    public Key getKey() {
        return currentKey;
    }

    public void getLastCoordinates(int[] out) {
        CoordinateUtils.set(out, lastX, lastY);
    }

    public boolean isInSlidingInput() {
        return sliding;
    }

    /** A more-keys panel now takes this finger's moves. */
    public void setPanel(Panel panel) {
        this.panel = panel;
        if (panel != null) {
            consumed = true;
            panel.onKeyPress(pointerId, lastX, lastY, System.currentTimeMillis());
        }
    }

    public void onPanelCancelled() {
        panel = null;
    }

    public void onTouchEvent(MotionEvent event) {
        int index = event.findPointerIndex(pointerId);
        if (index < 0) {
            index = event.getActionIndex();
        }
        int x = (int) event.getX(index);
        int y = (int) event.getY(index);
        long time = event.getEventTime();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                onDown(x, y, time);
                break;
            case MotionEvent.ACTION_MOVE:
                onMove(x, y, time);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                onUp(x, y, time);
                break;
            case MotionEvent.ACTION_CANCEL:
                cancel();
                break;
            default:
                break;
        }
    }

    /** Called by the long press timer: the key was handled by its long press. */
    public void onLongPressed() {
        consumed = true;
        view.getPreviewListener().dismissKeyPreview(this);
    }

    /** Called by the repeat timer: types the held key again and waits for the next repeat. */
    public void onKeyRepeat(int code, int repeatCount) {
        Key key = currentKey;
        if (key == null || key.getCode() != code) {
            return;
        }
        KeyboardActionListener listener = view.getActionListener();
        listener.onPressKey(code, key, repeatCount, true);
        listener.onCodeInput(code, lastX, lastY, true);
        view.getRepeatListener().startKeyRepeatTimer(this, repeatCount + 1,
                view.getResources().getInteger(R.integer.config_key_repeat_interval));
    }

    /** Called by the update timer: takes the key under the finger again. */
    public void updateByTimer(long eventTime) {
        onMove(lastX, lastY, eventTime);
    }

    private void onDown(int x, int y, long time) {
        lastX = x;
        lastY = y;
        consumed = false;
        sliding = false;
        if (panel != null) {
            panel.onKeyPress(pointerId, x, y, time);
            return;
        }
        press(view.getKeyDetector().getNearestKey(x, y, true, false), 0);
    }

    private void onMove(int x, int y, long time) {
        lastX = x;
        lastY = y;
        if (panel != null) {
            panel.onKeyEvent(pointerId, x, y, time);
            return;
        }
        if (consumed || currentKey == null) {
            return;
        }
        Key key = view.getKeyDetector().getNearestKey(x, y, false, false);
        if (key != null && !key.equals(currentKey)) {
            sliding = true;
            release(true);
            press(key, 0);
        }
    }

    private void onUp(int x, int y, long time) {
        lastX = x;
        lastY = y;
        stopTimers();
        if (panel != null) {
            Panel released = panel;
            panel = null;
            released.onKeyRelease(pointerId, x, y, time);
            release(false);
            return;
        }
        Key key = currentKey;
        if (key != null && !consumed) {
            KeyboardActionListener listener = view.getActionListener();
            if (key.getCode() == Key.CODE_OUTPUT_TEXT) {
                listener.onTextInput(key.getOutputText());
            } else {
                listener.onCodeInput(key.getCode(), x, y, false);
            }
            view.getRepeatListener().startTypingTimer(key);
        }
        release(false);
        if (sliding) {
            sliding = false;
            view.getActionListener().onFinishSlidingInput();
        }
    }

    private void cancel() {
        stopTimers();
        if (panel != null) {
            panel.dismiss();
        }
        panel = null;
        release(false);
    }

    private void press(Key key, int repeatCount) {
        currentKey = key;
        if (key == null) {
            return;
        }
        view.getActionListener().onPressKey(key.getCode(), key, repeatCount, true);
        PreviewListener previews = view.getPreviewListener();
        if (key.hasPreview()) {
            previews.showKeyPreview(this);
        }
        previews.invalidateKey(key);
        RepeatListener timers = view.getRepeatListener();
        if (key.isRepeatable() && !sliding) {
            // The first delete goes at once, the repeats follow while the key is held.
            view.getActionListener().onCodeInput(key.getCode(), lastX, lastY, false);
            consumed = true;
            timers.startKeyRepeatTimer(this, 1, view.getResources().getInteger(R.integer.config_key_repeat_start_timeout));
        } else {
            timers.startLongPressTimer(this,
                    ((KeyboardSettings) ServiceManager.get(ServiceType.SERVICE_SETTING)).getLongpressTimeout());
        }
    }

    private void release(boolean withSliding) {
        Key key = currentKey;
        currentKey = null;
        if (key != null) {
            view.getPreviewListener().dismissKeyPreview(this);
            view.getPreviewListener().invalidateKey(key);
            view.getActionListener().onReleaseKey(key.getCode(), withSliding);
        }
    }

    private void stopTimers() {
        RepeatListener timers = view.getRepeatListener();
        timers.cancelRepeats();
    }
}
