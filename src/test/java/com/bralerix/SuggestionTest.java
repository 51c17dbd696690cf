package com.bralerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.android.inputmethod.core.dictionary.DictionaryFacilitator;
import com.android.inputmethod.core.dictionary.DictionaryFileHelper;
import com.android.inputmethod.core.dictionary.DictionaryManager;
import com.android.inputmethod.core.dictionary.internal.DictionaryType;
import com.bralerix.inputmethod.keyboard.controller.InputController;
import com.bralerix.inputmethod.keyboard.service.loader.ServiceManager;
import com.bralerix.inputmethod.keyboard.service.loader.ServiceType;
import com.bralerix.inputmethod.keyboard.settings.KeyboardSettings;
import com.bralerix.inputmethod.keyboard.ui.view.function.FunctionWordView;
import com.bralerix.model.app.DictDownloadData;
import com.bralerix.model.app.DictDownloadInfo;
import com.nordara.inputmethod.SuggestedWords;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Suggestions in the strip, auto-correction and learning, typed on the keyboard from the start. */
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SuggestionTest extends AppTestBase {
    /**
     * Each test types on its own host.
     */
    private final KeyboardHost host = new KeyboardHost();

    @Before
    public void forgetServices() throws Exception {
        // ServiceManager keeps its services in this map. Clearing it gives each test new services,
        // so cached settings from an earlier test don't carry over.
        Field services = ServiceManager.class.getDeclaredField("services");
        services.setAccessible(true);
        ((Map<?, ?>) services.get(ServiceManager.getInstance())).clear();
    }

    /**
     * Up to 300 rounds of 20 ms on the looper and 5 ms of sleep, then the assertion fails.
     */
    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
        assertTrue(condition.getAsBoolean());
    }

    private FunctionWordView strip() {
        return host.activity.findViewById(com.nordara.keyboard.theme.fcbarcelona.R.id.function_word_view);
    }

    /** The strip's word at index, as the strip lays them out. */
    private TextView wordView(int index) {
        return (TextView) strip().getChildAt(index);
    }

    private String word(int index) {
        return wordView(index).getText().toString();
    }

    private void start() throws InterruptedException {
        host.start(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_NULL);
        // Until the main dictionary loads, typing gets no suggestions.
        waitFor(() -> InputController.getInstance().getDictionaryFacilitator().isDictionaryAvailable("main"));
    }

    @Test
    public void typedWordShowsSuggestionsAndAPickCommitsWithTheAutoSpace() throws Exception {
        start();
        host.tap("h", "e", "l", "o");
        // Child 1 is the best suggestion; child 0 keeps the word as typed.
        waitFor(() -> "hello".equals(word(1)));
        assertEquals("helo", word(0));
        assertTrue(host.screenshot("suggestions.png").length() > 0);
        wordView(1).performClick();
        host.updateSelection();
        assertEquals("hello", host.editor.getText().toString());
        host.tap("y", "o");
        // The pick adds no space by itself. The next letter puts one in before it goes.
        assertEquals("hello yo", host.editor.getText().toString());
    }

    private String text() {
        return host.editor.getText().toString();
    }

    private void setPreference(String key, Object value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(host.activity).edit();
        (value instanceof String ? editor.putString(key, (String) value) : editor.putBoolean(key, (Boolean) value)).apply();
        ServiceManager.<KeyboardSettings>get(ServiceType.SERVICE_SETTING).resetCachedValues();
    }

    /** Waits for the suggestions of what the last key left, then for their round trip to the strip. */
    private void settle() throws InterruptedException {
        // Ten rounds of 20 ms on the looper and 20 ms of sleep, then idle() runs whatever is due
        // by then.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void separatorAutoCorrectsDeleteRevertsAndTheSettingTurnsItOff() throws Exception {
        start();
        host.tap("h", "e", "l", "o");
        settle();
        host.tap("space");
        // The separator replaces "helo" with the suggestion and then adds the space.
        assertEquals("hello ", text());
        host.tap("delete");
        // A delete right after the correction brings back the typed word and drops the space.
        assertEquals("helo", text());
        // A threshold of "0" turns auto-correction off.
        setPreference("auto_correction_threshold", "0");
        host.tap("space", "h", "e", "l", "o");
        settle();
        host.tap("space");
        assertEquals("helo helo ", text());
    }

    @Test
    public void theShippedDictionaryKeepsCorrectWordsAndCorrectsAMisspelling() throws Exception {
        start();
        // split("") turns each word into single-letter keys. Settling before the space lets the
        // correction be ready.
        for (String word : "my cat likes warm milk tomorow we recieve".split(" ")) {
            host.tap(word.split(""));
            settle();
            host.tap("space");
        }
        assertEquals("my cat likes warm milk tomorrow we receive ", text());
        host.tap("b", "e", "a", "u");
        waitFor(() -> "beautiful".equals(word(1)) && "beauty".equals(word(2)));
    }

    @Test
    public void aCommittedWordPredictsTheNextWhileTheSettingIsOn() throws Exception {
        start();
        // The space commits "thank"; with no word typed, the prediction sits at child 0.
        host.tap("t", "h", "a", "n", "k", "space");
        waitFor(() -> "you".equals(word(0)));
        wordView(0).performClick();
        host.updateSelection();
        assertEquals("thank you", text());
        setPreference("next_word_prediction", false);
        host.tap("space");
        settle();
        // With prediction off, a space leaves nothing to show, so the strip goes.
        assertEquals(View.GONE, strip().getVisibility());
    }

    @Test
    public void aTypedWordTheUserAddsIsSuggestedLater() throws Exception {
        start();
        host.tap("z", "o", "r", "p");
        // An unknown word is offered only as typed, at child 0.
        waitFor(() -> "zorp".equals(word(0)));
        wordView(0).performClick();
        host.updateSelection();
        // Picking the unknown word offers, at child 1, to add it.
        waitFor(() -> "+ zorp".equals(word(1)));
        wordView(1).performClick();
        // Once added, its prefix alone brings it up.
        host.tap("space", "z", "o", "r");
        waitFor(() -> "zorp".equals(word(1)));
    }

    @Test
    public void aWordWithEmojiSuggestsThemAndOneCanBePicked() throws Exception {
        start();
        host.tap("l", "o", "v", "e");
        waitFor(() -> "\u2764\ufe0f".equals(word(1)));
        Field shown = InputController.class.getDeclaredField("suggestedWords");
        shown.setAccessible(true);
        SuggestedWords words = (SuggestedWords) shown.get(InputController.getInstance());
        // The emoji suggestion comes from the main_emoji dictionary, not the word list.
        assertEquals("main_emoji", ((DictionaryType) words.getInfo(1).dictionary).mDictType);
        wordView(1).performClick();
        host.updateSelection();
        assertEquals("\u2764\ufe0f", text());
    }

    @Test
    public void theLocaleLoadsItsDictionaryAndAnInstalledOneReplacesIt() throws Exception {
        start();
        DictionaryFacilitator facilitator = InputController.getInstance().getDictionaryFacilitator();
        assertEquals(Locale.US, facilitator.getLocale());
        // -1 means the word isn't in any loaded dictionary.
        assertEquals(-1, facilitator.getMaxFrequency("zyzzyva"));
        DictDownloadData data = new DictDownloadData();
        data.toDownLocale = "en";
        data.dictInfo = new DictDownloadInfo();
        data.dictInfo.locale = "en";
        data.dictInfo.version = 2;
        byte[] words = "zyzzyva\t200\n".getBytes(StandardCharsets.UTF_8);
        // The declared size is the written byte count: 12 bytes.
        data.dictInfo.size = words.length;
        // The file is written where a server download would land, then reported as downloaded.
        File file = new File(DictionaryFileHelper.getServerDictPath(host.activity, data));
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), words);
        DictionaryManager.getInstance(host.activity).onDictionaryDownloaded(data);
        // The same facilitator sees the word at 200 once the new file replaces the old one.
        waitFor(() -> facilitator.getMaxFrequency("zyzzyva") == 200);
    }

    @Test
    public void aDeletedMainDictionaryIsUnpackedAgainAtTheNextShow() throws Exception {
        start();
        File main = DictionaryManager.getInstance(host.activity).getDictionaryFile("en");
        assertTrue(main.delete());
        // memory runs low: the dictionaries close, and the next show finds none
        host.ime.onLowMemory();
        host.ime.onFinishInputView(false);
        host.ime.onStartInputView(host.editorInfo, false);
        // Showing the keyboard again unpacks the missing main dictionary.
        waitFor(() -> main.exists());
    }
}
