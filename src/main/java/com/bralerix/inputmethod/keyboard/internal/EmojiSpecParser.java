package com.bralerix.inputmethod.keyboard.internal;

/**
 * Reads the emoji specs of the emoji category arrays. A spec is the emoji's code points in hex,
 * separated by "," ("1f600", "1f1ef,1f1f5"); "main|sequence" names the code point the emoji is
 * known by and the sequence it types ("2764|2764,fe0f"); ";" and a number at the end give the
 * lowest SDK whose font has the emoji ("1f971;29").
 */
public final class EmojiSpecParser {

    private EmojiSpecParser() {
    }

    /** The code points of the sequence the emoji types, as in the spec: "1f1ef,1f1f5". */
    public static String getCodePoints(String spec) {
        int end = spec.indexOf(';');
        String codePoints = end < 0 ? spec : spec.substring(0, end);
        // Without "|", indexOf is -1 and the +1 keeps the whole string: "2764|2764,fe0f;26" gives
        // "2764,fe0f".
        return codePoints.substring(codePoints.indexOf('|') + 1);
    }

    /** The emoji's text, the same in every category; the spec itself when it is not hex. */
    public static String getLabel(String spec, int categoryId) {
        StringBuilder label = new StringBuilder();
        try {
            for (String codePoint : getCodePoints(spec).split(",")) {
                // trim allows spaces around the commas.
                label.appendCodePoint(Integer.parseInt(codePoint.trim(), 16));
            }
        } catch (NumberFormatException e) {
            // If any part is not hex, the label is the whole spec, including its SDK suffix.
            return spec;
        }
        return label.toString();
    }

    /**
     * The key code of a single code point emoji; other emoji are typed as text and get
     * defaultCode.
     *
     * @throws NumberFormatException for a spec that is not hex code points
     */
    public static int getCode(String spec, int defaultCode) {
        String codePoints = getCodePoints(spec);
        int code = Integer.parseInt(codePoints.split(",")[0].trim(), 16);
        // A spec with "|" counts as a sequence even when it types a single code point.
        return spec.indexOf('|') < 0 && codePoints.indexOf(',') < 0 ? code : defaultCode;
    }

    /** The text a sequence emoji types; null for a single code point, which its code types. */
    public static String getOutputText(String spec) {
        // -4 marks a sequence here. This throws like getCode for a spec that is not hex.
        return getCode(spec, -4) == -4 ? getLabel(spec, 0) : null;
    }

    /** 0 when the spec names none. */
    public static int getMinSdkVersion(String spec) {
        int start = spec.indexOf(';');
        // Throws NumberFormatException when the text after ";" is not a number.
        return start < 0 ? 0 : Integer.parseInt(spec.substring(start + 1).trim());
    }
}
