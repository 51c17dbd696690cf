package com.bralerix.inputmethod.keyboard.key;

import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.android.inputmethod.latin.utils.CodePointUtils;
import com.bralerix.inputmethod.keyboard.internal.KeyData;
import com.bralerix.inputmethod.keyboard.internal.KeyDrawParams;
import com.bralerix.inputmethod.keyboard.internal.KeyDrawParams2;
import com.bralerix.inputmethod.keyboard.internal.KeyStyle;
import com.bralerix.inputmethod.keyboard.internal.KeyboardParams;
import com.nordara.inputmethod.keyboard.ProximityKey;

import java.util.Arrays;

/**
 * One key of a keyboard: what it types (a code point, a function code below 0, or a text with
 * code -4), what it shows (a label or a theme icon "!icon/name"), its more keys, and where it is.
 * The key is drawn inside its cell less the gaps; a touch anywhere in the cell hits it.
 */
public class Key implements ProximityKey {
    public static final int CODE_SHIFT = -1;
    public static final int CODE_SWITCH_ALPHA_SYMBOL = -2;
    public static final int CODE_SYMBOL_SHIFT = -3;
    public static final int CODE_OUTPUT_TEXT = -4;
    public static final int CODE_DELETE = -5;
    private static final String ICON_PREFIX = "!icon/";
    /** Above this many more keys the panel takes a second row. */
    private static final int MAX_MORE_KEYS_COLUMNS = 5;

    private final int code;
    private final String label;
    private final String iconName;
    private final String hintLabel;
    private final String outputText;
    private final KeyData[] moreKeys;
    private final String moreKeysLayout;
    private final int labelFlags;
    protected final int x;
    protected final int y;
    protected final int width;
    protected final int height;
    private final Rect hitBox;
    private int state;
    private boolean active;

    public Key(String label, int code, String outputText, String hintLabel, KeyData[] moreKeys,
               String moreKeysLayout, int labelFlags, int x, int y, int width, int height,
               int horizontalGap, int verticalGap) {
        // "!icon/delete" gives iconName "delete" and a null label, so an icon key never shows its
        // label text.
        boolean icon = label != null && label.startsWith(ICON_PREFIX);
        this.iconName = icon ? label.substring(ICON_PREFIX.length()) : null;
        this.label = icon ? null : label;
        this.code = code;
        this.outputText = outputText;
        this.hintLabel = hintLabel;
        this.moreKeys = moreKeys;
        this.moreKeysLayout = moreKeysLayout;
        this.labelFlags = labelFlags;
        // The drawn key is inset by half a gap on each side of its cell. For x 0, width 108 and
        // gap 10, it is drawn from 5 and is 98 wide. With an odd gap the extra pixel is on the
        // right and bottom.
        this.x = x + horizontalGap / 2;
        this.y = y + verticalGap / 2;
        this.width = width - horizontalGap;
        this.height = height - verticalGap;
        // The hit box is the whole cell. Rect.contains takes the left and top edges but not the
        // right and bottom ones.
        this.hitBox = new Rect(x, y, x + width, y + height);
    }

    /**
     * A key made in code, such as an emoji of the emoji board: its style, more keys and params
     * are not read.
     */
    public Key(KeyStyle style, String label, String moreKeys, String hintLabel, int code, String outputText,
               int labelFlags, int x, int y, int height, int horizontalGap, int verticalGap, KeyboardParams params) {
        this(label, code, outputText, hintLabel, null, null, labelFlags, x, y, 0, height, horizontalGap, verticalGap);
    }

    /** A more key: what the spec types, in a cell of the more keys panel. */
    public Key(KeyboardParams params, KeyData data, int x, int y, int width, int height, int labelFlags, Key parentKey) {
        // A more key has no vertical gap, so it fills its cell's height. It has no hint and no
        // more keys of its own.
        this(data.label, data.code, data.outputText, null, null, null, labelFlags,
                x, y, width, height, params.horizontalGap, 0);
    }

    /**
     * The copy shares the moreKeys array with the original; the hit box is a new Rect.
     */
    public Key(Key key) {
        this.code = key.code;
        this.label = key.label;
        this.iconName = key.iconName;
        this.hintLabel = key.hintLabel;
        this.outputText = key.outputText;
        this.moreKeys = key.moreKeys;
        this.moreKeysLayout = key.moreKeysLayout;
        this.labelFlags = key.labelFlags;
        this.x = key.x;
        this.y = key.y;
        this.width = key.width;
        this.height = key.height;
        this.hitBox = new Rect(key.hitBox);
        this.state = key.state;
        this.active = key.active;
    }

    @Override
    public int getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

    public String getHintLabel() {
        return hintLabel;
    }

