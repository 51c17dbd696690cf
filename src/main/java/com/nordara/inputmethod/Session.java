/*
 * Runs one word-suggestion query through a native dictionary session and turns the native output
 * buffers back into Java suggestion objects. The constructor creates the native session from a
 * proximity-info handle and then initialises it against a dictionary handle, so the session handle
 * exists before getSuggestions is called. Each getSuggestions call refills the public arrays in
 * place, passes them to the native search, and reads results back from those same arrays. Because
 * of this, overlapping calls on one Session overwrite each other's data. release frees the native
 * session once and zeroes the handle, and finalize calls release as a fallback.
 */
package com.nordara.inputmethod;

import com.nordara.inputmethod.keyboard.ProximityInfo2;

import java.util.ArrayList;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Session {
    private static Logger log = LoggerFactory.getLogger(Session.class);
    private long sessionHandle;
    /**
     * Input code buffer for up to 48 codes; it is reset to -1 before every query.
     */
    public final int[] inputCodes = new int[48];
    public final int[][] prevWordCodes = new int[3][];
    public final boolean[] prevWordValid = new boolean[3];
    public final int[] resultCount = new int[1];
    /**
     * Holds 18 result slots of 48 code points each (18 * 48 = 864), matching the 18-entry score,
     * type and frequency arrays.
     */
    public final int[] outputChars = new int[864];
    public final int[] outputTypes = new int[18];
    public final int[] outputScores = new int[18];
    public final int[] outputFrequencies = new int[18];
    public final int[] outputSpaceCounts = new int[1];
    /**
     * These one-element arrays act as out-parameters that the native call writes into.
     */
    public final float[] autoCorrectWeight = new float[1];

    public final NativeSuggestOptions options = new NativeSuggestOptions();

    private final long createNativeSession(String locale, long proximityInfo) {
        return setDicTraverseSessionKikaNative(locale, proximityInfo);
    }
    public Session(long mDictionaryKeyKeyKey, long mInfoNativeKeyKikaNative) {
        // The handle must be assigned before initSession, which passes it to the native init.
        sessionHandle = createNativeSession("", mInfoNativeKeyKikaNative);
        initSession(mDictionaryKeyKeyKey);
    }
    private static native void getSuggestionsKikaNative(
            long dict, long proximityInfo, long sessionHandle,
            int[] xCoords, int[] yCoords, int[] times, int[] pointerids,
            int[] codes, int codesSize,
            int[] flags, boolean areHardwareKeysPresent,
            int[][] prevWordsCodePoints, int[] xcoordinateArrays, boolean[] isBeginningOfSentenceArray, int nextWordOffset,
            int[] finalResultCount, int[] finalResultCodePoints, int[] finalResultScores, int[] finalResultTypes,
            int[] finalResultFrequencies, int[] finalResultSpaceCounts, float[] autoCorrectWeight);
    private static native long setDicTraverseSessionKikaNative(String localeString, long proximityInfo);
    private static native void releaseDicTraverseSessionKikaNative(long session);
    private static native void initDicTraverseSessionKikaNative(long session, long dict, int[] previousWord, int previousWordLength);

    public ArrayList<SuggestedWords.SuggestedWordInfo> getSuggestions(WritableDictionary dictionary, ProximityInfo2 proximityInfo, ComposedData data, NgramContext context, SettingsValuesForSuggestion settingsForSuggestion, float sessionId, float[] inOutLanguageWeight) {
        long dict = dictionary.getNativeDictionary();
        long infoNative = proximityInfo.getNativeInfo();
        // A zero handle means the native side was never set up or failed, so no search is
        // attempted and null, not an empty list, is returned.
        if (dict == 0 || infoNative == 0) return null;
        Arrays.fill(inputCodes, -1);
        InputPointers inputPointers = data.inputPointers;
        boolean isGesture = data.isGesture;
        int inputSize;
        if (!isGesture) {
            int codesSize = data.fillCodes(inputCodes);
            // A negative count from fillCodes aborts the query with null.
            if (codesSize < 0) return null;
            inputSize = codesSize;
        } else {
            // For gestures the size comes from the pointer trace, and inputCodes stay all -1.
            inputSize = inputPointers.getSize();
        }

        // Fills prevWordCodes and prevWordValid in place from the n-gram context.
        context.setPrevWords(prevWordCodes, prevWordValid);
        options.setUseFullEditDistance(false);
        options.setIsGesture(isGesture);
        options.setBlockPotentiallyOffensive(settingsForSuggestion.blockPotentiallyOffensive);
        options.setBlockedCodePoints(settingsForSuggestion.blockedCodePoints);
        options.setScale(sessionId);
        if (inOutLanguageWeight != null) {
            autoCorrectWeight[0] = inOutLanguageWeight[0];
        } else {
            // -1.0f is sent when the caller supplies no weight; the value the native side writes
            // back is copied out only when a caller array exists.
            autoCorrectWeight[0] = -1.0f;
        }
        int prevWordOffset = context.getPrevWordCount();
        // Hardware keys are always reported as absent, and the extra coordinate array is null.
        getSuggestionsKikaNative(dict, infoNative, sessionHandle, inputPointers.getXCoordinates(), inputPointers.getYCoordinates(), inputPointers.getTimes(), inputPointers.getPointerIds(), inputCodes, inputSize, options.toNativeArray(), false, prevWordCodes, null, prevWordValid, prevWordOffset, resultCount, outputChars, outputScores, outputTypes, outputFrequencies, outputSpaceCounts, autoCorrectWeight);

        if (inOutLanguageWeight != null) {
            inOutLanguageWeight[0] = autoCorrectWeight[0];
        }
        ArrayList<SuggestedWords.SuggestedWordInfo> results = new ArrayList<>();
        int count = resultCount[0];
        // Reads resultCount[0] slots; for example, for i = 2 the word starts at outputChars[96].
        for (int i = 0; i < count; i++) {
            // Each result occupies a block of 48 code points, ended by 0 when shorter.
            int pos = 48 * i;
            int wordLen = 0;
            while (wordLen < 48 && outputChars[pos + wordLen] != 0) {
                wordLen++;
            }

            // Empty slots are skipped, so the list can hold fewer than count words.
            if (wordLen > 0) {
                // The score is scaled by sessionId and truncated, so 100 * 1.5 gives 150.
                // outputFrequencies[i] becomes the entry's sourceIndex, and the single space count
                // becomes the sourceId of every result.
                results.add(new SuggestedWords.SuggestedWordInfo(new String(outputChars, pos, wordLen), "",
                        (int) (outputScores[i] * sessionId), outputTypes[i], dictionary, outputFrequencies[i], outputSpaceCounts[0]));
            }
        }

        return results;
    }

    public void release ()
    {
        // Zeroing the handle afterwards makes repeat calls, including the one from finalize, do
        // nothing.
        if (sessionHandle != 0) {
            try {
                releaseDicTraverseSessionKikaNative(sessionHandle);
            }
            catch (final Throwable e) {
                // Native failures are logged and not rethrown, and the handle is still cleared.
                log.error("releaseDicTraverseSessionKikaNative threw an exception: {}", e);
            }

            sessionHandle = 0;
        }
    }

    public void initSession(long dictionary) {
        initDicTraverseSession(dictionary, null, 0);
    }

    /**
     * Uses the current sessionHandle, so calling this after release passes 0.
     */
    public void initDicTraverseSession(long dictionary, int[] previousWord, int previousWordLength) {
        initDicTraverseSessionKikaNative(sessionHandle, dictionary, previousWord, previousWordLength);
    }

    @Override
    protected void finalize() throws Throwable
    {
        try
        {
            release();
        }
        finally
        {
            super.finalize();
        }
    }
}
