/*
 * Lifecycle hooks that keep the Chinese pinyin engine, the Korean engine and the dictionary locale
 * in step with the keyboard language. On input start, a language code that differs from the one
 * kept in KeyboardStatus triggers engine reloads and a dictionary locale change; after that, the
 * active engine is reset for the new field. Finishing input, hiding and window changes end pinyin
 * composition and clear Korean state, while configuration changes only end pinyin composition.
 * Selection updates are forwarded to the Korean engine.
 */
package com.bralerix.inputmethod.keyboard.ime;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.CurrentLocaleHolder;
import com.android.inputmethod.latin.utils.LocaleUtils;
import com.bralerix.inputmethod.keyboard.controller.InputController;
import com.bralerix.inputmethod.keyboard.ui.helper.KeyboardAccess;
import com.bralerix.inputmethod.keyboard.ui.manager.KeyboardLifecycle;

import java.util.Locale;

/**
 * Listen to events to deal with multiple language related task
 */
public class LanguageImeListener implements KeyboardLifecycle {

    @Override
    public void attachContext(Context appContext) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onStartInput(EditorInfo attribute, boolean restarting) {
        Locale currentLocale = CurrentLocaleHolder.getInstance().getLocale();
        String current = LocaleUtils.getLanguageCode(LatinIME.c().getResources(), currentLocale);
        // The block runs only when the language code has changed, so repeated starts in the same
        // language skip the engine reloads and the dictionary locale change.
        if (!KeyboardStatus.getInstance().getLanguage().equals(current)) {
            KeyboardStatus.getInstance().setLanguage(LocaleUtils.getLanguageCode(LatinIME.c().getResources(), currentLocale));
            // Pinyin data is reloaded for any Chinese language, and the mapping tables only for
            // the zh_TW locale.
            if (KeyboardAccess.isLanguage("zh")) {
                com.android.inputmethod.pinyin.PinyinEngine.getInstance().reload();
            }
            if (KeyboardAccess.isLocale("zh_TW")) {
                com.android.inputmethod.mapping.MappingConverter.loadMappings(LatinIME.c());
            }
            InputController.getInstance().getDictionaryFacilitator().setLocale(currentLocale);
        }
        // Every input start resets pinyin and clears all Korean state, even without a language
        // change.
        if (KeyboardAccess.isLanguage("zh")) {
            com.android.inputmethod.pinyin.PinyinEngine.getInstance().reset();
        }

        if (KeyboardAccess.isLanguage(Locale.KOREAN.getLanguage())) {
            com.android.inputmethod.hangul.KoreanEngine.getInstance().clearAll();
        }
    }

    @Override
    public void onFinishInput(EditorInfo attribute, boolean restarting) {
        if (KeyboardAccess.isLanguage("zh")) {
            com.android.inputmethod.pinyin.PinyinEngine.getInstance().finishComposing(false);
        }
        if (KeyboardAccess.isLanguage(Locale.KOREAN.getLanguage())) {
            // Finishing input clears all Korean state, whereas hiding and window changes clear
            // only the composing text.
            com.android.inputmethod.hangul.KoreanEngine.getInstance().clearAll();
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (KeyboardAccess.isLanguage("zh")) {
            com.android.inputmethod.pinyin.PinyinEngine.getInstance().finishComposing(false);
        }
    }

    @Override
    public void setInputView(View view) {
        // The view is handed to the pinyin engine whatever the current language is.
        com.android.inputmethod.pinyin.PinyinEngine.getInstance().setInputView(view);
    }

    @Override
    public void setWindowShown(boolean shown) {
        // Runs both when the window is shown and when it is hidden.
        if (KeyboardAccess.isLanguage("zh")) {
            com.android.inputmethod.pinyin.PinyinEngine.getInstance().finishComposing(false);
        }
        if (KeyboardAccess.isLanguage(Locale.KOREAN.getLanguage())) {
            com.android.inputmethod.hangul.KoreanEngine.getInstance().clearComposingText();
        }
    }

    @Override
    public void refresh() {

    }

    @Override
    public void onHide() {
        if (KeyboardAccess.isLanguage("zh")) {
            com.android.inputmethod.pinyin.PinyinEngine.getInstance().finishComposing(false);
        }
        if (KeyboardAccess.isLanguage(Locale.KOREAN.getLanguage())) {
            com.android.inputmethod.hangul.KoreanEngine.getInstance().clearComposingText();
        }
    }
    @Override
    public void onShow() {

    }

    @Override
    public void onLowMemory() {
        // On low memory, the pinyin engine's onResume is called when Chinese is active.
        if (KeyboardAccess.isLanguage("zh")) {
            com.android.inputmethod.pinyin.PinyinEngine.getInstance().onResume();
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onActivate() {

    }

    @Override
    public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd, int candidatesStart, int candidatesEnd) {
        if (KeyboardAccess.isLanguage(Locale.KOREAN.getLanguage())) {
            // The Korean engine receives every selection value plus LatinIME's current input
            // connection.
            com.android.inputmethod.hangul.KoreanEngine.getInstance().onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd, LatinIME.c().getCurrentInputConnection());
        }
    }

    @Override
    public void release() {

    }
}
