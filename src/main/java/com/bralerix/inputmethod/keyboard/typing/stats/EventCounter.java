/*
 * Keeps static typing-event counters that are shared across the process. Each count method except
 * countDelete, countSwipe, countBackspace, countSession and countShown adds to its own counter and
 * stores a code in lastEventType. recordCurrentEvent later uses that code to add to a second
 * counter. resetIfStale zeroes the counters once more than six hours have passed since its first
 * call or its last reset. isPrefixOf is a helper used by InputController.
 */
package com.bralerix.inputmethod.keyboard.typing.stats;

import android.content.Context;
import android.text.TextUtils;

import java.util.concurrent.TimeUnit;

public class EventCounter {

    /**
     * Stays -1 until a count method sets a code from 0 to 5; recordCurrentEvent ignores -1.
     */
    private static int lastEventType = -1;

    public static int shownCount;
    public static int acceptedCount;

    private static int hintCount;
    private static int pressCount;
    private static int wordTypedCount;
    private static int typoFixCount;
    private static int committedCount;
    private static int phantomCount;
    private static int deleteCount;
    private static int weakCount;
    private static int doubleSpaceCount;
    private static int swapCount;
    private static int emojiSwapCount;
    private static int phantomSwapCount;
    private static int punctuationSwapCount;
    private static int swipeCount;
    private static int backspaceCount;
    private static int sessionCount;

    /**
     * Set by countSession and not cleared anywhere in this class, not even by resetIfStale.
     */
    public static boolean sessionCounted;

    private static final long RESET_DELAY = TimeUnit.HOURS.toMillis(6L);
    private static long lastResetTime;

    /**
     * Adds to acceptedCount; InputController calls it when autoSpaceInserted is false.
     */
    public static void countShown() {
        acceptedCount++;
    }

    /**
     * The first call only stamps the time; a later call more than RESET_DELAY after it zeroes
     * every counter. lastEventType and sessionCounted keep their values.
     */
    public static void resetIfStale(Context context) {
        long now = System.currentTimeMillis();
        if (lastResetTime == 0)
            lastResetTime = now;
        if (now - lastResetTime > RESET_DELAY) {
            lastResetTime = now;
            shownCount = 0;
            acceptedCount = 0;
            hintCount = 0;
            wordTypedCount = 0;
            pressCount = 0;
            typoFixCount = 0;
            phantomCount = 0;
            committedCount = 0;
            deleteCount = 0;
            weakCount = 0;
            doubleSpaceCount = 0;
            emojiSwapCount = 0;
            phantomSwapCount = 0;
            punctuationSwapCount = 0;
            swapCount = 0;
            swipeCount = 0;
            backspaceCount = 0;
            sessionCount = 0;
        }
    }

    /**
     * Requires both strings to be non-empty and word to be strictly shorter: ("hel", "hello")
     * gives true, while ("hello", "hello") gives false at the length check.
     */
    public static boolean isPrefixOf(String word, String prefix) {
        if (TextUtils.isEmpty(word)|| TextUtils.isEmpty(prefix))
            return false;
        if (word.length() >= prefix.length())
            return false;
        return prefix.startsWith(word);
    }

    public static void countWordTyped() {
        wordTypedCount++;
        lastEventType = 0;
    }

    public static void countTypoFix() {
        typoFixCount++;
        lastEventType = 4;
    }

    public static void countCommitted() {
        committedCount++;
        lastEventType = 5;
    }

    public static void countPhantom() {
        phantomCount++;
        lastEventType = 3;
    }

    public static void countTypedWordShown() {
        hintCount++;
        lastEventType = 1;
    }

    public static void countCorrected() {
        pressCount++;
        lastEventType = 2;
    }

    public static void countDelete() {
        deleteCount++;
    }

    /**
     * Maps the last code to a second counter: 0 goes to doubleSpaceCount, 1 to weakCount, 2 to
     * swapCount, 3 to phantomSwapCount, 4 to emojiSwapCount and 5 to punctuationSwapCount. The
     * code is not cleared, so calling this again without a new event adds to the same counter
     * again.
     */
    public static void recordCurrentEvent() {
        switch (lastEventType) {
            case 0:
                doubleSpaceCount++;
                break;
            case 5:
                punctuationSwapCount++;
                break;
            case 1:
                weakCount++;
                break;
            case 2:
                swapCount++;
                break;
            case 4:
                emojiSwapCount++;
                break;
            case 3:
                phantomSwapCount++;
                break;
        }
    }

    public static void countSwipe() {
        swipeCount++;
    }

    public static void countBackspace() {
        backspaceCount++;
    }

    public static void countSession() {
        sessionCount++;
        sessionCounted = true;
    }
}
