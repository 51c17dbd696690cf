package com.nordara.inputmethod;

/**
 * The options of one native lookup, packed into the int array the native session takes: the
 * flags and scale first, then the code points to block.
 */
public class NativeSuggestOptions {
    private static final int IS_GESTURE = 0;
    private static final int USE_FULL_EDIT_DISTANCE = 1;
    private static final int BLOCK_OFFENSIVE = 2;
    private static final int SCALE = 3;
    private static final int SIZE = 4;

    private final int[] options = new int[SIZE];
    private int[] blockedCodePoints = new int[0];

    public void setIsGesture(boolean value) {
        options[IS_GESTURE] = value ? 1 : 0;
    }

    public void setUseFullEditDistance(boolean value) {
        options[USE_FULL_EDIT_DISTANCE] = value ? 1 : 0;
    }

    public void setBlockPotentiallyOffensive(boolean value) {
        options[BLOCK_OFFENSIVE] = value ? 1 : 0;
    }

    public void setBlockedCodePoints(int[] codePoints) {
        // null is taken as no blocked code points.
        blockedCodePoints = codePoints == null ? new int[0] : codePoints;
    }

    public void setScale(float scale) {
        // The slot holds the float's bits, not a rounded int: 1.0f is stored as 0x3F800000, not 1.
        options[SCALE] = Float.floatToIntBits(scale);
    }

    public int[] toNativeArray() {
        // The layout is gesture, full edit distance, block offensive, scale bits, then the blocked
        // code points. With two code points the array holds 6 ints.
        int[] array = new int[SIZE + blockedCodePoints.length];
        System.arraycopy(options, 0, array, 0, SIZE);
        System.arraycopy(blockedCodePoints, 0, array, SIZE, blockedCodePoints.length);
        return array;
    }
}
