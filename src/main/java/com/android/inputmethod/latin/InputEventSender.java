package com.android.inputmethod.latin;

import android.content.Context;
import android.media.AudioManager;
import android.os.Vibrator;
import android.view.View;

import com.bralerix.IMEApplication;
import com.bralerix.inputmethod.keyboard.key.Key;
import com.bralerix.inputmethod.keyboard.service.loader.ServiceManager;
import com.bralerix.inputmethod.keyboard.service.loader.ServiceType;
import com.bralerix.inputmethod.keyboard.settings.KeyboardSettings;

/**
 * The keyboard's sound and vibration feedback: whether the device can vibrate, and the sound
 * switch as the settings last set it; a key press vibrates and clicks as the settings and the
 * ringer mode allow.
 */
public final class InputEventSender {
    private static final InputEventSender instance = new InputEventSender();

    private volatile boolean soundOn;
    private volatile boolean silent;

    private InputEventSender() {
    }

    public static InputEventSender getInstance() {
        return instance;
    }

    public boolean hasVibrator() {
        Vibrator vibrator = (Vibrator) IMEApplication.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        return vibrator != null && vibrator.hasVibrator();
    }

    /** Takes the sound switch again after the settings changed it. */
    public void onSoundSettingChanged() {
        soundOn = ServiceManager.<KeyboardSettings>get(ServiceType.SERVICE_SETTING).isSoundOn();
    }

    /** Vibrates for the given milliseconds, a negative duration being the device's default. */
    public void vibrate(int milliseconds) {
        Context context = IMEApplication.getContext();
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(milliseconds < 0
                    ? KeyboardSettings.getDefaultVibrationDuration(context.getResources()) : milliseconds);
        }
    }

    public boolean isSoundOn() {
        return soundOn;
    }

    /** Takes the settings and the ringer mode again. */
    public void reset() {
        onSoundSettingChanged();
        onRingerModeChanged();
    }

    public void onRingerModeChanged() {
        AudioManager audioManager = (AudioManager) IMEApplication.getContext().getSystemService(Context.AUDIO_SERVICE);
        silent = audioManager != null && audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
    }

    public void performHapticFeedback(View view) {
        KeyboardSettings settings = ServiceManager.get(ServiceType.SERVICE_SETTING);
        if (settings.isVibrateOn()) {
            Vibrator vibrator = (Vibrator) IMEApplication.getContext().getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(settings.getVibrationDurationValue());
        }
    }

    public void performAudioFeedback(int code, Key key) {
        if (!soundOn || silent) {
            return;
        }
        AudioManager audioManager = (AudioManager) IMEApplication.getContext().getSystemService(Context.AUDIO_SERVICE);
        int effect = code == Key.CODE_DELETE ? AudioManager.FX_KEYPRESS_DELETE
                : code == '\n' ? AudioManager.FX_KEYPRESS_RETURN
                : code == ' ' ? AudioManager.FX_KEYPRESS_SPACEBAR : AudioManager.FX_KEYPRESS_STANDARD;
        audioManager.playSoundEffect(effect, ServiceManager.<KeyboardSettings>get(ServiceType.SERVICE_SETTING).getKeypressVolumeValue());
    }
}
