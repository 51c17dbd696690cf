/*
 * Lifecycle hooks for shared input state. Starting input resets the InputController and reapplies
 * gesture settings. Hiding the keyboard, hiding its window or an orientation change ends input,
 * showing it makes sure a main dictionary is present, and low memory closes dictionaries. Every
 * hook acts through singletons and service lookups rather than fields of its own.
 */
package com.bralerix.inputmethod.keyboard.ime;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.CurrentLocaleHolder;
import com.android.inputmethod.core.dictionary.DictionaryManager;
import com.android.inputmethod.core.engine.PredictionSettings;
import com.android.inputmethod.latin.utils.LocaleUtils;
import com.bralerix.background.BackgroundManager;
import com.bralerix.inputmethod.keyboard.KeyboardSettingsApplier;
import com.bralerix.inputmethod.keyboard.controller.InputController;
import com.bralerix.inputmethod.keyboard.settings.KeyboardSettings;
import com.bralerix.inputmethod.keyboard.service.loader.ServiceManager;
import com.bralerix.inputmethod.keyboard.service.loader.ServiceType;
import com.bralerix.inputmethod.keyboard.ui.helper.KeyboardAccess;
import com.bralerix.inputmethod.keyboard.ui.manager.KeyboardLifecycle;

import java.util.Locale;

public class DefaultImeListener implements KeyboardLifecycle {

    @Override
    public void attachContext(Context appContext) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onStartInput(EditorInfo attribute, boolean restarting) {
        // The background is rechecked first, before any input state is reset.
        BackgroundManager.getInstance().checkBackgroundChange();

        // When the editor belongs to another package, the stored EditorInfo and the old input
        // connection are dropped before the controller is reset.
        if (!TextUtils.isEmpty("com.nordara.keyboard.theme.fcbarcelona") && !"com.nordara.keyboard.theme.fcbarcelona".equals(attribute.packageName)) {
            InputTarget.getInstance().clearEditorInfo();
            InputController.getInstance().getTextConnection().setInputConnection((InputConnection) null);
        }
        InputController.getInstance().reset();

        KeyboardSettings settingService = (KeyboardSettings) ServiceManager.get(ServiceType.SERVICE_SETTING);

        // Gesture typing and its preview trail are reapplied from the current settings on every
        // input start.
        KeyboardSettingsApplier.apply(settingService.isGestureInputEnabled(), settingService.isGesturePreviewTrail());
    }

    @Override
    public void onFinishInput(EditorInfo attribute, boolean restarting) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // Input is finished only when the new orientation differs from the one stored in
        // KeyboardStatus; this listener never updates the stored value itself.
        if (KeyboardStatus.getInstance().getOrientation() != newConfig.orientation) {
            InputController.getInstance().onFinishInput();
        }
    }

    @Override
    public void setInputView(View view) {

    }

    @Override
    public void setWindowShown(boolean shown) {
        // Only hiding the window ends input; showing it does nothing here.
        if (!shown) {
            InputController.getInstance().onFinishInput();
        }
    }

    @Override
    public void refresh() {

    }

    @Override
    public void onHide() {
        InputController.getInstance().onFinishInput();
    }

    @Override
    public void onShow() {
        Locale locale = CurrentLocaleHolder.getInstance().getLocale();
        // Skipped when no locale is set, and for Chinese, Korean and Japanese.
        if (locale != null && !LocaleUtils.isChinese(locale) && !LocaleUtils.isKorean(locale) && !LocaleUtils.isJapanese(locale)) {
            boolean hasDict = InputController.getInstance().getDictionaryFacilitator().isDictionaryAvailable("main");
            if (!hasDict) {
                // A missing main dictionary is reloaded, and the locale's dictionary is unzipped
                // in the background.
                InputController.getInstance().getDictionaryFacilitator().reloadDictionary("main");
                DictionaryManager.getInstance(LatinIME.c()).unzipDictionaryAsync(locale);
            }
        }
    }

    @Override
    public void onLowMemory() {
        InputController.getInstance().closeDictionaries();
    }

    @Override
    public void onPause() {
        BackgroundManager.getInstance().checkWallpaperChange();
    }

    @Override
    public void onActivate() {

    }

    @Override
    public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd, int candidatesStart, int candidatesEnd) {
        // Batch input is cancelled only when the controller reports a selection change and an
        // enabled language other than Chinese or Korean is active.
        if (InputController.getInstance().onSelectionChanged(oldSelStart, oldSelEnd, newSelStart, newSelEnd)) {
            if (KeyboardAccess.isLanguageEnabled() && !KeyboardAccess.isLanguage("zh") && !KeyboardAccess.isLanguage(Locale.KOREAN.getLanguage())) {
                InputController.getInstance().onCancelBatch();
            }
        }

    }

    @Override
    public void release() {
        // Resets the dictionary facilitator to the current locale with a fresh, default
        // PredictionSettings.
        InputController.getInstance().getDictionaryFacilitator().setLocaleWithSettings(CurrentLocaleHolder.getInstance().getLocale(), new PredictionSettings());
    }
}
