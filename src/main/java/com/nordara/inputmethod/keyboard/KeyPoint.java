/*
 * Mutable pixel coordinate pair; the no-argument constructor gives the origin.
 */
package com.nordara.inputmethod.keyboard;

public class KeyPoint {
    public int x;
    public int y;

    public KeyPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public KeyPoint() {
        this.x = 0;
        this.y = 0;
    }
}
