/*
 * Plays keys through the system AudioManager effects. The SoundPool theme is still loaded by the
 * parent, but the AudioManager set afterwards takes precedence in playKey.
 */
package com.bralerix.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.bralerix.inputmethod.keyboard.key.Key;

public class SystemSoundPlayer extends SoundPlayer {
    private static int sequenceA = 0;
    private static int sequenceB = 0;

    public SystemSoundPlayer(SoundPool sp, Context ctx, String ps, AudioManager audioManager) {
        super(sp, ctx, ps);
        // The AudioManager is set after the parent constructor, so loadTheme has already run with
        // the pool and theme name.
        super.audioManager = audioManager;
    }

    public void playKeyFallback(KeySoundType keySoundType, Key key) {
        // Sound is delegated to the parent only when no pool was given; otherwise nothing plays
        // here.
        boolean fallback = soundPool == null;
        if (fallback) {
            super.playKey(keySoundType);
            return;
        }
    }

    @Override
    public boolean equals(Object o) {
        // Unlike the parent, two of these players are equal only when they are the same object.
        if (o instanceof SystemSoundPlayer){
            return this == o;
        }
        return false;
    }
}
