package com.bralerix.inputmethod.keyboard.internal;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads key specs from resources. A list of specs is separated by ","; a spec is "label" or
 * "label|output text"; "\" takes the next character literally, so "\," is a comma key.
 */
public final class KeySpecParser {

    private KeySpecParser() {
    }

    public static String[] splitKeySpecs(String text) {
        // Returns null, not an empty array, for no text.
        if (text == null || text.isEmpty()) {
            return null;
        }
        List<String> specs = new ArrayList<>();
        StringBuilder spec = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\' && i + 1 < text.length()) {
                // The escape is kept with its character, so getLabel and KeyData can still tell
                // "\|" from "|".
                spec.append(c).append(text.charAt(++i));
            } else if (c == ',') {
                specs.add(spec.toString());
                spec.setLength(0);
            } else {
                spec.append(c);
            }
        }
        // The text after the last comma is always added: "a," gives "a" and an empty spec.
        specs.add(spec.toString());
        return specs.toArray(new String[0]);
    }

    public static String getLabel(String keySpec) {
        StringBuilder label = new StringBuilder();
        for (int i = 0; i < keySpec.length(); i++) {
            char c = keySpec.charAt(i);
            // A "\" at the very end has nothing to escape and is kept as a literal backslash.
            if (c == '\\' && i + 1 < keySpec.length()) {
                label.append(keySpec.charAt(++i));
            } else if (c == '|') {
                break;
            } else {
                label.append(c);
            }
        }
        return label.toString();
    }
}
