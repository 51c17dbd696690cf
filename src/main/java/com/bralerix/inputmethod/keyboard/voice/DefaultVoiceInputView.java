package com.bralerix.inputmethod.keyboard.voice;

import android.content.Context;

import com.android.inputmethod.latin.CurrentLocaleHolder;
import com.nordara.voice.VoiceRecognizer;
import com.nordara.voice.recognition.RecognizerBase;
import com.bralerix.inputmethod.keyboard.settings.AnalyticsService;
import com.bralerix.inputmethod.keyboard.service.loader.ServiceManager;
import com.bralerix.inputmethod.keyboard.service.loader.ServiceType;
import com.bralerix.util.DebugPrefs;

public class DefaultVoiceInputView extends VoiceInputView {

    @Override
    protected void onPostInflate(Context context) {
        super.onPostInflate(context);
    }

    @Override
    RecognizerBase createRecognizer() {
        return new VoiceRecognizer();
    }

    public static boolean isVoiceInputEnabled(Context context) {
        final AnalyticsService as = (AnalyticsService) ServiceManager.get(ServiceType.SERVICE_LOG);
        // Requires the "en" language plus either the "kika_voice" feature flag or the debug
        // preference of the same name.
        return CurrentLocaleHolder.getInstance().getLocale().getLanguage().equals("en") && (as.isAvailable("kika_voice") || DebugPrefs.getBoolean(context, "kika_voice", false));
    }
}
