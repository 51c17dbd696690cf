/*
 * Holds per-input counters and flags in one eagerly created singleton. Its constructor and
 * onStartInput both call resetCounters. setStartTime keeps only the first timestamp after a reset,
 * and countInsertion is called from InputController on each commit and input start. The public
 * counters are plain fields that other code updates directly.
 */
package com.bralerix.inputmethod.keyboard.typing.stats;

import android.view.inputmethod.EditorInfo;

import com.bralerix.inputmethod.keyboard.controller.InputController;

public class InputSession {
    private boolean firstInput;
    private boolean composing;
    private boolean committing;
    private boolean spaceAdded;

    private long startTime;
    private long lastTime;

    public int charCount;
    public int wordCount;
    public int spaceCount;
    public int deleteCount;
    public int suggestionCount;
    public int pickCount;
    public int phantomCount;
    public int swapCount;
    public int weakCount;
    public int backspaceCount;
    public int recapitalizeCount;
    public int restoreCount;

    private int insertionCount;
    private int pendingCount;

    private static InputSession instance = new InputSession();

    private InputSession() {
        resetCounters();
    }

    public static InputSession getInstance() {
        return instance;
    }

    /**
     * Zeroes the timestamps, flags and most counters and sets firstInput to true. backspaceCount,
     * recapitalizeCount and restoreCount are left as they are.
     */
    private void resetCounters() {
        startTime = lastTime = 0;
        committing = spaceAdded = composing = false;
        firstInput = true;
        charCount = wordCount = spaceCount = 0;
        insertionCount = pendingCount = 0;

        wordCount = spaceCount = deleteCount = suggestionCount = pickCount = 0;
        phantomCount = swapCount = weakCount = 0;
    }

    /**
     * Zero means not yet set, so only the first call after a reset stores a time.
     */
    public void setStartTime(long time) {
        if (startTime == 0)
            startTime = time;
    }

    /**
     * When isConnect is false, this reads the surrounding text through InputController, which
     * therefore needs attach to have run.
     */
    public void onStartInput(EditorInfo editorInfo, boolean isConnect) {
        if (!isConnect)
            firstInput = InputController.getInstance().getSurroundingText()
                    .isEmpty();
        resetCounters();
    }

    public void onBatchEnd() {
    }

    public void setComposing(boolean composing) {
        this.composing = composing;
    }

    public void countInsertion() {
        insertionCount++;
    }

    public void setSpaceAdded(boolean spaceAdded) {
        this.spaceAdded = spaceAdded;
    }
}
