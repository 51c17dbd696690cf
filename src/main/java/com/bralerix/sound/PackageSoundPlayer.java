/*
 * Plays key clicks as a melody taken from another installed package. The constructor builds a
 * context for that package, reads a comma-separated list of note names from its raw resource
 * "score_txt", and loads only the first note into the SoundPool. Each playKey call plays the
 * current note, moves one step round the list, and loads the next note if it is not yet in the
 * map. Every key type plays the same melody.
 */
package com.bralerix.sound;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.media.SoundPool;
import android.text.TextUtils;

import com.bralerix.util.FileUtils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class PackageSoundPlayer extends SoundPlayer {
    String packageName;
    String[] scores;
    String[] scoreNotes;
    int index;
    private Map<String, Integer> loadedSounds = new HashMap<>();

    public PackageSoundPlayer(SoundPool sp, Context ctx, String ps, boolean valid) {
        // Passing nulls makes the parent skip its theme loading, though it still sets volume to
        // 0.1.
        super(null, null, null);
        init(sp, ctx, ps, valid);
    }

    private void init(SoundPool sp, Context ctx, String ps, boolean valid) {
        // When the player is invalid or any input is missing or empty, every field stays unset, so
        // playKey returns at once.
        if (!valid || sp == null || ctx == null || TextUtils.isEmpty(ps)) {
            return;
        }

        soundPool = sp;
        packageName = ps;
        index = 0;
        try {
            // If the package is not installed or lacks the resources, the exception is swallowed;
            // scores stays null and the player stays silent.
            context = ctx.createPackageContext(ps, Context.CONTEXT_IGNORE_SECURITY);
            loadSounds();
        } catch (PackageManager.NameNotFoundException | Resources.NotFoundException e) {
        }
    }

    @Override
    protected void loadSounds() {
        // Restarting at zero makes the first key press play the first note in the list.
        index = 0;
        Resources resources = context.getResources();
        InputStream inputStream = resources.openRawResource(resources.getIdentifier("score_txt", "raw", context.getPackageName()));
        if (inputStream != null) {
            String string = FileUtils.readStreamToString(inputStream);
            if (!TextUtils.isEmpty(string) && string.trim().length() > 0) {
                // For example, "c,e,g" gives three note names, and each maps to the raw resource
                // "note_c", "note_e" or "note_g".
                scores = string.split(",");
            }

            string = FileUtils.readStreamToString(resources.openRawResource(resources.getIdentifier("score_txt", "raw", context.getPackageName())));
            if (!TextUtils.isEmpty(string) && string.trim().length() > 0) {
                scoreNotes = string.split(",");
            }

            if (scores != null && scores.length > 0) {
                string = scores[index];
                try {
                    // Only the first note is loaded here; later notes are loaded one at a time in
                    // playKey. A zero id means the load failed, so nothing is stored.
                    int sid = soundPool.load(context, resources.getIdentifier("note_" + string, "raw", context.getPackageName()), 1);
                    if (sid != 0) {
                        loadedSounds.put(string, sid);
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void playKey(KeySoundType keySoundType) {
        // A missing pool or an empty score makes the key silent.
        if (soundPool == null || scores == null) return;

        try {
            if (index < scores.length) {
                int sid = loadedSounds.get(scores[index]);
                soundPool.play(sid, volume, volume, 0, 0, 1f);
            }

            if (scores.length > 0) {
                // The index wraps around: with three notes it steps 0, 1, 2, 0.
                index = (index + 1) % scores.length;
            }
            if (index < scores.length) {
                String string = scores[index];
                // This loads the next note ahead of time, so the next key press finds its sound id
                // already in the map.
                if (!loadedSounds.containsKey(string)) {
                    Resources resources = context.getResources();
                    int sid = soundPool.load(context, resources.getIdentifier("note_" + string, "raw", context.getPackageName()), 1);
                    if (sid != 0) {
                        loadedSounds.put(string, sid);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean equals(Object o) {
        // The parent check holds for the same object. Otherwise two players are equal when they
        // use the same source package name.
        if (super.equals(o))
            return true;
        if (o instanceof PackageSoundPlayer) {
            String string = ((PackageSoundPlayer) o).packageName;
            if (string != null && string.equals(packageName)) {
                return true;
            }

            return false;
        }
        return false;
    }
}
