package com.bralerix.inputmethod.keyboard.internal;

import com.bralerix.inputmethod.keyboard.KeyboardId;
import com.bralerix.inputmethod.keyboard.key.Key;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What a keyboard is built from, filled in by a KeyboardBuilder: its id and layout, its sizes in
 * pixels and its keys.
 */
public class KeyboardParams {
    /** The proximity grid's columns and rows. */
    public int gridWidth = 32;
    public int gridHeight = 16;

    public KeyboardId keyboardId;
    public KeyboardLayout layout;
    public KeyboardMetrics metrics;
    public KeyDrawParams2 layoutParams = new KeyDrawParams2();
    public boolean keyPreviewEnabled = true;

    public int keyboardWidth;
    public int keyboardHeight;
    public int baseWidth;
    public int baseHeight;
    /**
     * Set in load from the layout, then replaced in build by mostCommonKeyWidth.
     */
    public int keyWidth;
    public int keyHeight;
    public int rowHeight;
    public int mostCommonKeyWidth;
    public int mostCommonKeyHeight;
    public int horizontalPadding;
    public int verticalPadding;
    public int topPadding;
    public int bottomPadding;
    public int horizontalGap;
    public int verticalGap;
    public int moreKeysStyle;

    /**
     * Every key in the order added, spacers included. The other lists never hold spacers.
     */
    public final List<Key> allKeys = new ArrayList<>();
    /** Keys that show nothing and type nothing. */
    public final List<Key> spacerKeys = new ArrayList<>();
    /** Keys with a function code. */
    public final List<Key> functionKeys = new ArrayList<>();
    /** Keys a touch may be meant for. */
    public final List<Key> proximityKeyList = new ArrayList<>();
    private final Map<Integer, Integer> widthCounts = new HashMap<>();
    private int mostCommonCount;

    /**
     * Spacers go only into allKeys and spacerKeys, and are not counted for the most common size.
     */
    public void addKey(Key key) {
        allKeys.add(key);
        if (key.isDummy()) {
            spacerKeys.add(key);
            return;
        }
        if (key.getCode() < 0) {
            functionKeys.add(key);
        }
        proximityKeyList.add(key);
        Integer counted = widthCounts.get(key.getWidth());
        int count = counted == null ? 1 : counted + 1;
        widthCounts.put(key.getWidth(), count);
        // Strictly greater, so on a tie the width that reached the count first stays. Widths 100,
        // 100, 150, 150 give 100. The height is that of the key that set the width.
        if (count > mostCommonCount) {
            mostCommonCount = count;
            mostCommonKeyWidth = key.getWidth();
            mostCommonKeyHeight = key.getHeight();
        }
    }
}
