package com.bralerix.util;

/**
 * Number helpers.
 */
public final class NumberUtils {
    private static final float EPSILON = 1e-6f;

    private NumberUtils() {
    }

    /** Whether two floats are equal but for rounding. */
    public static boolean floatEquals(float a, float b) {
        // The tolerance is absolute: near 1e7 adjacent floats are 1 apart, so there only exact
        // equality passes.
        return Math.abs(a - b) < EPSILON;
    }
}
