/*
 * Maps touch coordinates to the key under them. setKeyboard must run first to supply the keyboard
 * and a pixel offset. getNearestKey then shifts each point by that offset, asks the keyboard for
 * candidate keys near it, and picks the closest one that actually contains the point.
 */
package com.bralerix.inputmethod.keyboard;

import com.bralerix.inputmethod.keyboard.key.Key;

import java.util.HashMap;
import java.util.Map;

public class KeyDetector {
    private Map<String, Integer> extras = new HashMap<String, Integer>();

    private final int squaredSlopX;
    private final int squaredSlopY;

    private Keyboard keyboard;
    private int offsetX;
    private int offsetY;

    public KeyDetector(float slopInDip) {
        this(slopInDip, slopInDip);
    }

    public KeyDetector(float slopXInDip, float slopYInDip) {
        // Slops are stored squared and truncated so they compare directly against squared
        // distances: 7.5 gives 56.25, which is stored as 56.
        this.squaredSlopX = (int) (slopXInDip * slopXInDip);
        this.squaredSlopY = (int) (slopYInDip * slopYInDip);
    }

    public int correctX(int x) {
        return x + offsetX;
    }

    public int correctY(int y) {
        return y + offsetY;
    }

    public boolean isGestureEnabled() {
        return false;
    }

    /**
     * The gesture slop is the Y value and the non-gesture slop is the X value; with the
     * one-argument constructor the two are equal.
     */
    public int getSquaredSlop(boolean gesture) {
        return gesture ? squaredSlopY : squaredSlopX;
    }

    public Keyboard getKeyboard() {
        if (keyboard == null) throw new IllegalStateException("keyboard isn't set");
        return keyboard;
    }

    public Key getNearestKey(int x, int y, boolean onKeyDown, boolean gesture) {
        x = correctX(x);
        y = correctY(y);
        Key nearestKey = null;
        Key[] nearestKeys = keyboard.getNearestKeys(x, y);
        int nearestDistance = Integer.MAX_VALUE;
        for (Key key : nearestKeys) {
            if (!key.isOnKey(x, y)) continue;
            int squaredDistance = key.squaredDistanceTo(x, y);
            // The strict greater-than skip lets equal distances through, so ties go to the higher
            // key code: keys 97 and 98, both at squared distance 25, yield 98 whichever comes
            // first.
            if (squaredDistance > nearestDistance) continue;
            if (nearestKey == null
                    || squaredDistance < nearestDistance
                    || key.getCode() > nearestKey.getCode()) {
                nearestKey = key;
                nearestDistance = squaredDistance;
            }
        }
        // Returns a copy rather than the keyboard's own key, or null when no candidate contains
        // the point.
        return nearestKey != null ? new Key(nearestKey) : null;
    }

    public void setKeyboard(Keyboard keyboard, float xOffset, float yOffset) {
        if (keyboard == null) throw new NullPointerException();
        // Offsets are truncated toward zero, so -3.7 becomes -3.
        this.offsetX = (int) xOffset;
        this.offsetY = (int) yOffset;
        this.keyboard = keyboard;
    }
}
