package com.bralerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.android.inputmethod.latin.utils.CapsModeUtils;
import com.bluelinelabs.logansquare.LoganSquare;
import com.bralerix.inputmethod.keyboard.MoreKeysKeyboardView;
import com.bralerix.inputmethod.keyboard.controller.InputController;
import com.bralerix.inputmethod.keyboard.key.Key;
import com.bralerix.inputmethod.keyboard.service.loader.ServiceManager;
import com.bralerix.inputmethod.keyboard.service.loader.ServiceType;
import com.bralerix.inputmethod.keyboard.settings.KeyboardSettings;
import com.bralerix.inputmethod.keyboard.ui.common.UiEvent;
import com.bralerix.inputmethod.keyboard.ui.view.function.FunctionWordView;
import com.bralerix.model.keyboard.KeyboardLayout;
import com.bralerix.ui.activity.LanguageChooserActivity;
import com.bralerix.ui.activity.SettingsActivity;
import com.nordara.inputmethod.SuggestedWords.SuggestedWordInfo;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** The keyboard from the program's start, typing into an editor by touching its keys. */
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KeyboardTest extends AppTestBase {
    private static final int TEXT = InputType.TYPE_CLASS_TEXT;
    private final KeyboardHost host = new KeyboardHost();

    /** The settings service of an earlier test's application would outlive it in this process. */
    @Before
    public void forgetServices() throws Exception {
        Field services = ServiceManager.class.getDeclaredField("services");
        services.setAccessible(true);
        ((Map<?, ?>) services.get(ServiceManager.getInstance())).clear();
    }

    private String text() {
        return host.editor.getText().toString();
    }

    private String layout() {
        return host.keyboardView().getKeyboard().keyboardId.name;
    }

    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void setPreference(String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(host.activity).edit().putBoolean(key, value).apply();
        ServiceManager.<KeyboardSettings>get(ServiceType.SERVICE_SETTING).resetCachedValues();
    }

    @Test
    public void keyboardShowsTheShippedLayout() throws Exception {
        host.start(TEXT, EditorInfo.IME_NULL);
        assertEquals("qwerty", layout());
        KeyboardLayout shipped = LoganSquare.parse(host.activity.getAssets().open("layouts/qwerty.json"), KeyboardLayout.class);
        Set<String> labels = new HashSet<>();
        for (Key key : host.keyboardView().getKeyboard().getKeys()) {
            labels.add(key.getLabel());
        }
        for (KeyboardLayout.Row row : shipped.rows) {
            for (KeyboardLayout.Key key : row.keys) {
                assertTrue(key.keyLabel, key.keyLabel == null || labels.contains(key.keyLabel));
            }
        }
        assertTrue(host.screenshot("keyboard-test.png").length() > 0);
    }

    @Test
    public void lettersComposeAndSpaceCommits() {
        host.start(TEXT, EditorInfo.IME_NULL);
        host.tap("h", "e", "l", "l", "o");
        assertEquals("hello", text());
        assertEquals(0, BaseInputConnection.getComposingSpanStart(host.editor.getText()));
        host.tap("space");
        assertEquals("hello ", text());
        assertEquals(-1, BaseInputConnection.getComposingSpanStart(host.editor.getText()));
    }

    @Test
    public void deleteRemovesACharacterRepeatsWhileHeldAndTakesASelection() {
        host.start(TEXT, EditorInfo.IME_NULL);
        host.tap("a", "b", "space", "c", "d");
        host.tap("delete");
        assertEquals("ab c", text());
        host.hold("delete", 600);
        assertEquals("", text());
        host.tap("x", "y", "z", "space", "w");
        host.editor.setSelection(1, 3);
        host.updateSelection();
        host.tap("delete");
        assertEquals("x w", text());
    }

    @Test
    public void shiftCapitalisesOnceLocksOnDoubleTapAndFollowsCapsMode() {
        host.start(TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES, EditorInfo.IME_NULL);
        host.tap("h", "i", "space", "shift", "y", "o");
        assertEquals("Hi Yo", text());
        host.tap("space", "shift", "shift", "o", "k", "shift", "space", "n", "o", ".", "space", "s");
        assertEquals("Hi Yo OK no. S", text());
    }

    @Test
    public void symbolKeysSwitchLayoutsAndNumberAndPhoneFieldsShowTheirs() {
        host.start(TEXT, EditorInfo.IME_NULL);
        host.tap("symbols");
        assertEquals("symbols", layout());
        host.tap("=\\<");
        assertEquals("symbols_shift", layout());
        host.tap("€", "?123", "1", "space");
        assertEquals("qwerty", layout());
        assertEquals("€1 ", text());
        host.start(InputType.TYPE_CLASS_NUMBER, EditorInfo.IME_NULL);
        assertEquals("number", layout());
        host.start(InputType.TYPE_CLASS_PHONE, EditorInfo.IME_NULL);
        assertEquals("phone", layout());
        host.tap("*#");
        assertEquals("phone_symbols", layout());
        host.tap("123");
        assertEquals("phone", layout());
    }

    @Test
    public void theExclamationKeyTypesIt() {
        host.start(TEXT, EditorInfo.IME_NULL);
        host.tap("symbols", "!");
        assertEquals("!", text());
    }

    @Test
    public void spaceDoubleSpacePeriodAutoSpaceAndEnter() {
        host.start(TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE, EditorInfo.IME_NULL);
        host.tap("o", "k", "space", "space", "enter");
        assertEquals("ok. \n", text());
        setPreference("pref_key_use_double_space_period", false);
        host.tap("o", "k", "space", "space");
        assertEquals("ok. \nok  ", text());
        InputController.getInstance().getInputSession().onSuggestionPicked(0,
                new SuggestedWordInfo("well", "", 1, 0, null, -1, -1));
        host.updateSelection();
        host.tap("o");
        assertEquals("ok. \nok  well o", text());

        host.start(TEXT, EditorInfo.IME_ACTION_GO);
        int[] action = {-1};
        host.editor.setOnEditorActionListener((view, actionId, event) -> (action[0] = actionId) >= 0);
        host.tap("g", "o", "enter");
        assertEquals(EditorInfo.IME_ACTION_GO, action[0]);
        assertEquals("go", text());
    }

    @Test
    public void longPressOpensMoreKeysAndSlidingTypesOne() {
        host.start(TEXT, EditorInfo.IME_NULL);
        pickMoreKey("e", 'é');
        pickMoreKey("u", 'ü');
        assertEquals("éü", text());
    }

    /** The more-keys panel on the screen, null when none is. */
    private MoreKeysKeyboardView moreKeysPanel() {
        return findPanel((ViewGroup) host.activity.findViewById(android.R.id.content));
    }

    private static MoreKeysKeyboardView findPanel(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof MoreKeysKeyboardView) {
                return (MoreKeysKeyboardView) child;
            }
            MoreKeysKeyboardView found = child instanceof ViewGroup ? findPanel((ViewGroup) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Holds a key until its more keys show, slides to the more key of the code and lifts there. */
    private void pickMoreKey(String name, int code) {
        long downTime = SystemClock.uptimeMillis();
        host.touch(MotionEvent.ACTION_DOWN, host.key(name), downTime);
        idle(500);
        MoreKeysKeyboardView panel = moreKeysPanel();
        for (Key key : panel.getKeyboard().getKeys()) {
            if (key.getCode() == code) {
                // the panel's key in the keyboard view's coordinates
                float x = key.getX() + key.getWidth() / 2f - panel.getKeyCode(0);
                float y = key.getY() + key.getHeight() / 2f - panel.getKeyState(0);
                for (int action : new int[]{MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
                    MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
                    host.keyboardView().dispatchTouchEvent(event);
                    event.recycle();
                }
            }
        }
        host.updateSelection();
    }

    @Test
    public void longPressesInARowEachShowThePanelAndAReleaseTypesTheFirstMoreKey() {
        host.start(TEXT, EditorInfo.IME_NULL);
        host.hold("e", 500);
        assertEquals("3", text());
        assertNull(moreKeysPanel());
        pickMoreKey("o", '9');
        assertNull(moreKeysPanel());
        pickMoreKey(".", '!');
        assertNull(moreKeysPanel());
        assertEquals("39!", text());
        StringBuilder typed = new StringBuilder(text());
        for (Key key : host.keyboardView().getKeyboard().getKeys()) {
            if (key.getMoreKeys() != null && key.getMoreKeys().length > 0 && key.getCode() > ' ') {
                host.hold(key.getLabel(), 500);
                typed.append(key.getMoreKeys()[0].label);
            }
        }
        assertEquals(typed.toString(), text());

        // a touch the system cancels takes its panel with it
        long downTime = SystemClock.uptimeMillis();
        host.touch(MotionEvent.ACTION_DOWN, host.key("e"), downTime);
        idle(500);
        assertNotNull(moreKeysPanel());
        host.touch(MotionEvent.ACTION_CANCEL, host.key("e"), downTime);
        idle(500);
        assertNull(moreKeysPanel());
        assertEquals(typed.toString(), text());
    }

    @Test
    public void theOptionsKeyOfTheCommaOpensTheInputOptions() {
        host.start(TEXT, EditorInfo.IME_NULL);
        Class<?>[] opened = {LanguageChooserActivity.class, SettingsActivity.class};
        for (int item = 0; item < opened.length; item++) {
            pickMoreKey(",", -6);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.getListView().performItemClick(null, item, 0);
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(opened[item].getName(), started.getComponent().getClassName());
        }
        assertEquals("", text());
    }

    private TextView preview(String label) {
        return findText((ViewGroup) host.activity.findViewById(android.R.id.content), label);
    }

    private static TextView findText(ViewGroup group, String label) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && !(child instanceof EditText) && !(group instanceof FunctionWordView) && label.contentEquals(((TextView) child).getText())
                    && child.getVisibility() == View.VISIBLE) {
                return (TextView) child;
            }
            if (child instanceof ViewGroup) {
                TextView found = findText((ViewGroup) child, label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void keyPreviewShowsWhileItsSettingIsOn() {
        host.start(TEXT, EditorInfo.IME_NULL);
        Key a = host.key("a");
        long downTime = SystemClock.uptimeMillis();
        host.touch(MotionEvent.ACTION_DOWN, a, downTime);
        assertNotNull(preview("a"));
        host.touch(MotionEvent.ACTION_UP, a, downTime);
        idle(200);
        assertNull(preview("a"));
        setPreference("popup_on", false);
        host.touch(MotionEvent.ACTION_DOWN, host.key("s"), downTime);
        assertNull(preview("s"));
    }

    @Test
    public void cursorKeysMoveTheCursorAndRepeatWhileHeld() {
        host.start(TEXT, EditorInfo.IME_NULL);
        host.tap("a", "b", "c", "d", "e", "f");
        host.tap("←");
        assertEquals(5, host.editor.getSelectionStart());
        host.hold("←", 300 + 450);
        assertTrue(host.editor.getSelectionStart() < 4);
        int stopped = host.editor.getSelectionStart();
        idle(1000);
        assertEquals(stopped, host.editor.getSelectionStart());
        host.tap("→");
        assertEquals(stopped + 1, host.editor.getSelectionStart());
    }

    @Test
    public void aHeldArrowStopsOnReleaseOnAScreenWithoutDistinctMultitouch() {
        host.distinctMultitouch = false;
        host.start(TEXT, EditorInfo.IME_NULL);
        host.tap("a", "b", "c", "d", "e", "f");
        host.hold("←", 300 + 450);
        int stopped = host.editor.getSelectionStart();
        idle(1000);
        assertEquals(stopped, host.editor.getSelectionStart());
    }

    @Test
    public void capsModeFollowsSentencesWordsAndCharacters() {
        int all = TextUtils.CAP_MODE_CHARACTERS | TextUtils.CAP_MODE_WORDS | TextUtils.CAP_MODE_SENTENCES;
        int wordsAndSentences = TextUtils.CAP_MODE_WORDS | TextUtils.CAP_MODE_SENTENCES;
        assertEquals(all, CapsModeUtils.getCapsMode("", all, false));
        assertEquals(all, CapsModeUtils.getCapsMode("He said \"Go.\" (", all, false));
        assertEquals(TextUtils.CAP_MODE_WORDS, CapsModeUtils.getCapsMode("Hi ", wordsAndSentences, false));
        assertEquals(wordsAndSentences, CapsModeUtils.getCapsMode("Hi.", wordsAndSentences, true));
        assertEquals(TextUtils.CAP_MODE_CHARACTERS, CapsModeUtils.getCapsMode("Hi", all, false));
    }

    @Test
    public void separatorsEndTheWordAndPunctuationMovesBeforeTheSpace() {
        host.start(TEXT, EditorInfo.IME_NULL);
        host.tap("h", "i", "space");
        EventBus.getDefault().post(new UiEvent(UiEvent.UiEventType.KEYBOARD_CODE_INPUT,
                new UiEvent.UiEventParams(',', null, -2, -2, false)));
        host.updateSelection();
        assertEquals("hi, ", text());
        host.tap("o", "k", ",");
        assertEquals("hi, ok,", text());
        assertEquals(-1, BaseInputConnection.getComposingSpanStart(host.editor.getText()));
    }
}
