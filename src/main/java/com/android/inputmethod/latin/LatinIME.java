package com.android.inputmethod.latin;

import android.content.Intent;
import android.content.res.Configuration;
import android.inputmethodservice.AbstractInputMethodService;
import android.inputmethodservice.InputMethodService;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import com.android.inputmethod.core.engine.PredictionSettings;
import com.bralerix.background.ThemeManager;
import com.bralerix.inputmethod.keyboard.controller.InputController;
import com.bralerix.inputmethod.keyboard.ime.DefaultImeListener;
import com.bralerix.inputmethod.keyboard.ime.InputTarget;
import com.bralerix.inputmethod.keyboard.ime.KeyboardStatus;
import com.bralerix.inputmethod.keyboard.ime.LanguageImeListener;
import com.bralerix.inputmethod.keyboard.ime.ReceiverRegistry;
import com.bralerix.inputmethod.keyboard.ime.ThemeImeListener;
import com.bralerix.inputmethod.keyboard.service.loader.ServiceManager;
import com.bralerix.inputmethod.keyboard.service.loader.ServiceType;
import com.bralerix.inputmethod.keyboard.settings.KeyboardSettings;
import com.bralerix.inputmethod.keyboard.ui.board.KeyboardBoard;
import com.bralerix.inputmethod.keyboard.ui.manager.KeyboardLifecycle;
import com.bralerix.inputmethod.keyboard.ui.manager.KeyboardViewManager;
import com.bralerix.inputmethod.keyboard.ui.page.PageType;
import com.bralerix.subtype.SubtypeContainer;

import java.util.Arrays;
import java.util.List;

/**
 * The input method service. It sets the keyboard's parts going (the input controller and target,
 * the theme, the locale, the receivers, the view manager and the ime listeners) and hands each
 * event of the input method on to the listeners, as KeyboardLifecycle hooks; its input view is
 * the view manager's root view.
 */
public class LatinIME extends InputMethodService {
    /**
     * Set in onCreate and cleared in onDestroy. Outside that span, getInstance and c() return
     * null.
     */
    private static LatinIME instance;

    private final KeyboardViewManager viewManager = new KeyboardViewManager();
    /**
     * The view manager comes first, so each lifecycle event reaches it before the ime listeners.
     * Arrays.asList gives a fixed-size list.
     */
    private final List<KeyboardLifecycle> listeners = Arrays.asList(viewManager,
            new DefaultImeListener(), new LanguageImeListener(), new ThemeImeListener());
    private final ReceiverRegistry receiverRegistry = new ReceiverRegistry();
    private final UiHandler uiHandler = new UiHandler();
    private InputMethodImpl inputMethodImpl;
    private View inputView;

    /** Hides the keyboard when asked from its own views. */
    public class UiHandler {
        public void requestHide() {
            // Asks the framework to hide this input method's window; 0 passes no flags.
            requestHideSelf(0);
        }
    }

    public static LatinIME getInstance() {
        return instance;
    }

    public static LatinIME c() {
        return instance;
    }

    public KeyboardViewManager d() {
        return viewManager;
    }

    public UiHandler getUiHandler() {
        return uiHandler;
    }

    public InputMethodImpl getInputMethodImpl() {
        return inputMethodImpl;
    }

    public View getInputView() {
        return inputView;
    }

    @Override
    public AbstractInputMethodService.AbstractInputMethodImpl onCreateInputMethodInterface() {
        // The cast holds because InputMethodService builds an InputMethodImpl. The cast result is
        // kept for getInputMethodImpl.
        inputMethodImpl = (InputMethodImpl) super.onCreateInputMethodInterface();
        return inputMethodImpl;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so getInstance already returns this service while the parts below start.
        instance = this;
        // From here on the composing engines write to this service's current connection.
        InputHandlerBase.setInputMethodService(this);
        ThemeManager.getInstance().loadTheme();
        InputController.getInstance().attach(this);
        InputEventSender.getInstance().reset();
        InputTarget.getInstance().setInputService(this);
        // The subtype goes into CurrentLocaleHolder before its locale is handed to the controller
        // on the next line.
        CurrentLocaleHolder.getInstance().setSubtype(SubtypeContainer.getInstance().getCurrentSubtype());
        InputController.getInstance().setLocale(CurrentLocaleHolder.getInstance().getLocale(), new PredictionSettings());
        KeyboardStatus.getInstance().updateOrientation(this);
        // Registered once per service and unregistered in onDestroy.
        receiverRegistry.register2(this);
        for (KeyboardLifecycle listener : listeners) {
            // Listeners get the context last, after the shared parts above are set up.
            listener.attachContext(this);
        }
    }

