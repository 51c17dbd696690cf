/*
 * A key's code and pixel rectangle, plus a dummy flag that keeps the key out of
 * KikaProximityInfo's proximity cells.
 */
package com.nordara.inputmethod.keyboard;

public interface ProximityKey {
    int getCode();
    int getX();
    int getY();
    int getWidth();
    int getHeight();
    boolean isDummy();
}
