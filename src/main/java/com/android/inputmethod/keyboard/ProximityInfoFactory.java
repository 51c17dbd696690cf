package com.android.inputmethod.keyboard;

import com.nordara.inputmethod.keyboard.ProximityKey;

import java.util.List;

/**
 * Builds a keyboard's proximity grid; a key counts as near a cell within the most common key
 * width of it.
 */
public final class ProximityInfoFactory {

    private ProximityInfoFactory() {
    }

    public static ProximityInfo create(String name, int mostCommonKeyWidth, int mostCommonKeyHeight,
            int width, int height, int gridHeight, int gridWidth, ProximityKey[] keys,
            List<? extends ProximityKey> proximityKeys) {
        // gridWidth is the column count and gridHeight the row count; only proximityKeys go into
        // the grid.
        return new ProximityInfo(width, height, gridWidth, gridHeight, mostCommonKeyWidth,
                proximityKeys.toArray(new ProximityKey[0]));
    }
}
