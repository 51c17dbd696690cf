package com.android.inputmethod.latin;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;
import android.view.View;

import com.bralerix.IMEApplication;
import com.bralerix.inputmethod.keyboard.key.Key;
import com.bralerix.inputmethod.keyboard.service.loader.ServiceManager;
import com.bralerix.inputmethod.keyboard.service.loader.ServiceType;
import com.bralerix.inputmethod.keyboard.settings.KeyboardSettings;
import com.bralerix.sound.KeySoundType;
import com.bralerix.sound.PackageSoundPlayer;
import com.bralerix.sound.SoundPlayer;
import com.bralerix.sound.SystemSoundPlayer;

/**
 * The keyboard's sound and vibration feedback: whether the device can vibrate, and the sound
 * switch as the settings last set it; a key press vibrates and clicks as the settings and the
 * ringer mode allow. The key sound chosen in the settings ("Default" unless chosen) is played by
 * a player of its own: a sound pack's package plays its notes, another name the raw sounds named
 * after it, and a name with neither the system's key clicks, except "Sound Off", which is silent.
 */
public final class InputEventSender {
    private static final InputEventSender instance = new InputEventSender();

    /**
     * Volatile, as they are read on key presses without a lock.
     */
    private volatile boolean soundOn;
    private volatile boolean silent;
    private SoundPool soundPool;
    private SoundPlayer soundPlayer;
    private String soundName;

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
        Context context = IMEApplication.getContext();
        String name = KeyboardSettings.getKeySoundName(context, "Default");
        // The player is rebuilt only when the chosen name changes, so a repeated settings change
        // keeps the loaded sounds.
        if (!name.equals(soundName)) {
            soundName = name;
            soundPlayer = createSoundPlayer(context, name);
        }
    }

    private SoundPlayer createSoundPlayer(Context context, String name) {
        // One pool is made on first need and shared by every later player. It plays at most four
        // sounds at once.
        if (soundPool == null) {
            soundPool = new SoundPool.Builder().setMaxStreams(4).build();
        }
        try {
            // NameNotFoundException means no installed package has this name; the catch then picks
            // one of the non-package players.
            context.getPackageManager().getPackageInfo(name, 0);
            return new PackageSoundPlayer(soundPool, context, name, true);
        } catch (PackageManager.NameNotFoundException e) {
            SoundPlayer player = new SoundPlayer(soundPool, context, name);
            // "Sound Off" keeps the SoundPlayer even when it finds no sounds, so it stays silent
            // instead of falling back to the system clicks.
            return player.isAvailable() || "Sound Off".equals(name) ? player
                    : new SystemSoundPlayer(null, context, name, (AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
        }
    }

    /** Vibrates for the given milliseconds, a negative duration being the device's default. */
    public void vibrate(int milliseconds) {
        Context context = IMEApplication.getContext();
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            // Only a negative duration takes the default from the resources; zero is passed on as
            // it is.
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

    /** The settings screens' call: takes the settings and the ringer mode again, as reset does. */
    public void loadSettings() {
        reset();
    }

    public void onRingerModeChanged() {
        AudioManager audioManager = (AudioManager) IMEApplication.getContext().getSystemService(Context.AUDIO_SERVICE);
        // Both vibrate and silent ringer modes mute key sounds. Without an AudioManager, sounds
        // stay allowed.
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
        // Delete, newline and space have sounds of their own; every other code plays the normal
        // sound, function keys included.
        playSound(code == Key.CODE_DELETE ? KeySoundType.Key_Del : code == '\n' ? KeySoundType.Key_Enter
                : code == ' ' ? KeySoundType.Key_Space : KeySoundType.Key_Normal);
    }

    /** Plays the sound of the type (a key's, or a player emoji's) as the settings and the ringer mode allow. */
    public void playSound(KeySoundType type) {
        // Nothing plays before the first onSoundSettingChanged, since there is no player yet.
        if (!soundOn || silent || soundPlayer == null) {
            return;
        }
        // The volume is read on each press, so a volume change takes effect without rebuilding the
        // player.
        soundPlayer.setVolume(ServiceManager.<KeyboardSettings>get(ServiceType.SERVICE_SETTING).getKeypressVolumeValue());
        soundPlayer.playKey(type);
    }
}
