package com.bralerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.android.inputmethod.latin.CurrentLocaleHolder;
import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.SubtypeStore;
import com.bralerix.inputmethod.keyboard.controller.InputController;
import com.bralerix.subtype.DefaultSubtypes;
import com.bralerix.subtype.DictDownloadManager;
import com.bralerix.subtype.KeyboardSubtype;
import com.bralerix.subtype.SubtypeContainer;
import com.bralerix.ui.SettingsAppTest;
import com.bralerix.ui.activity.LanguageChooserActivity;
import com.bralerix.ui.activity.NavigationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Subtypes, switching between them, and Korean and Chinese typing, from the program's start. */
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LanguagesTest extends AppTestBase {
    /**
     * Each test types on its own host.
     */
    private final KeyboardHost host = new KeyboardHost();

    /**
     * The subtypes are read once a process; a new start reads them again from the preferences. The
     * update check of an earlier start is taken as just done.
     */
    @Before
    @After
    public void restart() throws Exception {
        // The check time is set to now, so an IME start in these tests counts its update check as
        // just done and starts none.
        forgetSubtypes();
        DictDownloadManager checked = new DictDownloadManager();
        Field time = DictDownloadManager.class.getDeclaredField("lastUpdateCheckTime");
        time.setAccessible(true);
        time.setLong(checked, System.currentTimeMillis());
        LanguagePackTest.setStatic(DictDownloadManager.class, "instance", checked);
    }

    /**
     * Clearing the instance makes the next getInstance read the preferences again. builtinSubtypes
     * is reset from the defaults, so each start sees the same built-in list.
     */
    static void forgetSubtypes() throws Exception {
        LanguagePackTest.setStatic(SubtypeContainer.class, "instance", null);
        SubtypeStore.builtinSubtypes = DefaultSubtypes.getDefaults().toArray(new KeyboardSubtype[0]);
    }

    /**
     * Takes subtypes or plain locale strings. Any other item throws ClassCastException.
     */
    private static String locales(List<?> items) {
        List<String> names = new ArrayList<>();
        for (Object item : items) {
            names.add(item instanceof KeyboardSubtype ? ((KeyboardSubtype) item).getLocaleString() : (String) item);
        }
        return names.toString();
    }

    private String layout() {
        return host.keyboardView().getKeyboard().keyboardId.name;
    }

    /**
     * en_US comes from the defaults; each given locale is added after it, in order, and saved.
     */
    private void startWith(String... locales) {
        host.start(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_NULL);
        for (String locale : locales) {
            SubtypeContainer.getInstance().addActiveSubtypeAndSave(SubtypeContainer.getInstance().getSubtypeByLocale(locale));
        }
    }

    /** The home screen's Languages row, as a user opens it once the keyboard is enabled. */
    static LanguageChooserActivity openLanguages() {
        SettingsAppTest.enableKeyboard();
        NavigationActivity home = Robolectric.setupActivity(NavigationActivity.class);
        SettingsAppTest.tap(home, "Languages");
        // The host's input method list can't tell the enabled keyboard's subtypes, which the keyboard reads.
        shadowOf((InputMethodManager) home.getSystemService(Context.INPUT_METHOD_SERVICE))
                .setEnabledInputMethodInfoList(Collections.<InputMethodInfo>emptyList());
        // The tap only records the chooser's intent; the activity is built from it here.
        return Robolectric.buildActivity(LanguageChooserActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    @Test
    public void koreanAddedOnTheLanguagesScreenIsReachedByTheLanguageKey() {
        LanguageChooserActivity languages = openLanguages();
        // the last language can't be removed
        assertNull(SettingsAppTest.find(languages.getWindow().getDecorView(), "Remove en_US"));
        SettingsAppTest.tap(languages, "Add ko");
        // The host starts after the add, so the keyboard reads the saved list.
        host.start(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_NULL);
        host.tap("🌐");
        assertEquals("korean", layout());
    }

    @Test
    public void koreanRemovedOnTheLanguagesScreenLeavesTheRotationAfterARestart() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(IMEApplication.getInstance()).edit()
                .putString("pref_added_subtypes", "1,en_US:qwerty;1,ko:korean;1,zh_CN:pinyin").commit();
        SettingsAppTest.tap(openLanguages(), "Remove ko");
        // Acts as a new process: the list comes back from what Remove saved.
        forgetSubtypes();
        host.start(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_NULL);
        host.tap("🌐");
        // With ko removed, the key goes from en_US straight to zh_CN's pinyin.
        assertEquals("pinyin", layout());
    }

    @Test
    public void subtypesAreAddedAndRemovedAndTheCurrentOneOutlivesARestart() throws Exception {
        SubtypeContainer container = SubtypeContainer.getInstance();
        assertEquals("[en_US]", locales(container.getActiveSubtypes()));
        container.addActiveSubtypeAndSave(container.getSubtypeByLocale("ko"));
        container.addActiveSubtypeAndSave(container.getSubtypeByLocale("zh"));
        container.setCurrentSubtype(container.getSubtypeByLocale("zh"));
        // Removes a subtype that isn't the current one; zh stays current across the restart.
        container.removeActiveSubtype(container.getSubtypeByLocale("ko"));
        assertEquals("[en_US, zh_CN]", locales(container.getActiveSubtypes()));

        forgetSubtypes();
        // Creating the service reads the saved list and current subtype again.
        Robolectric.buildService(LatinIME.class).create();
        assertEquals("[en_US, zh_CN]", locales(SubtypeContainer.getInstance().getActiveSubtypes()));
        assertEquals("zh_CN", CurrentLocaleHolder.getInstance().getLocale().toString());
    }

    @Test
    public void theLanguageKeySwitchesLayoutAndLocaleAndKoreanKeysComposeHangul() {
        startWith("ko");
        // en_US is first, so the keyboard opens on qwerty.
        assertEquals("qwerty", layout());
        host.tap("🌐");
        assertEquals("korean", layout());
        assertEquals("ko", InputController.getInstance().getDictionaryFacilitator().getLocale().toString());
        // the keys where g, k and s are on a QWERTY keyboard
        host.tap("ㅎ", "ㅏ", "ㄴ");
        assertEquals("한", host.editor.getText().toString());
        host.tap("delete");
        assertEquals("하", host.editor.getText().toString());
        // the engine takes every function key's input; the page keys still turn the pages
        host.tap("symbols");
        assertEquals("symbols", layout());
        host.tap("symbols");
        assertEquals("korean", layout());
        // Switching away commits the syllable being composed, so "a" follows it.
        host.tap("🌐", "a");
        assertEquals("qwerty", layout());
        assertEquals("하a", host.editor.getText().toString());
    }

    @Test
    public void koreanShiftDoublesTheNextConsonantOnly() {
        startWith("ko");
        // Shift doubles only the consonant right after it: the first ㄱ key gives ㄲ, the second
        // stays ㄱ.
        host.tap("🌐", "shift", "ㄲ", "ㅣ", "ㄱ", "ㅏ", "space");
        assertEquals("끼가 ", host.editor.getText().toString());
    }

    @Test
    public void aPinyinSyllableIsCommittedAsItsCharacter() {
        startWith("zh");
        host.tap("🌐");
        assertEquals("pinyin", layout());
        // Space commits the first syllable's character; the full stop commits the second before
        // itself.
        host.tap("n", "i", "space", "h", "a", "o", "。");
        assertEquals("你好。", host.editor.getText().toString());
    }

    @Test
    public void storedSubtypeStringsAreParsed() throws Exception {
        // "1,locale:layout" is an active subtype, "0,locale" a language alone; others are skipped
        PreferenceManager.getDefaultSharedPreferences(IMEApplication.getInstance()).edit()
                .putString("pref_added_subtypes", "1,ko:korean;0,fr;x;1,zh_CN:pinyin").putInt("PREF_SUBTYPE_CURRENT", 5).commit();
        SubtypeContainer container = SubtypeContainer.getInstance();
        assertEquals("[ko, zh_CN]", locales(container.getActiveSubtypes()));
        // Languages keep the stored order, with fr included though it has no layout.
        assertEquals("[ko, fr, zh_CN]", locales(container.getActiveLanguages()));
        assertEquals("ko", container.getCurrentSubtype().getLocaleString());

        // the older "locale:layout,locale:layout" is moved to the format of now
        forgetSubtypes();
        // clear() drops the new key, so only the older PREF_SUBTYPE is there to read.
        PreferenceManager.getDefaultSharedPreferences(IMEApplication.getInstance()).edit().clear()
                .putString("PREF_SUBTYPE", "zh_CN:pinyin,en_US:qwerty").commit();
        assertEquals("[zh_CN, en_US]", locales(SubtypeContainer.getInstance().getActiveSubtypes()));
        // Every moved entry is written as active, with a leading "1,".
        assertEquals("1,zh_CN:pinyin;1,en_US:qwerty", PreferenceManager.getDefaultSharedPreferences(IMEApplication.getInstance())
                .getString("pref_added_subtypes", null));
    }
}
