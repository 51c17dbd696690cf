package com.android.inputmethod.latin;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.inputmethodservice.InputMethodService;
import android.net.ConnectivityManager;
import android.os.Build;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import com.android.inputmethod.latin.utils.LocaleUtils;
import com.bralerix.IMEApplication;
import com.bralerix.inputmethod.keyboard.controller.InputController;
import com.bralerix.inputmethod.keyboard.popup.PermissionPopup;
import com.bralerix.inputmethod.keyboard.popup.PopupData;
import com.bralerix.inputmethod.keyboard.popup.PopupManager;
import com.bralerix.inputmethod.keyboard.voice.DefaultVoiceInputView;
import com.bralerix.inputmethod.keyboard.voice.VoiceInputChecker;
import com.bralerix.subtype.KeyboardSubtype;
import com.bralerix.subtype.SubtypeContainer;
import com.nordara.keyboard.theme.fcbarcelona.R;

import java.util.Locale;

/**
 * The locale the keyboard currently types in, from its subtype; null until the keyboard or a
 * settings screen (init) sets one.
 */
public final class CurrentLocaleHolder {
    private static final CurrentLocaleHolder instance = new CurrentLocaleHolder();

    /** The subtype used when none fits: US English, QWERTY. */
    public static KeyboardSubtype defaultSubtype = new KeyboardSubtype("en_US", "qwerty", true,
            R.string.subtype_generic, "KeyboardLayoutSet=qwerty,AsciiCapable");

    /**
     * Volatile: set on one thread (keyboard or settings) and read on others.
     */
    private volatile Locale locale;
    /**
     * Assumed to be up until a connectivity broadcast says otherwise.
     */
    private volatile boolean connected = true;

    private CurrentLocaleHolder() {
    }

    public static CurrentLocaleHolder getInstance() {
        return instance;
    }

    /**
     * Readies the holder for the settings screens, which may run before the keyboard: while the
     * keyboard has set no locale, it is the current subtype's.
     */
    public static void init(Context context) {
        // Acts only while unset, so a locale the keyboard already set is kept.
        if (instance.locale == null) {
            KeyboardSubtype subtype = SubtypeContainer.getInstance().getCurrentSubtype();
            instance.setSubtype(subtype != null ? subtype : defaultSubtype);
        }
    }

    /** Whether a subtype may no longer be used; none is. */
    public static boolean isDeprecated(KeyboardSubtype subtype) {
        // True only for null.
        return subtype == null;
    }

    /** The locale a subtype gives way to in its region; none does. */
    public static String getReplacement(KeyboardSubtype subtype) {
        return null;
    }

    public Locale getLocale() {
        return locale;
    }

    public Locale getCurrentLocale() {
        return getLocale();
    }

    public void setSubtype(KeyboardSubtype subtype) {
        // Taken from the subtype's locale string, e.g. "en_US".
        this.locale = LocaleUtils.toLocale(subtype.getLocaleString());
    }

    /** The space bar names the language when it is this keyboard's and there are more to switch to. */
    public boolean needsToDisplayLanguage(Locale keyboardLocale) {
        // False for another or null locale, or when only one subtype is active.
        return keyboardLocale != null && keyboardLocale.equals(locale)
                && SubtypeContainer.getInstance().getActiveSubtypes().size() > 1;
    }

    public void onConnectivityChanged(Intent intent) {
        // A broadcast without EXTRA_NO_CONNECTIVITY counts as connected.
        connected = !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
    }

    /** Whether an enabled input method offers a voice subtype, and the network it needs is up. */
    public boolean isShortcutImeEnabled() {
        // Passing null only looks, so nothing is switched.
        return connected && switchToVoice(null);
    }

    /**
     * The voice key: shows the keyboard's own voice input when it is available, else switches to
     * the voice input method the shortcut key stands for. Without the microphone permission the
     * keyboard's voice input asks for it instead (PermissionPopup, whose button opens
     * PermissionRequestActivity). The word being typed is finished first, so speech follows it.
     */
    public void attach(InputMethodService service) {
        // Runs before any popup or switch, so the typed word is finished first.
        InputController.getInstance().onFinishInput();
        if (VoiceInputChecker.isVoiceInputAvailable()) {
            Context context = IMEApplication.getContext();
            // Before API 23 the permission is granted at install, so no popup is needed.
            if (Build.VERSION.SDK_INT >= 23 && context.checkSelfPermission(Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                PopupData data = new PopupData();
                // Key 0 holds the permissions to ask for and key 1 the message shown.
                data.put(0, new String[]{Manifest.permission.RECORD_AUDIO});
                data.put(1, context.getString(R.string.voice_permission_popup_content));
                PopupManager.getInstance().show(PermissionPopup.class, data);
            } else {
                PopupManager.getInstance().show(DefaultVoiceInputView.class, null);
            }
        } else {
            switchToVoice(service);
        }
    }

    /** The function strip's voice item: the voice key's attach. */
    public void switchLocale(InputMethodService service) {
        attach(service);
    }

    /**
     * @param service the input method to switch, or null only to look
     * @return whether there is a voice input method
     */
    private boolean switchToVoice(InputMethodService service) {
        InputMethodManager imm = (InputMethodManager) IMEApplication.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without an input method manager there is no voice method, and nothing switches.
        if (imm == null) {
            return false;
        }
        for (InputMethodInfo info : imm.getEnabledInputMethodList()) {
            // true also takes implicitly enabled subtypes; the first voice subtype in list order
            // wins.
            for (InputMethodSubtype subtype : imm.getEnabledInputMethodSubtypeList(info, true)) {
                if ("voice".equals(subtype.getMode())) {
                    if (service != null) {
                        service.switchInputMethod(info.getId(), subtype);
                    }
                    return true;
                }
            }
        }
        return false;
    }
}
