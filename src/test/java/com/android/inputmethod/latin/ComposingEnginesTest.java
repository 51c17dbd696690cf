package com.android.inputmethod.latin;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.inputmethodservice.InputMethodService;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.android.inputmethod.hangul.KoreanEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ComposingEnginesTest {

    private EditText editor;
    private InputConnection connection;
    private final KoreanEngine korean = KoreanEngine.getInstance();

    @Before
    public void setUp() {
        // The engine writes through the service's current connection; returning the field lets
        // each newEditor take effect without a new service.
        InputHandlerBase.setInputMethodService(new InputMethodService() {
            @Override
            public InputConnection getCurrentInputConnection() {
                return connection;
            }
        });
        newEditor();
    }

    private void newEditor() {
        editor = new EditText(RuntimeEnvironment.getApplication());
        connection = editor.onCreateInputConnection(new EditorInfo());
        // The engine is a singleton, so a syllable left from the last editor would otherwise go on
        // into this one.
        korean.clearAll();
    }

    private String keys(String codes) {
        for (char c : codes.toCharArray()) {
            // '<' stands for key code -5, backspace.
            korean.handleKeyCode(c == '<' ? -5 : c);
        }
        // The editor is not renewed here, so each call returns the text built by every key since
        // the last newEditor.
        return editor.getText().toString();
    }

    // Latin keys of the 2-set layout, through LATIN_TO_JAMO, in a new editor
    private String latin(String letters) {
        newEditor();
        for (char c : letters.toCharArray()) {
            korean.processCharacter(c, connection);
        }
        return editor.getText().toString();
    }

    @Test
    public void typingHieuhANieunComposesHanAndBackspaceDecomposesIt() {
        assertEquals("한", keys("ㅎㅏㄴ"));
        assertEquals("하", keys("<"));
        assertEquals("ㅎ", keys("<"));
        assertEquals("", keys("<"));
        // The space ends the syllable, so it is written after 한 instead of joining it.
        assertEquals("한 ", keys("ㅎㅏㄴ "));
    }

    @Test
    public void composesByTheHangulRules() {
        assertEquals("한", latin("gks"));
        // a final consonant, or the second half of a double one, starts the next syllable on a vowel
        assertEquals("하나", latin("gksk"));
        assertEquals("닭", latin("ekfr"));
        assertEquals("달가", latin("ekfrk"));
        // With no vowel yet, ㄱ stays alone and ㅅ starts 사, rather than forming a double final.
        assertEquals("ㄱ사", latin("rtk"));
        // compound vowels, a consonant that is never final, shifted doubles
        assertEquals("과", latin("rhk"));
        // ㄸ is never a final, so it stands alone after 가.
        assertEquals("가ㄸ", latin("rkE"));
        assertEquals("까", latin("Rk"));
        // backspace takes the last jamo off a double final
        latin("ekfr");
        assertEquals("달", keys("<"));
    }
}
