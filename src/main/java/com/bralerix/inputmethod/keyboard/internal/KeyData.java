package com.bralerix.inputmethod.keyboard.internal;

import com.android.inputmethod.latin.utils.CodePointUtils;

/**
 * One more key, from its spec: "label" types the label, "label|text" types the text, a label
 * of one code point is typed as that code point, and "label|!code/N" gives the function code N
 * (in any case, as the shifted letters upper-case their more keys).
 */
public class KeyData {
    public final int code;
    public final String label;
    public final String outputText;

    public KeyData(String spec) {
        this.label = KeySpecParser.getLabel(spec);
        int bar = -1;
        // The first "|" not escaped by "\" ends the label, so "\|" stays part of it.
        for (int i = 0; i < spec.length() && bar < 0; i++) {
            if (spec.charAt(i) == '\\') {
                i++;
            } else if (spec.charAt(i) == '|') {
                bar = i;
            }
        }
        // Unlike the label, the output keeps its "\" escapes.
        String output = bar < 0 ? label : spec.substring(bar + 1);
        // Case is ignored, so an upper-cased "!CODE/-5" from the shifted letters still parses. The
        // number may be negative.
        if (output.regionMatches(true, 0, "!code/", 0, 6)) {
            this.code = Integer.parseInt(output.substring(6));
            this.outputText = null;
        } else if (CodePointUtils.codePointCount(output) == 1) {
            this.code = output.codePointAt(0);
            this.outputText = null;
        } else {
            // Code -4 goes with outputText, as in EmojiSpecParser.getOutputText.
            this.code = -4;
            this.outputText = output;
        }
    }

    /** The more keys of a comma-separated spec list; null when there are none. */
    public static KeyData[] parse(String specs) {
        String[] split = KeySpecParser.splitKeySpecs(specs);
        if (split == null) {
            return null;
        }
        KeyData[] data = new KeyData[split.length];
        for (int i = 0; i < split.length; i++) {
            data[i] = new KeyData(split[i]);
        }
        return data;
    }
}
