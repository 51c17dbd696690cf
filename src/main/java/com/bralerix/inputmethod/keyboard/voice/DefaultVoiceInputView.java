/*
 * Concrete dictation popup that supplies a VoiceRecognizer and adds a Visualizer. The Visualizer
 * runs only between the recording-started and recording-stopped callbacks and gets the volume
 * times 100. A static check decides whether voice input is offered at all. The locale language
 * must be "en", and either the analytics service reports "kika_voice" as available or a debug
 * preference of that name is true.
 */
package com.bralerix.inputmethod.keyboard.voice;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.android.inputmethod.latin.CurrentLocaleHolder;
import com.bralerix.inputmethod.keyboard.popup.PopupData;
import com.bralerix.inputmethod.keyboard.voice.waveview.Visualizer;
import com.nordara.keyboard.theme.fcbarcelona.R;
import com.nordara.voice.VoiceRecognizer;
import com.nordara.voice.recognition.RecognizerBase;
import com.bralerix.inputmethod.keyboard.settings.AnalyticsService;
import com.bralerix.inputmethod.keyboard.service.loader.ServiceManager;
import com.bralerix.inputmethod.keyboard.service.loader.ServiceType;
import com.bralerix.util.DebugPrefs;

public class DefaultVoiceInputView extends VoiceInputView {
    private Visualizer visualizer;

    @Override
    protected void onPostInflate(Context context) {
        super.onPostInflate(context);
        // The lookup needs the layout that super has just inflated; the recording and volume
        // callbacks use visualizer, so they rely on this having run.
        visualizer = (Visualizer) findViewById(R.id.visualizer);
    }

    /** The view covers the keys it is shown over. */
    @Override
    protected void onShown(ViewGroup parent, View contentView, PopupData data) {
        // Set before the base class shows the popup and starts the recognizer.
        contentView.setMinimumHeight(parent.getHeight());
        super.onShown(parent, contentView, data);
    }

    /** The bars move while the microphone listens. */
    @Override
    public void onRecordingStarted(String error) {
        super.onRecordingStarted(error);
        visualizer.setRunning(true);
    }

    @Override
    public void onRecordingStopped() {
        super.onRecordingStopped();
        visualizer.setRunning(false);
    }

    /** The level runs from -2.12 to 10; the bars take it in thousandths of their height. */
    @Override
    public void onVolumeChanged(float volume) {
        super.onVolumeChanged(volume);
        visualizer.setVolume((int) (volume * 100));
    }

    @Override
    RecognizerBase createRecognizer() {
        return new VoiceRecognizer();
    }

    public static boolean isVoiceInputEnabled(Context context) {
        final AnalyticsService as = (AnalyticsService) ServiceManager.get(ServiceType.SERVICE_LOG);
        // The debug preference is read only when the service says the feature is unavailable,
        // because || stops at the first true operand.
        return CurrentLocaleHolder.getInstance().getLocale().getLanguage().equals("en") && (as.isAvailable("kika_voice") || DebugPrefs.getBoolean(context, "kika_voice", false));
    }
}
