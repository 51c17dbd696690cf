package com.bralerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.android.inputmethod.core.dictionary.DictionaryInfoHelper;
import com.android.inputmethod.core.dictionary.DictionaryManager;
import com.android.inputmethod.latin.LatinIME;
import com.bralerix.inputmethod.keyboard.KeyboardFileDirs;
import com.bralerix.inputmethod.keyboard.controller.InputController;
import com.bralerix.inputmethod.keyboard.ui.view.function.FunctionWordView;
import com.bralerix.language.LanguageManager;
import com.bralerix.service.LanguageDownloadService;
import com.bralerix.subtype.DictDownloadManager;
import com.bralerix.subtype.SubtypeContainer;
import com.bralerix.ui.SettingsAppTest;
import com.bralerix.ui.activity.LanguageChooserActivity;
import com.bralerix.util.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Locale;

/** Language packs and dictionary updates from the local server, installed and used. */
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LanguagePackTest extends AppTestBase {
    /**
     * The keyboard host each test types on; it starts only when a test calls host.start.
     */
    private final KeyboardHost host = new KeyboardHost();
    private final Context app = IMEApplication.getInstance();

    /** The managers of an earlier test's application would use its folders: they start again. */
    @Before
    public void startManagers() throws Exception {
        // Resets first, so the unzip below runs in a DictionaryManager built for this test's
        // application and its folders.
        forgetManagers();
        DictionaryManager.getInstance(app).unzipAllDictionariesAsync();
    }

    /**
     * Runs again after each test, so the next test class doesn't get this one's managers or
     * subtypes.
     */
    @After
    public void forgetManagers() throws Exception {
        LanguagesTest.forgetSubtypes();
        // Unlike LanguagesTest.restart, this manager's lastUpdateCheckTime is not set to now.
        setStatic(DictDownloadManager.class, "instance", new DictDownloadManager());
        setStatic(DictionaryManager.class, "instance", null);
        setStatic(LanguageManager.class, "instance", null);
    }

    /**
     * Sets a static field by name, private ones too. getDeclaredField sees only fields declared on
     * type itself, and throws NoSuchFieldException for a wrong name.
     */
    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Polls up to 500 times. Each round moves the main looper 10 ms and sleeps 10 ms so background
     * threads progress: about 5 s of either clock. Returns the last check instead of failing, so
     * callers assert.
     */
    private static boolean waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        return done.call();
    }

    /** Chooses the language on the app's Languages screen; the host runs the download service it starts. */
    private void chooseOnTheLanguagesScreen(String entry) {
        LanguageChooserActivity languages = LanguagesTest.openLanguages();
        SettingsAppTest.tap(languages, entry);
        // The activity's started service is only recorded. Building it from that intent and
        // calling startCommand (flags 0, startId 1) runs the download here.
        Robolectric.buildService(LanguageDownloadService.class, shadowOf(languages).getNextStartedService()).create().startCommand(0, 1);
    }

    private String suggestion() {
        // Child 1 is the first suggestion; child 0 holds the typed word.
        FunctionWordView strip = host.activity.findViewById(com.nordara.keyboard.theme.fcbarcelona.R.id.function_word_view);
        return ((TextView) strip.getChildAt(1)).getText().toString();
    }

    @Test
    public void germanChosenOnTheLanguagesScreenIsDownloadedInstalledAndTypedWithItsWords() throws Exception {
        chooseOnTheLanguagesScreen("Add de");
        // Two subtypes means en_US plus the new de.
        assertTrue(waitFor(() -> SubtypeContainer.getInstance().getActiveSubtypes().size() == 2));
        // status 5 is broadcast before the archive is cleaned up
        assertTrue(waitFor(() -> !FileUtils.getArchiveFile(app, "de").exists()));

        host.start(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_NULL);
        // From en_US, the language key moves to the added de.
        host.tap("🌐");
        assertEquals("qwertz", host.keyboardView().getKeyboard().keyboardId.name);
        assertEquals("de", InputController.getInstance().getDictionaryFacilitator().getLocale().toString());
        assertTrue(waitFor(() -> InputController.getInstance().getDictionaryFacilitator().isDictionaryAvailable("main")));
        host.tap("h", "e", "u", "t");
        assertTrue(waitFor(() -> "heute".equals(suggestion())));
    }

    @Test
    public void aPackWhoseMd5DoesNotMatchIsRefusedAndLeavesGermanOff() throws Exception {
        // Points the pack at a file other than the German one, so its MD5 can't match.
        LanguageManager.getInstance().getLanguageInfo("de").downloadUrl = "dict/files/0_0_ko_1.7z";
        chooseOnTheLanguagesScreen("Add de");
        // the subtype is there for the download's notification, and goes with the refused pack
        assertNotNull(SubtypeContainer.getInstance().findSubtypeByLocale("de"));
        assertTrue(waitFor(() -> SubtypeContainer.getInstance().findSubtypeByLocale("de") == null));
        assertEquals(1, SubtypeContainer.getInstance().getActiveSubtypes().size());
        // A refused pack leaves neither its layout file nor its archive.
        assertFalse(new File(KeyboardFileDirs.getKeyboardDir(app), "qwertz.json").exists());
        assertFalse(FileUtils.getArchiveFile(app, "de").exists());
    }

    @Test
    public void aNewerDictionaryIsInstalledAndOneWithAWrongChecksumIsNot() throws Exception {
        // Korean and Chinese subtypes make the IME start check dictionaries for those locales.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("pref_added_subtypes", "1,en_US:qwerty;1,ko:korean;1,zh_CN:pinyin").commit();
        Robolectric.buildService(LatinIME.class).create();
        Field failures = DictDownloadManager.class.getDeclaredField("downloadFailCount");
        failures.setAccessible(true);
        // Waits for both outcomes: a counted failure and an installed Korean file. Checking only
        // one could pass before the other download ends.
        assertTrue(waitFor(() -> failures.getInt(DictDownloadManager.getInstance()) > 0
                && DictionaryInfoHelper.getDictionaryInfoWithFileCheck(app, 0, 0, Locale.KOREAN) != null));
        assertEquals(1, DictionaryInfoHelper.getDictionaryInfoWithFileCheck(app, 0, 0, Locale.KOREAN).version);
        // The Chinese dictionary, which fails its checksum, leaves no record even without the file
        // check.
        assertNull(DictionaryInfoHelper.getDictionaryInfo(app, 0, 0, Locale.CHINA));
    }
}
