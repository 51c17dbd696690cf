/*
 * Plays keyboard click sounds in one of two modes. If an AudioManager is set, the platform
 * key-press effects are used. Otherwise sounds from a SoundPool are used, which loadTheme loads
 * from raw resources named after the theme. Subclasses override loadSounds and playKey, and they
 * read the shared pool, context, sound ids and volume.
 */
package com.bralerix.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.text.TextUtils;

import com.bralerix.util.NumberUtils;

public class SoundPlayer {
    protected SoundPool soundPool;
    protected Context context;
    private String themeName;
    protected int normalSoundId;
    protected int deleteSoundId;
    protected int spaceSoundId;
    protected int enterSoundId;
    protected float volume;

    protected AudioManager audioManager;

    /**
     * In system-effects mode, the theme name is fixed and volume stays 0 until setVolume is
     * called.
     */
    public SoundPlayer(AudioManager audioManager) {
        this.audioManager = audioManager;
        themeName = "Default";
    }

    /**
     * The default volume of 0.1 is set here without setVolume's division by four.
     */
    public SoundPlayer(SoundPool sp, Context ctx, String ps) {
        volume = .1f;
        this.themeName = ps;
        loadTheme(sp, ctx, ps);
    }

    private void loadTheme(SoundPool sp, Context ctx, String ps) {
        if (sp == null || ctx == null || TextUtils.isEmpty(ps)) {
            return;
        }

        soundPool = sp;
        context = ctx;
        themeName = ps;
        // Lower-casing and removing spaces turns the theme name "Soft Click" into the resource
        // name "softclick".
        String[] arr = ps.toLowerCase().split(" ");
        String resName = "";
        for (String str : arr) {
            resName += str;
        }

        // The ids are reset to zero, so a failed lookup leaves every key silent and isAvailable
        // false.
        enterSoundId = spaceSoundId = deleteSoundId = normalSoundId = 0;
        int resId = context.getResources().getIdentifier(resName, "raw", "com.nordara.keyboard.theme.fcbarcelona");
        // A single resource that matches the theme name is loaded once and shared by all four key
        // kinds.
        if (resId != 0) {
            int id = sp.load(ctx, resId, 1);
            enterSoundId = spaceSoundId = deleteSoundId = normalSoundId = id;
        } else {
            // Without that resource, the theme supplies separate "_other", "_delete", "_enter" and
            // "_space" files. The delete, space and enter sounds fall back to the "_other" sound
            // when their own file is missing.
            int otherResId = context.getResources().getIdentifier(resName + "_other", "raw", "com.nordara.keyboard.theme.fcbarcelona");
            int deleteResId = context.getResources().getIdentifier(resName + "_delete", "raw", "com.nordara.keyboard.theme.fcbarcelona");
            int enterResId = context.getResources().getIdentifier(resName + "_enter", "raw", "com.nordara.keyboard.theme.fcbarcelona");
            int spaceResId = context.getResources().getIdentifier(resName + "_space", "raw", "com.nordara.keyboard.theme.fcbarcelona");

            normalSoundId = loadOrDefault(otherResId, 0);
            deleteSoundId = loadOrDefault(deleteResId, normalSoundId);
            spaceSoundId = loadOrDefault(spaceResId, normalSoundId);
            enterSoundId = loadOrDefault(enterResId, normalSoundId);
        }
    }

    /**
     * A resource id of 0 means the lookup found nothing, so the fallback id is returned without
     * loading.
     */
    int loadOrDefault(int id, int defaultId) {
        return id != 0 ? soundPool.load(context, id, 1) : defaultId;
    }

    protected void loadSounds() {

    }

    public void setVolume(float volume) {
        // A value of -1 stands for no setting and becomes 0.1. The stored volume is a quarter of
        // the input, so 0.8 gives 0.2 and -1 gives 0.025.
        if (NumberUtils.floatEquals(volume, -1.0f)) {
            volume = .1f;
        }
        this.volume = volume / 4f;
    }

    public void playKey(KeySoundType keySoundType) {
        // The emoji types have no case here, so this class plays nothing for them.
        switch (keySoundType) {
            case Key_Normal: {
                // When an AudioManager is set it always wins over the SoundPool, even if theme
                // sounds were loaded.
                if (audioManager != null) {
                    audioManager.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD, volume);
                    break;
                }
                if (soundPool == null || normalSoundId == 0) break;

                soundPool.play(normalSoundId, volume, volume, 0, 0, 1f);
                break;
            }
            case Key_Del: {
                if (audioManager != null) {
                    audioManager.playSoundEffect(AudioManager.FX_KEYPRESS_DELETE, volume);
                    break;
                }
                if (soundPool == null || deleteSoundId == 0) break;

                soundPool.play(deleteSoundId, volume, volume, 0, 0, 1f);
                break;
            }
            case Key_Enter: {
                if (audioManager != null) {
                    audioManager.playSoundEffect(AudioManager.FX_KEYPRESS_RETURN, volume);
                    break;
                }
                if (soundPool == null || enterSoundId == 0) break;

                soundPool.play(enterSoundId, volume, volume, 0, 0, 1f);
                break;
            }
            case Key_Space: {
                if (audioManager != null) {
                    audioManager.playSoundEffect(AudioManager.FX_KEYPRESS_SPACEBAR, volume);
                    break;
                }
                if (soundPool == null || spaceSoundId == 0) break;

                soundPool.play(spaceSoundId, volume, volume, 0, 0, 1f);
                break;
            }
        }
    }

    public boolean isAvailable() {
        // A pooled player counts as available only when its normal sound loaded, because the other
        // keys fall back to that sound.
        return audioManager != null ||
                (normalSoundId != 0 && soundPool != null);
    }

    @Override
    public boolean equals(Object o) {
        if (super.equals(o))
            return true;
        if (o instanceof SoundPlayer) {
            SoundPlayer other = (SoundPlayer) o;
            // Two players are equal when they share a theme name or when both use system effects.
            if (other.themeName != null && other.themeName.equals(this.themeName)) {
                return true;
            }
            if (other.audioManager != null && audioManager != null) {
                return true;
            }

            return false;
        }
        return false;
    }
}
