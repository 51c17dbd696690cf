package com.nordara.inputmethod;

import java.util.Arrays;

/**
 * The touch points of a gesture: x, y, pointer id and time of each, in the order they came.
 */
public final class InputPointers {
    private int size;
    private int[] xCoordinates;
    private int[] yCoordinates;
    private int[] pointerIds;
    private int[] times;

    public InputPointers(int capacity) {
        xCoordinates = new int[capacity];
        yCoordinates = new int[capacity];
        pointerIds = new int[capacity];
        times = new int[capacity];
    }

    public int getSize() {
        return size;
    }

    public int[] getXCoordinates() {
        return xCoordinates;
    }

    public int[] getYCoordinates() {
        return yCoordinates;
    }

    public int[] getPointerIds() {
        return pointerIds;
    }

    public int[] getTimes() {
        return times;
    }

    /** Drops the first count points, which an earlier word has used. */
    public void shift(int count) {
        // A count beyond size drops every point: shift(5) on 3 points leaves 0.
        int from = Math.min(count, size);
        // Each array is replaced by a copy exactly the remaining size. The constructor's capacity
        // is not kept, and arrays fetched earlier through the getters still hold the old points.
        xCoordinates = Arrays.copyOfRange(xCoordinates, from, size);
        yCoordinates = Arrays.copyOfRange(yCoordinates, from, size);
        pointerIds = Arrays.copyOfRange(pointerIds, from, size);
        times = Arrays.copyOfRange(times, from, size);
        size -= from;
    }
}
