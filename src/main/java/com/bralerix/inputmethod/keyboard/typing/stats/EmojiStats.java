/*
 * Keeps static counts of emoji suggestion shows and clicks and of category shows, both globally
 * and per package name from InputTarget. The record methods add to the global counters and, when a
 * package name is present, to a lazily created EmojiCounts for that package. flushStats builds a
 * text summary of the per-package counts and clears all state when more than six hours have passed
 * since the window began. All state is static and shared by every caller.
 */
package com.bralerix.inputmethod.keyboard.typing.stats;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.android.inputmethod.core.dictionary.DictionaryInfoHelper;
import com.android.inputmethod.latin.CurrentLocaleHolder;
import com.bralerix.inputmethod.keyboard.ime.InputTarget;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class EmojiStats {
    /**
     * Incremented by recordSuggestionClicked and zeroed by flushStats.
     */
    private static int emojiShowCount;
    /**
     * Incremented by recordSuggestionShown and zeroed by flushStats.
     */
    private static int commitCount;

    /**
     * Keyed by package name; an entry is created on the first event for that package, and events
     * with an empty name are not recorded here.
     */
    private static HashMap<String, EmojiCounts> statsByInput = new HashMap<>();

    /**
     * Category that recordCategoryShow credits, so callers set it before recording a show.
     */
    public static int currentCategory = 0;
    public static int totalCount = 0;
    private static SparseIntArray clickCounts = new SparseIntArray();
    private static SparseIntArray showCounts = new SparseIntArray();

    /**
     * Zero means no window has started yet; the first flushStats call stamps it.
     */
    private static long lastFlushTime = 0L;

    public static void recordCategoryShow() {
        // SparseIntArray.get returns 0 for a missing key, so the first show of a category stores
        // 1. The per-package map receives this same global value i + 1.
        Integer i = showCounts.get(currentCategory);
        showCounts.put(currentCategory, i + 1);

        String name = InputTarget.getInstance().getPackageName();
        if (!TextUtils.isEmpty(name)) {
            EmojiCounts counts = statsByInput.get(name);
            if (counts == null) {
                counts = new EmojiCounts();
                statsByInput.put(name, counts);
            }
            counts.categoryShows.put(currentCategory, i + 1);
        }
    }

    public static void flushStats(Context context) {
        long now = System.currentTimeMillis();
        // The first call only starts the six-hour window, so nothing can be flushed until a later
        // call.
        if (lastFlushTime == 0L) {
            lastFlushTime = now;
        }

        // The gap must be strictly greater than six hours; a gap of exactly six hours keeps the
        // counts.
        if ((now - lastFlushTime) > TimeUnit.HOURS.toMillis(6L)) {
            int size = clickCounts.size();
            if (size > 0) {
                clickCounts.clear();
            }
            size = showCounts.size();
            if (size > 0) {
                showCounts.clear();
            }

            // For one package "a" with 3 shows, 1 click and no category clicks, this builds
            // {a:{emoji_suggestion_show_count:3,emoji_suggestion_click_count:1,}}.
            StringBuilder emojiStatsTemp = new StringBuilder();
            emojiStatsTemp.append("{");
            for (Map.Entry<String, EmojiCounts> set : statsByInput.entrySet()) {
                emojiStatsTemp.append(set.getKey()).append(":").append("{");
                emojiStatsTemp.append("emoji_suggestion_show_count:").append(set.getValue().showCount).append(",");
                emojiStatsTemp.append("emoji_suggestion_click_count:").append(set.getValue().clickCount).append(",");
                for (int i = 0; i < set.getValue().categoryClicks.size(); i++) {
                    emojiStatsTemp.append("(");
                    emojiStatsTemp.append("category click").append(set.getValue().categoryClicks.keyAt(i)).append(":").append(String.valueOf(set.getValue().categoryClicks.valueAt(i))).append(",")
                            .append("category show").append(set.getValue().categoryShows.keyAt(i)).append(":").append(String.valueOf(set.getValue().categoryShows.valueAt(i)));
                    emojiStatsTemp.append(")");
                }
                emojiStatsTemp.append("}");
            }
            emojiStatsTemp.append("}");

            DictionaryInfoHelper.getDictVersion(context, 3, 0, CurrentLocaleHolder.getInstance().getCurrentLocale());

            // Restarts the window and clears the global counters and every per-package entry.
            lastFlushTime = now;
            emojiShowCount = 0;
            commitCount = 0;
            totalCount = 0;
            statsByInput.clear();
        }
    }

    public static void recordSuggestionShown() {
        commitCount++;

        String name = InputTarget.getInstance().getPackageName();
        if (!TextUtils.isEmpty(name)) {
            EmojiCounts counts = statsByInput.get(name);
            if (counts == null) {
                counts = new EmojiCounts();
                statsByInput.put(name, counts);
            }
            counts.showCount++;
        }
    }

    public static void recordSuggestionClicked() {
        emojiShowCount++;
        String name = InputTarget.getInstance().getPackageName();
        if (!TextUtils.isEmpty(name)) {
            EmojiCounts counts = statsByInput.get(name);
            if (counts == null) {
                counts = new EmojiCounts();
                statsByInput.put(name, counts);
            }
            counts.clickCount++;
        }
    }

    /**
     * Counters for one package; each map is keyed by category.
     */
    private static class EmojiCounts {
        public int showCount = 0;
        public int clickCount = 0;
        private SparseIntArray categoryClicks = new SparseIntArray();
        private SparseIntArray categoryShows = new SparseIntArray();
    }
}
