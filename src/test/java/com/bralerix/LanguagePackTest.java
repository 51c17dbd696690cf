package com.bralerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import com.android.inputmethod.core.dictionary.DictionaryInfoHelper;
import com.android.inputmethod.core.dictionary.DictionaryManager;
import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.utils.SubtypeUtils;
import com.bralerix.inputmethod.keyboard.KeyboardFileDirs;
import com.bralerix.inputmethod.keyboard.controller.InputController;
import com.bralerix.service.LanguageDownloadService;
import com.bralerix.subtype.DictDownloadManager;
import com.bralerix.subtype.KeyboardSubtype;
import com.bralerix.subtype.SubtypeContainer;
import com.bralerix.util.FileUtils;
import com.bralerix.utils.SubtypeKeyUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import localserver.LocalServer;

/** Language packs and dictionary updates from the local server, installed and used. */
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LanguagePackTest extends AppTestBase {
    private final KeyboardHost host = new KeyboardHost();
    private final Context app = IMEApplication.getInstance();

    /** The managers of an earlier test's application would use its folders: they start again. */
    @Before
    public void startManagers() throws Exception {
        forgetManagers();
        DictionaryManager.getInstance(app).unzipAllDictionariesAsync();
    }

    @After
    public void forgetManagers() throws Exception {
        LanguagesTest.forgetSubtypes();
        setStatic(DictDownloadManager.class, "instance", new DictDownloadManager());
        setStatic(DictionaryManager.class, "instance", null);
    }

    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private static boolean waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        return done.call();
    }

    /** Starts the download service on a file of the server; the last status it broadcast. */
    private int download(String path, String locale) throws Exception {
        final List<Integer> statuses = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                statuses.add(intent.getIntExtra("status", -1));
            }
        }, new IntentFilter("com.nordara.action.DOWNLOAD_STATUS_CHANGED_LANGUAGE"));
        Intent intent = new Intent("com.nordara.action.DOWNLOAD_LANGUAGE")
                .putExtra("url", LocalServer.get().getBaseUrl() + path).putExtra("locale", locale);
        Robolectric.buildService(LanguageDownloadService.class, intent).create().startCommand(0, 1);
        waitFor(() -> statuses.contains(5) || statuses.contains(6));
        return statuses.get(statuses.size() - 1);
    }

    @Test
    public void aLanguagePackDownloadsInstallsAndIsUsedOnSwitching() throws Exception {
        host.start(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_NULL);
        assertEquals(5, download("language/de.7z", "de"));
        assertTrue(waitFor(() -> !FileUtils.getArchiveFile(app, "de").exists()));

        KeyboardSubtype german = SubtypeUtils.create("de", "qwertz", SubtypeKeyUtils.getKey("de", "qwertz"));
        SubtypeContainer.getInstance().addExtraSubtypeAndSave(german);
        SubtypeContainer.getInstance().addActiveSubtypeAndSave(german);
        host.tap("🌐", "ü");
        assertEquals("qwertz", host.keyboardView().getKeyboard().keyboardId.name);
        assertEquals("ü", host.editor.getText().toString());
        Locale locale = InputController.getInstance().getDictionaryFacilitator().getLocale();
        assertEquals("de", locale.toString());
        assertTrue(waitFor(() -> DictionaryManager.getInstance(app).hasDictionary(locale, 0)));
        assertTrue(DictionaryManager.getInstance(app).getDictionaryFiles(locale).get(0).path.endsWith("/0_0_de_1"));
    }

    @Test
    public void aPackWhoseMd5DoesNotMatchIsRefused() throws Exception {
        assertEquals(6, download("dict/files/0_0_ko_1.7z", "de"));
        assertFalse(new File(KeyboardFileDirs.getKeyboardDir(app), "qwertz.json").exists());
        assertFalse(FileUtils.getArchiveFile(app, "de").exists());
    }

    @Test
    public void aNewerDictionaryIsInstalledAndOneWithAWrongChecksumIsNot() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("pref_added_subtypes", "1,en_US:qwerty;1,ko:korean;1,zh_CN:pinyin").commit();
        Robolectric.buildService(LatinIME.class).create();
        Field failures = DictDownloadManager.class.getDeclaredField("downloadFailCount");
        failures.setAccessible(true);
        assertTrue(waitFor(() -> failures.getInt(DictDownloadManager.getInstance()) > 0
                && DictionaryInfoHelper.getDictionaryInfoWithFileCheck(app, 0, 0, Locale.KOREAN) != null));
        assertEquals(1, DictionaryInfoHelper.getDictionaryInfoWithFileCheck(app, 0, 0, Locale.KOREAN).version);
        assertNull(DictionaryInfoHelper.getDictionaryInfo(app, 0, 0, Locale.CHINA));
    }
}
