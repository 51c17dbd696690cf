package com.android.inputmethod.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.inputmethod.core.dictionary.internal.DictionaryType;
import com.android.inputmethod.core.dictionary.internal.MainDictionary;
import com.android.inputmethod.core.engine2.BaseSuggestionEngine;
import com.android.inputmethod.core.suggestion.BoundedSuggestionSet;
import com.android.inputmethod.latin.utils.AutoCorrectUtils;
import com.nordara.inputmethod.ComposedData;
import com.nordara.inputmethod.InputPointers;
import com.nordara.inputmethod.NgramContext;
import com.nordara.inputmethod.SuggestedWords.SuggestedWordInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/** How suggestions are ranked, and when the top one auto-corrects. */
@RunWith(RobolectricTestRunner.class)
public class SuggestionRulesTest {

    /**
     * Each test suggestion is a correction; only the word and score differ.
     */
    private static SuggestedWordInfo info(String word, int score) {
        return new SuggestedWordInfo(word, "", score, DictionaryType.KIND_CORRECTION, null, -1, -1);
    }

    @Test
    public void theBoundedSetKeepsTheBestByScoreThenLengthThenWord() {
        // Keeps at most 3: help, hell and held tie on score 50 and length, go alphabetically, so
        // help drops out.
        BoundedSuggestionSet set = new BoundedSuggestionSet(3, true, false);
        set.addAll(Arrays.asList(info("help", 50), info("hello", 90), info("hell", 50), info("held", 50), info("he", 10)));
        assertEquals("[hello, held, hell]", set.toString());
        // A full set refuses a word scoring below its worst, 20 under 50, and reports false.
        assertFalse(set.add(info("hero", 20)));
        // hi at 60 enters second and pushes hell, the last, out.
        set.add(info("hi", 60));
        assertEquals("[hello, hi, held]", set.toString());

        ArrayList<SuggestedWordInfo> list = new ArrayList<>(Arrays.asList(info("helo", Integer.MAX_VALUE),
                info("hello", 5), info("help", 7), info("hello", 9)));
        // Of the two hello entries only the one scored 9 stays, after help; the rest keep their
        // order.
        BaseSuggestionEngine.removeDuplicates(list);
        assertEquals("[helo, help, hello]", list.toString());
        assertEquals(9, list.get(2).score);
    }

    private static SuggestedWordInfo top(MainDictionary dictionary, String typed, NgramContext context) {
        // The best of up to 18 suggestions for typed after context.
        BoundedSuggestionSet set = new BoundedSuggestionSet(18, true, false);
        set.addAll(dictionary.getSuggestions(new ComposedData(new InputPointers(0), false, typed), context,
                null, null, 0, 1f, null));
        return set.first();
    }

    @Test
    public void completionsThenFewestEditsThenFrequencyRankAndTheThresholdDecides() throws Exception {
        File file = File.createTempFile("main", "");
        // One entry per line: a word, or a word pair for predictions, a tab, then its frequency.
        Files.write(file.toPath(), ("hello\t197\nhelp\t172\nhorse\t30\nthe\t255\nthe next\t200\n"
                + "receive\t90\nbelieve\t165\nwant\t196\nwinter\t96\ndefinitely\t119\n").getBytes(StandardCharsets.UTF_8));
        MainDictionary dictionary = new MainDictionary(file.getPath(), Locale.US, false);
        assertEquals("receive", top(dictionary, "recieve", NgramContext.EMPTY).word);
        // A completion wins over a one-edit match: want (196) is more frequent than winter (96).
        assertEquals("winter", top(dictionary, "wint", NgramContext.EMPTY).word);
        assertTrue(AutoCorrectUtils.shouldAutoCorrect(top(dictionary, "definatly", NgramContext.EMPTY), "definatly", 0.185f));

        SuggestedWordInfo hello = top(dictionary, "helo", NgramContext.EMPTY);
        // hello and help are both one edit from helo; the more frequent hello comes first.
        assertEquals("hello", hello.word);
        assertTrue(AutoCorrectUtils.shouldAutoCorrect(hello, "helo", 0.185f));
        assertFalse(AutoCorrectUtils.shouldAutoCorrect(hello, "helo", Float.MAX_VALUE));

        SuggestedWordInfo horse = top(dictionary, "horze", NgramContext.EMPTY);
        assertEquals("horse", horse.word);
        // The rare horse (30) fails at 0.185 but passes at 0.067: the threshold decides, not the
        // match.
        assertFalse(AutoCorrectUtils.shouldAutoCorrect(horse, "horze", 0.185f));
        assertTrue(AutoCorrectUtils.shouldAutoCorrect(horse, "horze", 0.067f));

        assertEquals(DictionaryType.KIND_TYPED_VALID, top(dictionary, "hello", NgramContext.EMPTY).getKind());
        assertTrue(top(dictionary, "Hello", NgramContext.EMPTY).hasExtras);
        // Empty input after "the": the pair line "the next" predicts "next".
        SuggestedWordInfo next = top(dictionary, "", new NgramContext(false, "the"));
        assertEquals("next", next.word);
        assertEquals(DictionaryType.KIND_PREDICTION, next.getKind());
    }
}
