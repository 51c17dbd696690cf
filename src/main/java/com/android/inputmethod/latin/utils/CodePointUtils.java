package com.android.inputmethod.latin.utils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Code point helpers, and the stored form of key lists such as the recent emoji: a JSON array
 * whose items are code points (numbers) or output texts (strings).
 */
public final class CodePointUtils {

    private CodePointUtils() {
    }

    public static int[] toCodePointArray(String text) {
        // Sized by code points, not chars: "a" plus one emoji is 3 chars but 2 entries.
        int[] codePoints = new int[text.codePointCount(0, text.length())];
        for (int i = 0, offset = 0; i < codePoints.length; i++) {
            codePoints[i] = text.codePointAt(offset);
            // A surrogate pair moves the offset by 2.
            offset += Character.charCount(codePoints[i]);
        }
        return codePoints;
    }

    /** An empty or unreadable string gives an empty list. */
    public static List<Object> stringToList(String stored) {
        List<Object> list = new ArrayList<>();
        if (stored == null || stored.isEmpty()) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(stored);
            for (int i = 0; i < array.length(); i++) {
                Object item = array.get(i);
                // JSON numbers are turned into int, so a fraction is cut. Any other item is kept
                // as its string.
                list.add(item instanceof Number ? (Object) ((Number) item).intValue() : item.toString());
            }
        } catch (JSONException e) {
            // Items read before the error are dropped, so bad data never gives half a list.
            list.clear();
        }
        return list;
    }

    public static String listToString(List<Object> list) {
        // Ints are written as numbers and strings as strings, which is the form stringToList
        // reads.
        return new JSONArray(list).toString();
    }

    public static String fromCodePoint(int codePoint) {
        return new String(Character.toChars(codePoint));
    }

    public static int codePointCount(CharSequence text) {
        return text == null ? 0 : Character.codePointCount(text, 0, text.length());
    }
}
