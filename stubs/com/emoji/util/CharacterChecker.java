// Stand-in: the emoji library's character checker: whether a text is exactly one emoji (one
// grapheme cluster, such as a flag, a keycap or a joined sequence, that starts with an emoji
// character), so that it can be deleted at one stroke.
package com.emoji.util;

import android.icu.lang.UCharacter;
import android.icu.lang.UProperty;
import android.icu.text.BreakIterator;

public class CharacterChecker {

    public static boolean isWordPart(String text) {
        if (text == null || text.isEmpty()) {
            return false;
        }
        BreakIterator clusters = BreakIterator.getCharacterInstance();
        clusters.setText(text);
        clusters.first();
        return clusters.next() == text.length()
                && UCharacter.hasBinaryProperty(text.codePointAt(0), UProperty.EMOJI);
    }
}
