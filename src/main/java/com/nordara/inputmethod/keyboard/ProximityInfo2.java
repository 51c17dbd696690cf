/*
 * Keyboard geometry used for suggestions: key centers by character, the keys near a point, and the
 * native handle that Session passes to the search.
 */
package com.nordara.inputmethod.keyboard;

public interface ProximityInfo2 {
    KeyPoint getKeyCenter(char c);
    ProximityKey[] getNearKeys(int x, int y);
    long getNativeInfo();
}
