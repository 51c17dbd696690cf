package com.android.inputmethod.latin;

import android.content.Context;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import com.bralerix.IMEApplication;

import java.util.Locale;

/**
 * The locale the keyboard currently types in, null until the keyboard sets one.
 */
public final class CurrentLocaleHolder {
    private static final CurrentLocaleHolder instance = new CurrentLocaleHolder();

    private volatile Locale locale;

    private CurrentLocaleHolder() {
    }

    public static CurrentLocaleHolder getInstance() {
        return instance;
    }

    public Locale getLocale() {
        return locale;
    }

    public Locale getCurrentLocale() {
        return getLocale();
    }

    /** Whether an enabled input method offers a voice subtype, which the voice key switches to. */
    public boolean isShortcutImeEnabled() {
        InputMethodManager imm = (InputMethodManager) IMEApplication.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return false;
        }
        for (InputMethodInfo info : imm.getEnabledInputMethodList()) {
            for (InputMethodSubtype subtype : imm.getEnabledInputMethodSubtypeList(info, true)) {
                if ("voice".equals(subtype.getMode())) {
                    return true;
                }
            }
        }
        return false;
    }
}
