package com.bralerix.inputmethod.keyboard.emoji;

import android.content.Context;

import com.bralerix.IMEApplication;
import com.bralerix.inputmethod.keyboard.internal.EmojiSpecParser;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * What the emoji keys know of their emoji beyond the specs: which emoji take a skin tone (KEYS,
 * by code point; a key's label style is its index here), and the names of emoji drawables,
 * "emoji_" and the code points in hex joined by "_" ("emoji_1f44d", "emoji_1f1ef_1f1f5"), in the
 * package of the emoji style or, for the bundled icons, in the app.
 */
public final class EmojiTable {
    /** Sorted, for the search; a skin tone (U+1F3FB to U+1F3FF) follows these emoji. */
    public static final int[] KEYS = {
            0x1F44B, 0x1F44C, 0x1F44D, 0x1F44F, 0x1F4AA, 0x1F64F
    };

    /** The bundled icons looked up while the keys are loaded, by drawable name. */
    private static Map<String, Integer> iconIds;

    private EmojiTable() {
    }

    public static synchronized void prepare() {
        iconIds = new HashMap<>();
    }

    public static synchronized void release() {
        iconIds = null;
    }

    /** The emoji's index in KEYS, -1 for one without skin tones. */
    public static int getLabelStyle(int code) {
        // The binary search only holds because KEYS is sorted. For example, 0x1F44D gives 2, and a
        // code not in KEYS gives a negative index.
        int index = Arrays.binarySearch(KEYS, code);
        return index < 0 ? -1 : index;
    }

    public static int getIconId(int code) {
        // toHexString is lower case with no leading zeros: 0x1F44D gives "1f44d".
        return getIconId(Integer.toHexString(code));
    }

    /** The bundled icon of the code points ("1f1ef,1f1f5"); 0 when the app has none. */
    public static synchronized int getIconId(String codePoints) {
        String name = getEmojiResName(codePoints, null);
        // Before prepare() or after release() there is no cache, and every call asks the
        // resources.
        Integer id = iconIds == null ? null : iconIds.get(name);
        if (id == null) {
            Context context = IMEApplication.getInstance();
            // getIdentifier gives 0 for a name with no drawable. The 0 is cached too, so a missing
            // icon is looked up once per prepare().
            id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
            if (iconIds != null) {
                iconIds.put(name, id);
            }
        }
        return id;
    }

    public static String getEmojiResName(int code, String style) {
        return getEmojiResName(Integer.toHexString(code), style);
    }

    /**
     * The name is the same in every style; the style picks the package it is looked up in.
     *
     * @param codePoints a spec's code points, as "1f1ef,1f1f5"
     */
    public static String getEmojiResName(String codePoints, String style) {
        // "1F1EF,1f1f5" gives "emoji_1f1ef_1f1f5". "2764|2764,fe0f;26" gives "emoji_2764_fe0f",
        // from the typed sequence only.
        return "emoji_" + EmojiSpecParser.getCodePoints(codePoints).toLowerCase().replace(',', '_');
    }
}
