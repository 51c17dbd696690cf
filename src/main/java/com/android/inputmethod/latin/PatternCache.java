package com.android.inputmethod.latin;

import com.nordara.inputmethod.NgramContext;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/**
 * Compiled patterns by their expression, and the RNN context the patterns split text into.
 */
public class PatternCache {
    /** Text ending in a web address: no context. */
    public static final String NO_CONTEXT_PATTERN = "(?s).*(https?://|www\\.)\\S*";
    /** Text ending in an e-mail address: no context. */
    public static final String ALT_NO_CONTEXT_PATTERN = "(?s).*\\S+@\\S*";
    public static final String WORD_PATTERN = "[\\p{L}\\p{M}']+";
    public static final Pattern DIGIT_PATTERN = Pattern.compile("[\\d.,:/-]+");
    public static final Pattern PUNCTUATION_PATTERN = Pattern.compile("[.,!?;:\"()\\[\\]]");

    private static final Map<String, Pattern> patterns = new ConcurrentHashMap<>();

    /**
     * Returns the Pattern typed as Object, so callers cast it. Two first calls at once may both
     * compile the same expression; the map keeps the later one.
     */
    public static Object get(String expression) {
        Pattern pattern = patterns.get(expression);
        if (pattern == null) {
            pattern = Pattern.compile(expression);
            patterns.put(expression, pattern);
        }
        return pattern;
    }

    /**
     * The model's context for the text before the word being typed: its words as the model's
     * tokens, and the words the model predicts from them.
     *
     * @param reachedStart whether the text read reaches the start of the field
     */
    public NgramContext buildContext(RnnModel model, String context, String typed, boolean reachedStart) {
        // An empty context gives no words; otherwise runs of whitespace split it. "see  you" gives
        // ["see", "you"], but leading whitespace gives an empty first word.
        String[] words = context.isEmpty() ? new String[0] : context.split("\\s+");
        String[] tokens = new String[words.length];
        for (int i = 0; i < words.length; i++) {
            tokens[i] = model.toToken(words[i]);
        }
        String[] predicted = model.predict(tokens);
        NgramContext.WordInfo[] infos = new NgramContext.WordInfo[predicted.length];
        for (int i = 0; i < predicted.length; i++) {
            // Ranks fall with position: with three predictions the first gets 3 and the last gets
            // 1.
            infos[i] = new NgramContext.WordInfo(predicted[i], predicted.length - i);
        }
        // The start of the field counts only when the text read reaches it and holds no words.
        return NgramContext.fromModel(reachedStart && words.length == 0, infos);
    }
}