    @Override
    public void onDestroy() {
        // Listeners are torn down before the receivers go and the instance is cleared.
        for (KeyboardLifecycle listener : listeners) {
            listener.onDestroy();
        }
        receiverRegistry.unregister2();
        // Cleared before super.onDestroy, so getInstance returns null from here on.
        instance = null;
        super.onDestroy();
    }

    @Override
    public View onCreateInputView() {
        View root = viewManager.getInputRootView();
        // The one root view is reused on every call. A view that still has a parent cannot be
        // added to the new window, so it is detached first.
        if (root.getParent() != null) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
        return root;
    }

    @Override
    public void setInputView(View view) {
        super.setInputView(view);
        inputView = view;
        for (KeyboardLifecycle listener : listeners) {
            listener.setInputView(view);
        }
    }

    @Override
    public void onStartInput(EditorInfo attribute, boolean restarting) {
        super.onStartInput(attribute, restarting);
        for (KeyboardLifecycle listener : listeners) {
            listener.onStartInput(attribute, restarting);
        }
    }

    @Override
    public void onStartInputView(EditorInfo editorInfo, boolean restarting) {
        super.onStartInputView(editorInfo, restarting);
        for (KeyboardLifecycle listener : listeners) {
            // Listeners refresh before the input board is checked and started.
            listener.refresh();
        }
        // The input board is pushed only when missing, so a restarted input keeps the current
        // board.
        if (viewManager.getBoard(PageType.BOARD_INPUT) == null) {
            viewManager.pushPage(PageType.BOARD_INPUT, null);
        }
        KeyboardSettings settings = ServiceManager.get(ServiceType.SERVICE_SETTING);
        // Cached settings are dropped and marked ready when they are not ready yet, or when the
        // check fails for this editor.
        if (!settings.isReady() || !settings.isInputTypeAllowed(editorInfo)) {
            settings.resetCachedValues();
            settings.setReady(true);
        }
        // Both the controller and the text connection start from the editor's initial selection.
        // These values are -1 when the editor gives none.
        InputController.getInstance().setCursorPosition(editorInfo.initialSelStart, editorInfo.initialSelEnd);
        InputController.getInstance().getTextConnection().resetCursorState(editorInfo.initialSelStart, false);
        KeyboardBoard board = viewManager.getBoard(PageType.BOARD_INPUT);
        board.startInput(editorInfo);
        // The board's key events go to its keyboard view's input handler.
        board.setListener(board.getKeyboardView().getInputHandler());
        for (KeyboardLifecycle listener : listeners) {
            // Each listener is activated and then shown, after the board has started its input.
            listener.onActivate();
            listener.onShow();
        }
    }

    @Override
    public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd,
                                  int candidatesStart, int candidatesEnd) {
        super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd);
        for (KeyboardLifecycle listener : listeners) {
            listener.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd);
        }
    }

    @Override
    public void onFinishInputView(boolean finishingInput) {
        // Listeners pause and hide before the framework finishes the view.
        for (KeyboardLifecycle listener : listeners) {
            listener.onPause();
            listener.onHide();
        }
        super.onFinishInputView(finishingInput);
    }

    @Override
    public void onFinishInput() {
        for (KeyboardLifecycle listener : listeners) {
            // The editor info is read before super.onFinishInput runs.
            listener.onFinishInput(getCurrentInputEditorInfo(), false);
        }
        super.onFinishInput();
    }

    @Override
    public void onWindowShown() {
        super.onWindowShown();
        for (KeyboardLifecycle listener : listeners) {
            listener.setWindowShown(true);
        }
    }

    @Override
    public void onWindowHidden() {
        for (KeyboardLifecycle listener : listeners) {
            listener.setWindowShown(false);
        }
        // The settings app's try-keyboard field hides with the keyboard.
        LocalBroadcastManager.getInstance(this).sendBroadcast(
                new Intent("com.nordara.keyboard.theme.fcbarcelona.KEYBOARD_HIDDEN"));
        super.onWindowHidden();
    }

    @Override
    public void onUnbindInput() {
        for (KeyboardLifecycle listener : listeners) {
            // Each listener releases when the client unbinds, before the framework handles the
            // unbind.
            listener.release();
        }
        super.onUnbindInput();
    }

    @Override
    public void onLowMemory() {
        for (KeyboardLifecycle listener : listeners) {
            listener.onLowMemory();
        }
        super.onLowMemory();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        for (KeyboardLifecycle listener : listeners) {
            listener.onConfigurationChanged(newConfig);
        }
        // The orientation is recorded after the listeners have seen the new configuration.
        KeyboardStatus.getInstance().setOrientation(newConfig.orientation);
        super.onConfigurationChanged(newConfig);
    }

    /** The screen went off: the keyboard's window goes. */
    public void onScreenOff() {
        // Hides the window directly, without a request from the client.
        hideWindow();
    }

    /** The user unlocked the device. */
    public void onUserPresent() {
    }
}
