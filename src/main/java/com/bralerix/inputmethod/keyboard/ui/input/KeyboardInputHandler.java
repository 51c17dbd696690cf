/*
 * Turns key presses, text commits and batch (sliding) input from the keyboard view into calls on
 * InputController, and keeps the keyboard's visual key state in step. For each key,
 * onCodeInputWithText logs it, and hides an open menu. It then offers the key to the Chinese or
 * Korean composer when one applies. Otherwise it corrects the touch coordinates, builds an
 * InputEvent2 and passes it to dispatchKeyPress, which updates the typing session. Press and
 * repeat events give haptic and audio feedback through sendKeyToIme. UiEvent posts on EventBus map
 * onto the same handlers while the binder is bound.
 */
package com.bralerix.inputmethod.keyboard.ui.input;

import android.text.TextUtils;

import com.android.inputmethod.hangul.KoreanEngine;
import com.android.inputmethod.latin.utils.CoordinateUtils;
import com.android.inputmethod.latin.InputEventSender;
import com.android.inputmethod.latin.KeyLogger;
import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.pinyin.PinyinEngine;
import com.nordara.inputmethod.InputPointers;
import com.bralerix.analytics.AnalyticsTracker;
import com.bralerix.inputmethod.keyboard.Keyboard;
import com.bralerix.inputmethod.keyboard.KeyDetector;
import com.bralerix.inputmethod.keyboard.action.KeyboardActionListener;
import com.bralerix.inputmethod.keyboard.ime.InputTarget;
import com.bralerix.inputmethod.keyboard.controller.InputController;
import com.bralerix.inputmethod.keyboard.controller.InputEvent2;
import com.bralerix.inputmethod.keyboard.key.Key;
import com.bralerix.inputmethod.keyboard.internal.KeyVisualState;
import com.bralerix.inputmethod.keyboard.typing.stats.InputSession;
import com.bralerix.inputmethod.keyboard.ui.binding.ItemBinder;
import com.bralerix.inputmethod.keyboard.ui.page.PageType;
import com.bralerix.inputmethod.keyboard.ui.common.UiEvent;
import com.bralerix.inputmethod.keyboard.ui.helper.KeyboardAccess;
import com.bralerix.inputmethod.keyboard.ui.helper.MenuAnimationConfig;
import com.bralerix.inputmethod.keyboard.ui.view.keyboard.KeyboardView;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class KeyboardInputHandler extends ItemBinder implements KeyboardActionListener {

    /**
     * Set in onBind; the key and feedback paths read it without a null check, so they rely on bind
     * having run.
     */
    private KeyboardView keyboardView;
    /**
     * Taken from InputController in onBind, where it is the same singleton that other methods
     * fetch directly.
     */
    private InputController keyboardManager;

    @Override
    public void onTextInput(String text) {

        // Null text is dropped before anything is committed or shown.
        if (text == null) {
            return;
        }

        InputController.getInstance().commitText(text);
        KeyVisualState keyVisualState = KeyboardAccess.getKeyboardState();
        if (keyVisualState != null) {
            keyVisualState.onEvent(InputEvent2.createTextEvent(text, -4),
                    null, keyboardManager.getSuggestionCount());
        }
    }

    private void sendKeyToIme(int primaryCode, Key key, int repeatCount) {

        // No feedback is given while a finger is dragging across the keyboard.
        if (keyboardView.isDraggingFinger()) {
            return;
        }

        // Every second key repeat is skipped
        boolean send = repeatCount <= 0 || repeatCount % 2 != 0;
        // With repeat counts 0, 1, 2, 3, 4 the sends are yes, yes, no, yes, no: zero or negative
        // counts and odd counts pass.
        if (!send) {
            return;
        }

        final InputEventSender inputEventSender = InputEventSender.getInstance();
        // Haptic feedback fires only on the first press (count 0), while audio plays for every
        // repeat that is sent.
        if (repeatCount == 0) {
            inputEventSender.performHapticFeedback(keyboardView);
        }

        inputEventSender.performAudioFeedback(primaryCode, key);

    }

    @Override
    public void onCodeInput(int pressedCount, int x, int y, boolean eventTime) {
        onCodeInputWithText(pressedCount, null, x, y, eventTime);
    }

    @Override
    public void onPressKey(int primaryCode, Key key, int mode, boolean isPressed) {

        KeyVisualState keyVisualState = KeyboardAccess.getKeyboardState();
        if (keyVisualState != null) {
            keyVisualState.onPressKey(primaryCode, isPressed, keyboardManager.getSuggestionCount());
            // Feedback is tied to the key state: when no state is available, neither the visual
            // press nor the feedback happens, and mode is used as the repeat count.
            sendKeyToIme(primaryCode, key, mode);
        }

    }

    @Override
    public void onEndBatchInput(InputPointers batchPointers) {
        InputController.getInstance().finishBatch(batchPointers);
    }

    @Override
    public void onUpdateBatchInput(InputPointers batchPointers) {
        InputController.getInstance().onPointerUpdate(batchPointers);
    }

    @Override
    public void onCodeInputWithText(int primaryCode, String extra, int x, int y, boolean eventTime) {

        AnalyticsTracker.getInstance().trackKeyInput();

        // A key press while the menu is open also closes the menu.
        if (MenuAnimationConfig.menuOpen) {
            EventBus.getDefault().post(new UiEvent(UiEvent.UiEventType.FUNCTION_MENU_HIDE, true));
        }

        KeyLogger.logKey(primaryCode, x, y);

        // A key the composer consumed gets no further processing here.
        if (handleCompositionKey(primaryCode, x, y)) {
            return;
        }

        // The view maps raw touch coordinates to key coordinates, and the detector corrects them
        // only when both are valid.
        int mx = keyboardView.getKeyX(x);
        int my = keyboardView.getKeyY(y);
        if (CoordinateUtils.isValidCoordinate(mx) && CoordinateUtils.isValidCoordinate(my)) {
            KeyDetector keyDetector = KeyboardAccess.getKeyboardView().getKeyDetector();
            mx = keyDetector.correctX(mx);
            my = keyDetector.correctY(my);
        }

        int keyCode = resolveKeyCode(primaryCode);
        int codePoint;
        // A positive code such as 97 becomes the code point with keyCode 0. A code such as -5 with
        // no extra text keeps keyCode -5 and gets code point -1. With extra text, -5 becomes the
        // code point and keyCode is 0.
        if (keyCode <= 0 && TextUtils.isEmpty(extra)) {
            codePoint = -1;
        } else {
            codePoint = keyCode;
            keyCode = 0;
        }

        dispatchKeyPress(InputEvent2.createKeyEvent(codePoint, keyCode, extra, mx, my, eventTime));

    }

    public void dispatchKeyPress(InputEvent2 inputEvent2) {

        InputSession inputSession = InputSession.getInstance();
        inputSession.setStartTime(System.currentTimeMillis());
        // The space-added flag is set for every event except function code -11, and never while
        // the emoji board is showing.
        if (inputEvent2.functionCode != -11 && !KeyboardAccess.isBoardShowing(PageType.BOARD_EMOJI)) {
            inputSession.setSpaceAdded(true);
        }
        inputSession.countInsertion();

        // The controller handles the event first, then the visual state is updated with the new
        // suggestion count.
        InputController.getInstance().handleKeyEvent(inputEvent2);

        KeyVisualState keyVisualState = KeyboardAccess.getKeyboardState();
        // As in onTextInput, the keyboard state is null-checked here.
        if (keyVisualState != null) {
            keyVisualState.onEvent(inputEvent2, null, InputController.getInstance().getSuggestionCount());
        }

    }

    @Override
    public boolean onCustomRequest(int pressedCount) {
        // Only a count of 1 acts: it runs a full press, input and release of code -5 with
        // coordinates -1, which the Chinese composer path skips. The result is false in every
        // case.
        if (pressedCount == 1) {
            onPressKey(-5, null, 1, true);
            onCodeInput(-5, -1, -1, false);
            onReleaseKey(-5, false);
        }
        return false;
    }

    @Override
    public void onReleaseKey(int primaryCode, boolean isPressed) {
        KeyVisualState keyVisualState = KeyboardAccess.getKeyboardState();
        if (keyVisualState != null) {
            keyVisualState.onReleaseKey(primaryCode, isPressed);
        }
    }

    @Override
    public void onStartBatchInput() {
        InputController.getInstance().onStartInput();
    }

    @Override
    public void onCancelBatchInput() {
    }

    @Override
    public void onFinishSlidingInput() {
        KeyVisualState keyVisualState = KeyboardAccess.getKeyboardState();
        if (keyVisualState != null) {
            keyVisualState.onFinishSlidingInput();
        }
    }

    /**
     * Passes the key to the Chinese or Korean composer when one is active.
     *
     * @return true when the key was consumed by the composer
     */
    private boolean handleCompositionKey(int primaryCode, int x, int y) {
        // The listed codes skip both composers and always return false.
        if (primaryCode != -6 && primaryCode != -21 && primaryCode != -22 && primaryCode != -23
                && primaryCode != -24 && primaryCode != -8 && primaryCode != -9) {
            boolean symbolValue = Character.getType(primaryCode) == Character.OTHER_SYMBOL;
            // Chinese composition needs real coordinates, a zh language and no editor info from
            // InputTarget.
            if (x != -1 && y != -1
                    && KeyboardAccess.isLanguage("zh") && InputTarget.getInstance().getEditorInfo() == null) {
                if (!symbolValue) {
                    if (KeyboardAccess.isLocale("zh_TW")) {
                        PinyinEngine.getInstance().processTraditionalKey(primaryCode);
                    } else {
                        PinyinEngine.getInstance().processKey(primaryCode);
                    }
                    // The key is consumed (true) unless it is -18 or -19, which go on to normal
                    // handling after the composer sees them.
                    return primaryCode != -18
                            && primaryCode != -19;
                }
                // A symbol ends the current composition without committing and returns false, so
                // the symbol is then input normally.
                PinyinEngine.getInstance().finishComposing(false);
            } else if (KeyboardAccess.isLanguage(Locale.KOREAN.getLanguage())
                    && InputTarget.getInstance().getEditorInfo() == null
                    && primaryCode != 10) {
                // Korean input with coordinates goes to the jamo handler. Without coordinates
                // (-1), the pending composition is finished into the current input connection. A
                // symbol with coordinates does neither.
                if (x != -1
                        && y != -1) {
                    if (!symbolValue) {
                        KoreanEngine.getInstance().handleKeyCode(primaryCode);
                        // A one-letter shift ends with the jamo, as on the letters.
                        KeyboardAccess.getKeyboardState().onEvent(InputEvent2.createKeyEvent(primaryCode, primaryCode, null, x, y, false),
                                null, InputController.getInstance().getSuggestionCount());
                        return primaryCode != -18
                                && primaryCode != -19;
                    }
                } else {
                    KoreanEngine.getInstance().finishComposing(LatinIME.getInstance().getCurrentInputConnection());
                }
            }
        }
        return false;
    }

    @Override
    protected void onBind(Object payload) {
        keyboardView = (KeyboardView) this.view;
        keyboardManager = InputController.getInstance();
        // This EventBus registration is undone in onUnbind.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onUnbind() {
        EventBus.getDefault().unregister(this);
    }


    // Shift outside an alphabet keyboard is sent as -3
    private int resolveKeyCode(int code) {
        // Only -1 is remapped: to -3 when there is no keyboard or the current keyboard is not an
        // alphabet keyboard. Every other code returns unchanged.
        if (-1 == code) {
            Keyboard keyboard = keyboardView.getKeyboard();
            if (keyboard == null || !keyboard.keyboardId.isAlphabetKeyboard()) {
                code = -3;
            }
        }
        return code;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UiEvent event) {

        // Each event type is sent to the matching listener method, with the parameters read from
        // the event's payload.
        if (event.type == UiEvent.UiEventType.KEYBOARD_CODE_PRESS) {
            UiEvent.UiEventParams params = (UiEvent.UiEventParams) event.payload;
            onPressKey(params.code, null, params.mode, params.primaryFlag);
        } else if (event.type == UiEvent.UiEventType.KEYBOARD_CODE_INPUT) {
            UiEvent.UiEventParams params = (UiEvent.UiEventParams) event.payload;
            // The start and end fields are passed as the x and y coordinates, and enabled as the
            // eventTime flag.
            onCodeInputWithText(params.code, params.text, params.start, params.end, params.enabled);
        } else if (event.type == UiEvent.UiEventType.KEYBOARD_CODE_RELEASE) {
            UiEvent.UiEventParams params = (UiEvent.UiEventParams) event.payload;
            onReleaseKey(params.code, params.secondaryFlag);
        } else if (event.type == UiEvent.UiEventType.KEYBOARD_CODE_TEXT) {
            this.onTextInput((String) event.payload);
        } else if (event.type == UiEvent.UiEventType.KEYBOARD_CODE_FEEDBACK) {
            UiEvent.UiEventParams params = (UiEvent.UiEventParams) event.payload;
            // Feedback is given without a Key object.
            sendKeyToIme(params.code, null, params.mode);
        }

    }
}