    public String getOutputText() {
        return outputText;
    }

    @Override
    public int getX() {
        return x;
    }

    @Override
    public int getY() {
        return y;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    /** A key with nothing to show or type, such as a divider. */
    @Override
    public boolean isDummy() {
        // This is what KeyboardBuilder makes of a key with no code, label or icon. DrawableKey is
        // one too.
        return code == 0 && label == null && iconName == null;
    }

    public boolean isOnKey(int x, int y) {
        return hitBox.contains(x, y);
    }

    /** The squared distance from the point to the key, 0 inside it. */
    public int squaredDistanceTo(int x, int y) {
        // Measured to the drawn bounds, not the hit box. A point in the gap can be on the key and
        // still be away from it: x 2 against a key drawn from 5 gives 9.
        int dx = x < this.x ? this.x - x : x > this.x + width ? x - this.x - width : 0;
        int dy = y < this.y ? this.y - y : y > this.y + height ? y - this.y - height : 0;
        return dx * dx + dy * dy;
    }

    public void updateKeyState(int state, Key triggerKey, boolean active) {
        this.state = state;
        this.active = active;
    }

    public KeyData[] getMoreKeys() {
        return moreKeys;
    }

    /** A long press on a key whose only more key is a function types it without a panel. */
    public boolean isAutoMoreKey() {
        // Output text is left out, since code -4 alone carries no text to type.
        return moreKeys != null && moreKeys.length == 1 && moreKeys[0].code < 0
                && moreKeys[0].code != CODE_OUTPUT_TEXT;
    }

    /** Shift and the symbol switches change the keyboard rather than type. */
    public boolean isModifier() {
        return code == CODE_SHIFT || code == CODE_SWITCH_ALPHA_SYMBOL || code == CODE_SYMBOL_SHIFT;
    }

    public boolean isAltCode() {
        return false;
    }

    /** Delete repeats while held (the cursor keys move on by their long press). */
    public boolean isRepeatable() {
        return code == CODE_DELETE;
    }

    /** Letters, digits and symbols show a preview; function keys don't. */
    public boolean hasPreview() {
        // Leaves out space (32) and control codes, function codes (below 0) and spacers (0).
        return code > 32 || code == CODE_OUTPUT_TEXT;
    }

    public String getMoreKeysLayout() {
        return moreKeysLayout;
    }

    public int getMoreKeysStyle() {
        return 0;
    }

    public boolean hasLabelsInMoreKeys() {
        if (moreKeys != null) {
            for (KeyData data : moreKeys) {
                if (CodePointUtils.codePointCount(data.label) > 1) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean needsDividersInMoreKeys() {
        return false;
    }

    public int getMoreKeysColumnCount() {
        // At most MAX_MORE_KEYS_COLUMNS: 7 more keys give 5 columns.
        return moreKeys == null ? 0 : Math.min(moreKeys.length, MAX_MORE_KEYS_COLUMNS);
    }

    public boolean isAutoColumnOrder() {
        return false;
    }

    public int getMoreKeyLabelFlags() {
        return labelFlags;
    }

    public void markAsFirstRow(KeyboardParams params) {
    }

    public void markAsLastRow(KeyboardParams params) {
    }

    public Typeface selectTypeface(KeyDrawParams params) {
        return params.typeface;
    }

    /** Letter size for one code point, label size for longer labels. */
    public float selectTextSize(KeyDrawParams params) {
        // One emoji of two chars is one code point, so it takes the letter size.
        return CodePointUtils.codePointCount(label) > 1 ? params.labelSize : params.textSize;
    }

    public Drawable getIcon(KeyDrawParams2 iconsSet) {
        return iconsSet.getIcon(iconName);
    }

    public Drawable getIcon(KeyDrawParams2 iconsSet, int keyState, KeyDrawParams params) {
        return getIcon(iconsSet);
    }

    /**
     * Only the code, the drawn bounds and the label count. Icon, hint, more keys and state don't,
     * and hashCode uses the same fields.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Key)) {
            return false;
        }
        Key other = (Key) o;
        return code == other.code && x == other.x && y == other.y && width == other.width
                && height == other.height && (label == null ? other.label == null : label.equals(other.label));
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{code, x, y, width, height, label});
    }

    /**
     * A key that only shows a drawable, such as the divider between more keys.
     */
    public static class DrawableKey extends Key {

        public DrawableKey(KeyboardParams params, int x, int y, int width, int height) {
            // Code 0 with no label or icon, so isDummy is true and KeyboardParams.addKey files it
            // as a spacer.
            super(null, 0, null, null, null, null, 0, x, y, width, height, 0, 0);
        }
    }
}
