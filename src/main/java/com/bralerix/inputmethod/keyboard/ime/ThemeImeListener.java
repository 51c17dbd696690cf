/*
 * Lifecycle hooks for periodic upkeep and for keeping typed text in one kind of field. While
 * KeyboardAccess.isPlayStoreInput() is true, onStartInput and onUpdateSelection remember the
 * latest non-empty surrounding text in lastInput. When the field is still empty and the cursor
 * jumps away from 0, that text is queued with its position as pending input, and armPendingInput
 * queues it at position 0. refresh runs stats and asset upkeep, and onDestroy acts when the
 * system's default input method id no longer starts with this app's package name.
 */
package com.bralerix.inputmethod.keyboard.ime;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import com.android.inputmethod.latin.LatinIME;
import android.provider.Settings;
import com.bralerix.IMEApplication;
import com.bralerix.download.log.LogUtils;
import com.bralerix.inputmethod.keyboard.controller.InputController;
import com.bralerix.inputmethod.keyboard.typing.stats.EmojiStats;
import com.bralerix.inputmethod.keyboard.typing.stats.EventCounter;
import com.bralerix.inputmethod.keyboard.settings.AnalyticsService;
import com.bralerix.inputmethod.keyboard.settings.KeyboardSettings;
import com.bralerix.inputmethod.keyboard.service.loader.ServiceManager;
import com.bralerix.inputmethod.keyboard.service.loader.ServiceType;
import com.bralerix.inputmethod.keyboard.ui.helper.AssetUtils;
import com.bralerix.inputmethod.keyboard.ui.helper.KeyboardAccess;
import com.bralerix.inputmethod.keyboard.ui.manager.KeyboardLifecycle;
import com.bralerix.inputmethod.keyboard.voice.VoiceSessionTracker;
import com.bralerix.subtype.SubtypeContainer;

public class ThemeImeListener implements KeyboardLifecycle {

    private String emptyPlaceholder = "";
    /**
     * pending, pendingInput and pendingPosition are set together as one queued restore.
     */
    private boolean pending;
    private String pendingInput;
    private int pendingPosition;
    /**
     * The last non-empty surrounding text seen in such a field; empty text never overwrites it.
     */
    private String lastInput;

    /**
     * True only when the current editor belongs to this app's own package.
     */
    private boolean isThemeEditor() {
        EditorInfo editorInfo = LatinIME.c().getCurrentInputEditorInfo();
        return editorInfo != null
                && !TextUtils.isEmpty(editorInfo.packageName)
                && editorInfo.packageName.equals("com.nordara.keyboard.theme.fcbarcelona");
    }

    @Override
    public void attachContext(Context appContext) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStartInput(EditorInfo attribute, boolean restarting) {
        // Remembers any text already in the field and clears a queued restore when a new input
        // starts.
        if (KeyboardAccess.isPlayStoreInput()) {
            String text = InputController.getInstance().getSurroundingText();
            if (!TextUtils.isEmpty(text)) {
                lastInput = text;
            }
            pending = false;
        }
    }

    @Override
    public void onFinishInput(EditorInfo attribute, boolean restarting) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void setInputView(View view) {

    }

    @Override
    public void setWindowShown(boolean shown) {

    }

    @Override
    public void refresh() {
        // Stops analytics and requests the install report first. The remaining steps follow in
        // order: the voice session timeout check, the stale counter reset, the emoji stats flush
        // and asset loading.
        AnalyticsService analyticsService = (AnalyticsService) ServiceManager.get(ServiceType.SERVICE_LOG);
        analyticsService.stop();
        analyticsService.requestInstallReport();
        VoiceSessionTracker.getInstance().checkSessionTimeout();
        EventCounter.resetIfStale(IMEApplication.getInstance());
        EmojiStats.flushStats(IMEApplication.getInstance());
        AssetUtils.loadAssets(IMEApplication.getInstance());
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void onDestroy() {
        InputMethodManager imm = (InputMethodManager) IMEApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Reads the system's default input method id from secure settings.
        String currentImeId = Settings.Secure.getString(IMEApplication.getInstance().getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        if (currentImeId == null) {
            return;
        }
        // Nothing more is done when the id can't be read or while it still starts with this app's
        // package name.
        if (currentImeId.startsWith("com.nordara.keyboard.theme.fcbarcelona")) {
            return;
        }
        LogUtils.logDebug("Change IME to => " + currentImeId);

        boolean fromEditor = isThemeEditor();
        KeyboardSettings settingService = (KeyboardSettings) ServiceManager.get(ServiceType.SERVICE_SETTING);
        // When this app's own editor is in front, a set suppressed flag is cleared.
        if (settingService.isSuppressed() && fromEditor) {
            settingService.setSuppressed(false);
        } else if (!fromEditor) {
            KeyboardStatus.getInstance().isFullscreen();
        }

        // The current subtype, if there is one, is refreshed after the switch.
        if (SubtypeContainer.getInstance().getCurrentSubtype() != null) {
            SubtypeContainer.getInstance().getCurrentSubtype().refresh();
        }
    }

    @Override
    public void onActivate() {

    }

    @Override
    public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd, int candidatesStart, int candidatesEnd) {
        if (KeyboardAccess.isPlayStoreInput()) {
            String text = InputController.getInstance().getSurroundingText();
            // No text yet: the cursor moving from 0 to a later point hints that the field was
            // refilled, so the last text is queued to restore there.
            if (TextUtils.isEmpty(text)) {
                // still didn't receive content
                if (oldSelStart == 0 && oldSelEnd == 0 && newSelStart != 0 && newSelEnd != 0 && newSelStart == newSelEnd) {
                    if (!TextUtils.isEmpty(lastInput)) {
                        pendingInput = lastInput;
                        pendingPosition = newSelStart;
                        pending = true;
                    }
                }
            } else {
                lastInput = text;
            }
        }
    }

    public void armPendingInput() {
        // Unlike the selection path, this queues the last text at position 0 and needs no cursor
        // check.
        if (KeyboardAccess.isPlayStoreInput() && !TextUtils.isEmpty(lastInput)) {
            pendingInput = lastInput;
            pendingPosition = 0;
            pending = true;
        }
    }

    @Override
    public void release() {

    }
}
