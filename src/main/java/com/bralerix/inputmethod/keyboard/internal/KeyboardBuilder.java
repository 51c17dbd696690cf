package com.bralerix.inputmethod.keyboard.internal;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.bluelinelabs.logansquare.LoganSquare;
import com.bralerix.inputmethod.keyboard.Keyboard;
import com.bralerix.inputmethod.keyboard.KeyboardFileDirs;
import com.bralerix.inputmethod.keyboard.KeyboardId;
import com.bralerix.inputmethod.keyboard.key.Key;
import com.bralerix.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Builds a keyboard from a JSON layout in assets/layouts (the format of model.keyboard
 * .KeyboardLayout). Sizes are "N%" of the keyboard's width (x positions, widths, horizontal gaps
 * and paddings) or height (row heights, vertical gaps and paddings), "Ndp", or pixels. A key's
 * code is its "code", else the code point of a one-letter label, else -4 with the label as text;
 * a label "!icon/name" shows the theme's icon. Shifted letters keyboards take the shift values,
 * or upper-case the letters. A key naming a "keyStyle" takes the values it lacks from that style
 * in the layout's "includeStyles" file.
 */
public class KeyboardBuilder<P extends KeyboardParams> {
    private static final String LAYOUT_DIR = "layouts/";
    /**
     * Parsed layouts by name, shared by every builder. Only the synchronized static methods below
     * touch it.
     */
    private static final Map<String, com.bralerix.model.keyboard.KeyboardLayout> layouts = new HashMap<>();

    protected final Context context;
    protected final Resources resources;
    protected final P mParams;
    /** Prepend the digits row and the selector bar, for layouts that allow them. */
    public boolean numberRow;
    public boolean selectorBar;

    public KeyboardBuilder(Context context, P params) {
        this.context = context;
        this.resources = context.getResources();
        this.mParams = params;
    }

    /**
     * Reads a layout once and caches it. A missing or unreadable layout throws
     * IllegalArgumentException and nothing is cached, so the next call tries again.
     */
    public static synchronized com.bralerix.model.keyboard.KeyboardLayout readLayout(Context context, String name) {
        com.bralerix.model.keyboard.KeyboardLayout layout = layouts.get(name);
        if (layout == null) {
            // A layout installed by a language pack comes before the one shipped in assets.
            File installed = new File(KeyboardFileDirs.getKeyboardDir(context), name + ".json");
            InputStream in = null;
            try {
                in = installed.isFile() ? new FileInputStream(installed) : context.getAssets().open(LAYOUT_DIR + name + ".json");
                layout = LoganSquare.parse(in, com.bralerix.model.keyboard.KeyboardLayout.class);
            } catch (IOException e) {
                throw new IllegalArgumentException("No keyboard layout " + name, e);
            } finally {
                FileUtils.closeQuietly(in);
            }
            // Every later caller gets this same object, so any change made to it is seen by all
            // keyboards built from the cache until clearLayouts.
            layouts.put(name, layout);
        }
        return layout;
    }

    /** Forgets the layouts read, so the next keyboards read them again. */
    public static synchronized void clearLayouts() {
        layouts.clear();
    }

    /**
     * @param data the layout, or null to read the one named layoutName (none when that is null,
     *             as for more keys, whose keys are a tenth of the keyboard wide)
     */
    public void load(int horizontalPadding, KeyboardMetrics metrics,
                     com.bralerix.model.keyboard.KeyboardLayout data, KeyboardId id, String layoutName) {
        if (data == null && layoutName != null) {
            data = readLayout(context, layoutName);
        }
        // With no layout or no keyWidth, keys are a tenth of id.width wide, e.g. 1080 px gives
        // 108. build replaces this with the most common key width.
        mParams.horizontalPadding = horizontalPadding;
        mParams.metrics = metrics;
        mParams.keyboardId = id;
        mParams.layout = new KeyboardLayout(layoutName, data, id.mode);
        mParams.keyWidth = size(data == null ? null : data.keyWidth, id.width, id.width / 10);
    }

