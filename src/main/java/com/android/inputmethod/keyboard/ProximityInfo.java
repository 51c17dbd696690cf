package com.android.inputmethod.keyboard;

import com.nordara.inputmethod.keyboard.KikaProximityInfo;
import com.nordara.inputmethod.keyboard.ProximityKey;

/**
 * The keyboard's proximity grid: the keys near each cell, for finding the key under a touch.
 */
public class ProximityInfo extends KikaProximityInfo {

    /**
     * Columns and rows cut width and height into cells; a key within searchRadius of a cell counts
     * as near it.
     */
    public ProximityInfo(int width, int height, int columnCount, int rowCount, int searchRadius, ProximityKey[] keys) {
        super(width, height, columnCount, rowCount, searchRadius, 16, keys);
    }

    public ProximityKey[] getNearestKeys(int x, int y) {
        return getNearKeys(x, y);
    }
}
