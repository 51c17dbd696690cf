package com.android.inputmethod.latin.utils;

/**
 * A point held in an int[2], and the value that marks a coordinate as absent.
 */
public final class CoordinateUtils {
    public static final int NOT_A_COORDINATE = -1;

    private CoordinateUtils() {
    }

    public static int[] newInstance() {
        // Index 0 is x and index 1 is y; a new point is (0, 0).
        return new int[2];
    }

    public static int x(int[] coords) {
        return coords[0];
    }

    public static int y(int[] coords) {
        return coords[1];
    }

    public static void set(int[] coords, int x, int y) {
        coords[0] = x;
        coords[1] = y;
    }

    public static boolean isValidCoordinate(int coordinate) {
        // Any negative value is absent, not just NOT_A_COORDINATE.
        return coordinate >= 0;
    }
}
