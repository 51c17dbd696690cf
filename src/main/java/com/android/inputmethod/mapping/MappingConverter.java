package com.android.inputmethod.mapping;

import android.content.Context;

import com.android.inputmethod.pinyin.PinyinEngine;
import com.nordara.keyboard.theme.fcbarcelona.R;
import com.bralerix.util.FileUtils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.TreeMap;

/**
 * Maps Bopomofo input to Pinyin by greedy longest match over keys of up to four characters.
 */
public class MappingConverter extends PinyinEngine {

    /**
     * Null until loadMappings runs; convert dereferences it without a check, so load first.
     */
    static TreeMap<String, String> mappingTable;

    // Returns the mapped string, each mapped part followed by '\''.
    // indices[0] receives the number of splits, indices[1] is 0 and indices[i + 1] is the
    // end index in the input of split i.
    // indices = null if we don't need the detail indices of splits
    public static String convert(String input, int[] indices) {

        if (input == null) {
            return null;
        }

        // indices needs room for the split count plus one slot per mapped part: length at least
        // matched parts + 2.
        StringBuffer output = new StringBuffer(7 * 4);
        final int len = input.length();

        if (indices != null) {
            indices[1] = 0;
        }

        int start = 0;
        int splitCnt = 1;
        // Longest key tried; shrinks only near the end of input, and the loop stops once it
        // reaches zero.
        int count = 4;
        do {

            if (start + count > len) {
                count = len - start;
            }

            boolean found = false;
            int end = start;
            // Tries the longest substring first, e.g. with 3 characters left it tries lengths 3,
            // 2, then 1.
            for (int i = count; i > 0; i--) {
                end = start + i;
                String str = input.substring(start, end);
                String mapping = mappingTable.get(str);
                if (mapping != null) {
                    output.append(mapping);
                    output.append('\'');
                    // splitCnt starts at 1, so the first match is written to indices[2], keeping
                    // indices[1] as the start offset 0.
                    splitCnt++;

                    if (indices != null) {
                        indices[splitCnt] = end;
                    }

                    found = true;
                    break;
                }
            }
            // An unmapped character adds nothing to the output or to indices; it is only skipped.
            if (!found) {
                // skip one character that has no mapping
                end = start + 1;
            }

            start = end;
        } while (count != 0);

        if (indices != null) {
            // Subtracts the initial 1, so this is the number of mapped parts, e.g. 2 for two
            // matches.
            indices[0] = splitCnt - 1;
        }

        return output.toString();
    }

    public static void loadMappings(Context context) {
        // Loads only once per process; later calls keep the existing table.
        if (mappingTable == null) {
            mappingTable = new TreeMap<String, String>();
            readMappings(context);
        }
    }

    private static void readMappings(Context context) {
        InputStream in = context.getResources().openRawResource(R.raw.mappings);
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        try {
            String line;
            while((line = reader.readLine()) != null) {

                // Split limit 2 keeps any further commas inside the value; a line without a comma
                // throws on strings[1].
                String[] strings = line.split(",", 2);
                String key = strings[0].trim();
                String value = strings[1].trim();

                // if the value ends with a digit, also map the key without its last character
                // to the value without its last character, unless that key is already mapped
                if (
                    Character.isDigit(value.charAt(value.length() - 1)) &&
                    mappingTable.get(key.substring(0, key.length() - 1)) == null
                ) {
                    // Derived entries never overwrite an existing key, but a later explicit line
                    // for that key replaces them.
                    mappingTable.put(
                        key.substring(0, key.length() - 1),
                        value.substring(0, value.length() - 1)
                    );
                }

                mappingTable.put(key, value);
            }
        }
        catch (IOException e) {}

        // Runs after the loop whether reading finished or an IOException stopped it.
        FileUtils.closeQuietly((Closeable) in);
    }

    public static boolean isToneKey(int code) {
        // Bopomofo tone marks
        return code == 714 ||
            code == 715 ||
            code == 713 ||
            code == 711 ||
            code == 729;
    }

    public static boolean isPinyinKey(int code) {
        // Bopomofo letters 0x3105..0x3129, or a tone mark
        return (code >= 12549 && code <= 12585) ||
            code == 714 ||
            code == 715 ||
            code == 713 ||
            code == 711 ||
            code == 729;
    }

    public static boolean isSeparatorKey(int code) {
        // -5 is the delete key code, 32 space and 10 newline, alongside every Bopomofo key.
        return isPinyinKey(code) || code == -5 ||
            code == 32 || code == 10;
    }
}