    public Keyboard build() {
        final com.bralerix.model.keyboard.KeyboardLayout data = mParams.layout.data;
        final int width = mParams.metrics.width;
        final int height = mParams.metrics.height;
        // && binds before ||, so this is: an alphabet keyboard in any mode but MODE_ALPHABET, or
        // MODE_KEY_SHIFTED.
        final boolean shifted = mParams.keyboardId.isAlphabetKeyboard() && mParams.keyboardId.mode != KeyboardId.MODE_ALPHABET
                || mParams.keyboardId.mode == KeyboardId.MODE_KEY_SHIFTED;
        final Locale locale = mParams.keyboardId.locale == null ? Locale.ROOT : mParams.keyboardId.locale;

        // The order added is the top-to-bottom order of the rows, since y only grows as the parts
        // are laid out.
        List<com.bralerix.model.keyboard.KeyboardLayout> parts = new ArrayList<>();
        if (selectorBar && data.hasSelectorBarLayout) {
            parts.add(readLayout(context, "selector_bar"));
        }
        if (numberRow && data.hasNumbersLayout) {
            parts.add(readLayout(context, "number_row"));
        }
        parts.add(data);
        if (data.followCommonLastLine && data.lastLineLayout != null) {
            parts.add(readLayout(context, data.lastLineLayout));
        }
        Map<String, KeyStyle> styles = readStyles(data.includeStyles);

        mParams.keyboardWidth = width;
        mParams.keyboardHeight = height;
        mParams.topPadding = size(data.keyboardTopPadding, height, 0);
        mParams.bottomPadding = size(data.keyboardBottomPadding, height, 0);
        // Both sides also take the padding given to load. innerWidth is what key x positions and
        // widths are a percentage of, e.g. 1080 wide with 2% a side (22 px) leaves 1036.
        int leftPadding = size(data.keyboardLeftPadding, width, 0) + mParams.horizontalPadding;
        int rightPadding = size(data.keyboardRightPadding, width, 0) + mParams.horizontalPadding;
        int innerWidth = width - leftPadding - rightPadding;
        mParams.horizontalGap = size(data.horizontalGap, width, 0);
        mParams.verticalGap = size(data.verticalGap, height, 0);

        // Rows of the added parts keep their own height; the layout's rows share the rest.
        int fixedHeight = 0;
        int sharedRows = 0;
        for (com.bralerix.model.keyboard.KeyboardLayout part : parts) {
            // The main layout always shares the height, even if it names a rowHeight. Added parts
            // share it only when they name none.
            int rows = part.rows == null ? 0 : part.rows.size();
            if (part != data && part.rowHeight != null) {
                fixedHeight += rows * size(part.rowHeight, height, 0);
            } else {
                sharedRows += rows;
            }
        }
        // max(1, …) keeps a layout with no shared rows from dividing by zero. For example, 800 px,
        // no padding, one 10% number row fixed at 80, and 4 shared rows give (800 - 80) / 4 = 180.
        // A remainder of the division is left empty at the bottom.
        int rowHeight = (height - mParams.topPadding - mParams.bottomPadding - fixedHeight) / Math.max(1, sharedRows);
        mParams.rowHeight = rowHeight;
        mParams.keyHeight = rowHeight;

        int y = mParams.topPadding;
        for (com.bralerix.model.keyboard.KeyboardLayout part : parts) {
            if (part.rows == null) {
                continue;
            }
            int partRowHeight = part != data && part.rowHeight != null ? size(part.rowHeight, height, 0) : rowHeight;
            for (com.bralerix.model.keyboard.KeyboardLayout.Row row : part.rows) {
                // Keys run left to right from the row's offset. A key's own keyXPos sets x anew
                // from the left padding, and later keys follow it.
                int x = leftPadding + size(row.keyXPos, innerWidth, 0);
                for (com.bralerix.model.keyboard.KeyboardLayout.Key spec : row.keys) {
                    KeyStyle style = spec.keyStyle == null ? null : styles.get(spec.keyStyle);
                    if (style != null) {
                        style.applyTo(spec);
                    }
                    if (spec.keyXPos != null) {
                        x = leftPadding + size(spec.keyXPos, innerWidth, 0);
                    }
                    // The key's width wins over the row's, which wins over the layout's; "10%"
                    // applies when none is given.
                    String keyWidthSpec = spec.keyWidth != null ? spec.keyWidth
                            : row.keyWidth != null ? row.keyWidth : data.keyWidth != null ? data.keyWidth : "10%";
                    int keyWidth = size(keyWidthSpec, innerWidth, innerWidth / 10);
                    mParams.addKey(createKey(spec, shifted, locale, x, y, keyWidth, partRowHeight));
                    x += keyWidth;
                }
                y += partRowHeight;
            }
        }
        // This is the width after gaps are taken off (see Key). It stays at its old value if every
        // key was a spacer.
        mParams.keyWidth = mParams.mostCommonKeyWidth;
        return new Keyboard(mParams);
    }

