/*
 * Decides whether voice input can be offered in the current editor. The first test passes if
 * suggestions may be shown for the editor or, failing that, if DefaultVoiceInputView's locale and
 * feature check passes. Either way, the editor must not have asked to hide the microphone key.
 */
package com.bralerix.inputmethod.keyboard.voice;

import android.util.Log;

import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.InputAttributes;
import com.bralerix.inputmethod.keyboard.settings.KeyboardSettings;
import com.bralerix.inputmethod.keyboard.service.loader.ServiceManager;
import com.bralerix.inputmethod.keyboard.service.loader.ServiceType;
import com.bralerix.util.LogUtils;

public class VoiceInputChecker {
    public static boolean isVoiceInputAvailable() {
        final KeyboardSettings settings = (KeyboardSettings) ServiceManager.get(ServiceType.SERVICE_SETTING);

        // Reads the EditorInfo that LatinIME holds for the focused field.
        boolean isEnable = settings.canShowSuggestions(LatinIME.c().getCurrentInputEditorInfo());
        if (!isEnable)
            isEnable = DefaultVoiceInputView.isVoiceInputEnabled(LatinIME.c());

        isEnable = isEnable && hasMicrophoneKey();
        return isEnable;
    }

    private static boolean hasMicrophoneKey() {
        // Private IME options by which the editor asks to hide the microphone key.
        boolean nm = InputAttributes.inPrivateImeOptions(null, "nm", LatinIME.c().getCurrentInputEditorInfo());
        // Either flag hides the key; noMicrophone already folds nm in, so the second log line
        // shows the combined result.
        boolean noMicrophone = InputAttributes.inPrivateImeOptions("com.nordara.keyboard.theme.fcbarcelona", "noMicrophoneKey", LatinIME.c().getCurrentInputEditorInfo()) || nm;
        if (LogUtils.isLoggable("kikavoice")) {
            Log.v("kikavoice", "check ime nm:" + nm);
            Log.v("kikavoice", "check ime noMicrophoneKey:" + noMicrophone);
        }
        return !noMicrophone;
    }
}
