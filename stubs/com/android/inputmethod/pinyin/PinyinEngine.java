package com.android.inputmethod.pinyin;

import android.view.View;
import android.view.inputmethod.InputConnection;

import com.android.inputmethod.latin.InputHandlerBase;

/**
 * Stand-in: the Chinese IME engine (its pinyin decoder, dictionary and candidate view) is served
 * by no package here. This one composes the typed syllable in the editor and, on space (or a tone
 * mark), commits its candidate from a small table, or the letters as typed when it has none.
 */
public class PinyinEngine extends InputHandlerBase {

    // syllable, candidate
    private static final String[] CANDIDATES = {
            "ni", "你", "hao", "好", "wo", "我", "ta", "他", "shi", "是", "de", "的", "bu", "不",
            "zhong", "中", "wen", "文", "ren", "人", "da", "大", "zai", "在", "you", "有", "ma", "吗"};

    private static PinyinEngine instance;

    private final StringBuilder composing = new StringBuilder();

    public static PinyinEngine getInstance() {
        if (instance == null) {
            instance = new PinyinEngine();
        }
        return instance;
    }

    public void processKey(int code) {
        process(code, code >= 'a' && code <= 'z', code == ' ');
    }

    // zh_TW: Bopomofo letters (U+3105..U+3129) compose, and a tone mark ends the syllable.
    public void processTraditionalKey(int code) {
        boolean tone = code == 0x2C9 || code == 0x2CA || code == 0x2C7 || code == 0x2CB || code == 0x2D9;
        process(code, code >= 0x3105 && code <= 0x3129, code == ' ' || tone);
    }

    private void process(int code, boolean letter, boolean endsSyllable) {
        InputConnection connection = getInputConnection();
        if (connection == null) {
            return;
        }
        if (letter || (code == -5 && composing.length() > 0)) {
            if (letter) {
                composing.appendCodePoint(code);
            } else {
                composing.setLength(composing.length() - 1);
            }
            connection.setComposingText(composing, 1);
            return;
        }
        boolean composed = composing.length() > 0;
        if (composed) {
            connection.commitText(candidate(composing.toString()), 1);
            composing.setLength(0);
        }
        if (code == -5) {
            connection.deleteSurroundingText(1, 0);
        } else if (code > 0 && !(composed && endsSyllable)) {
            connection.commitText(new String(Character.toChars(code)), 1);
        }
    }

    private static String candidate(String syllable) {
        for (int i = 0; i < CANDIDATES.length; i += 2) {
            if (CANDIDATES[i].equals(syllable)) {
                return CANDIDATES[i + 1];
            }
        }
        return syllable;
    }

    /** Ends the composition: the typed letters stay in the editor unless discard is set. */
    public void finishComposing(boolean discard) {
        InputConnection connection = getInputConnection();
        if (connection != null && composing.length() > 0) {
            if (discard) {
                connection.commitText("", 1);
            } else {
                connection.finishComposingText();
            }
        }
        composing.setLength(0);
    }

    public void reset() {
        composing.setLength(0);
    }

    // The stand-in has no dictionary to load again.
    public void reload() {
        reset();
    }

    // The stand-in neither corrects nor predicts, and shows no candidate view.
    public void setCorrectionEnabled(boolean enabled) {
    }

    public void setPredictionEnabled(boolean enabled) {
    }

    public void setInputView(View view) {
    }

    public void onResume() {
    }
}