    private Key createKey(com.bralerix.model.keyboard.KeyboardLayout.Key spec, boolean shifted, Locale locale,
                          int x, int y, int width, int height) {
        String label = spec.keyLabel;
        String code = spec.code;
        String moreKeys = spec.moreKeys;
        String hint = spec.keyHintLabel;
        // A key with its own shift label or code is never upper-cased. Icons are never upper-cased
        // either. Upper-casing can lengthen a label: "ß" becomes "SS", which then types as text
        // rather than as one code point.
        if (shifted) {
            boolean own = spec.shiftKeyLabel != null || spec.shiftCode != null;
            label = spec.shiftKeyLabel != null ? spec.shiftKeyLabel
                    : own || label == null || label.startsWith("!icon/") ? label : label.toUpperCase(locale);
            // With only shiftKeyLabel set, shiftCode is null, so the code is then taken from the
            // shifted label.
            code = own ? spec.shiftCode : code;
            moreKeys = spec.shiftMoreKeys != null ? spec.shiftMoreKeys
                    : moreKeys == null || own ? moreKeys : moreKeys.toUpperCase(locale);
            hint = spec.shiftKeyHintLabel != null ? spec.shiftKeyHintLabel : hint;
        }
        int keyCode;
        String outputText = null;
        if (!TextUtils.isEmpty(code)) {
            // Throws NumberFormatException when the code is not a decimal integer.
            keyCode = Integer.parseInt(code);
        } else if (label == null || label.startsWith("!icon/")) {
            keyCode = 0;
        } else if (label.codePointCount(0, label.length()) == 1) {
            keyCode = label.codePointAt(0);
        } else {
            keyCode = Key.CODE_OUTPUT_TEXT;
            outputText = label;
        }
        int flags = TextUtils.isEmpty(spec.keyLabelFlags) ? 0 : Integer.parseInt(spec.keyLabelFlags);
        return new Key(label, keyCode, outputText, hint, KeyData.parse(moreKeys), null, flags,
                x, y, width, height, mParams.horizontalGap, mParams.verticalGap);
    }

    /**
     * Every key of the styles file is a style, found by its keyStyle. A later key with the same
     * name replaces an earlier one. A null name gives no styles.
     */
    private Map<String, KeyStyle> readStyles(String name) {
        Map<String, KeyStyle> styles = new HashMap<>();
        if (name != null) {
            for (com.bralerix.model.keyboard.KeyboardLayout.Row row : readLayout(context, name).rows) {
                for (com.bralerix.model.keyboard.KeyboardLayout.Key style : row.keys) {
                    styles.put(style.keyStyle, new KeyStyle(style));
                }
            }
        }
        return styles;
    }

    /** A size spec in pixels: "N%" of base, "Ndp", or pixels; fallback when there is none. */
    protected int size(String spec, int base, int fallback) {
        if (TextUtils.isEmpty(spec)) {
            return fallback;
        }
        spec = spec.trim();
        if (spec.endsWith("%")) {
            return Math.round(Float.parseFloat(spec.substring(0, spec.length() - 1)) * base / 100f);
        }
        if (spec.endsWith("dp")) {
            return Math.round(Float.parseFloat(spec.substring(0, spec.length() - 2))
                    * resources.getDisplayMetrics().density);
        }
        return Math.round(Float.parseFloat(spec));
    }
}
