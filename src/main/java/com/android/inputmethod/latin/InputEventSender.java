package com.android.inputmethod.latin;

import android.content.Context;
import android.os.Vibrator;

import com.bralerix.IMEApplication;
import com.bralerix.inputmethod.keyboard.service.loader.ServiceManager;
import com.bralerix.inputmethod.keyboard.service.loader.ServiceType;
import com.bralerix.inputmethod.keyboard.settings.KeyboardSettings;

/**
 * The keyboard's sound and vibration feedback: whether the device can vibrate, and the sound
 * switch as the settings last set it.
 */
public final class InputEventSender {
    private static final InputEventSender instance = new InputEventSender();

    private volatile boolean soundOn;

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

    public boolean isSoundOn() {
        return soundOn;
    }
}
