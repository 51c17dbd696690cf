/*
 * Scaffold, not the app's code: src/main/java/com/android/inputmethod/core/dictionary/
 * DictionaryFacilitator.java stays out of the build until the dictionaries it loads compile. This
 * placeholder has only what the compiled code calls: it holds the locale and settings it is given
 * and loads no dictionary. Delete it when the real file joins the build.
 */
package com.android.inputmethod.core.dictionary;

import android.content.Context;

import com.android.inputmethod.core.engine.PredictionSettings;

import java.util.Locale;

public class DictionaryFacilitator {
    private Locale locale = Locale.ROOT;
    private PredictionSettings contactsPolicy = new PredictionSettings();

    public DictionaryFacilitator(Context appContext) {
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public void setLocaleWithSettings(Locale locale, PredictionSettings contactsPolicy) {
        this.locale = locale;
        this.contactsPolicy = contactsPolicy;
    }

    public Locale getLocale() {
        return locale;
    }

    public PredictionSettings getContactsPolicy() {
        return contactsPolicy;
    }

    public void reloadDictionary(String dictionaryType) {
    }

    public boolean isDictionaryAvailable(String dictionaryType) {
        return false;
    }

    public void resetDictionaries() {
        locale = Locale.ROOT;
    }
}
