package com.bralerix.ui;

import static com.bralerix.AppHost.screenshot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.provider.UserDictionary;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.inputmethod.latin.CurrentLocaleHolder;
import com.android.inputmethod.latin.userdictionary.UserDictionarySettings;
import com.android.providers.userdictionary.UserDictionaryProvider;
import com.bralerix.AppTestBase;
import com.bralerix.KeyboardHost;
import com.bralerix.inputmethod.keyboard.controller.InputController;
import com.bralerix.inputmethod.keyboard.service.loader.ServiceManager;
import com.bralerix.inputmethod.keyboard.service.loader.ServiceType;
import com.bralerix.inputmethod.keyboard.settings.KeyboardSettings;
import com.bralerix.inputmethod.keyboard.ui.helper.KeyboardAccess;
import com.bralerix.inputmethod.keyboard.ui.view.function.FunctionWordView;
import com.bralerix.subtype.KeyboardSubtype;
import com.bralerix.subtype.SubtypeContainer;
import com.bralerix.ui.activity.AboutActivity;
import com.bralerix.ui.activity.FeedbackActivity;
import com.bralerix.ui.activity.LanguageChooserActivity;
import com.bralerix.ui.activity.NavigationActivity;
import com.bralerix.ui.activity.SettingsActivity;
import com.nordara.keyboard.theme.fcbarcelona.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVibrator;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The settings app's screens, each started as a new user would, and what they change. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class SettingsAppTest extends AppTestBase {

    /**
     * Marks this package's input method as enabled. Without it, "Settings" opens the system's
     * input method screen instead.
     */
    public static void enableKeyboard() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE)).setEnabledInputMethodInfoList(
                Collections.singletonList(new InputMethodInfo(app.getPackageName(), "LatinIME", "Keyboard", null)));
    }

    /** Taps the shown row whose text is the title, as a finger would. */
    public static void tap(Activity activity, String title) {
        View view = find(activity.getWindow().getDecorView(), title);
        // The text view itself takes no click. The row holding the listener is the direct child of
        // the list or navigation view, so the text must sit under one of those.
        while (!(view.getParent() instanceof android.support.v7.widget.RecyclerView)
                && !(view.getParent() instanceof android.support.design.widget.NavigationView)) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first; returns the first view whose text matches exactly, or null.
     */
    public static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // An explicit intent gives its class name and an implicit one its action, so a single
        // array can list both.
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
    }

    @Test
    public void homeOpensWithItsNavigation() throws Exception {
        enableKeyboard();
        NavigationActivity activity = Robolectric.setupActivity(NavigationActivity.class);
        screenshot(activity, "home");
        String[] rows = {"Settings", "Languages", "Personal dictionary", "Feedback", "About"};
        // Paired by index with the rows above.
        String[] opened = {SettingsActivity.class.getName(), LanguageChooserActivity.class.getName(),
                "android.settings.USER_DICTIONARY_SETTINGS", FeedbackActivity.class.getName(), AboutActivity.class.getName()};
        for (int i = 0; i < rows.length; i++) {
            tap(activity, rows[i]);
            assertEquals(opened[i], nextStarted(activity));
        }
    }

    @Test
    public void untilTheKeyboardIsEnabledSettingsSendTheUserToEnableIt() {
        NavigationActivity activity = Robolectric.setupActivity(NavigationActivity.class);
        tap(activity, "Settings");
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, nextStarted(activity));
    }

    @Test
    public void theTryKeyboardFieldShowsAndHides() throws Exception {
        enableKeyboard();
        NavigationActivity activity = Robolectric.setupActivity(NavigationActivity.class);
        EditText input = activity.findViewById(R.id.input);
        // A new user is shown the field at once.
        assertEquals(View.VISIBLE, input.getVisibility());
        // The button toggles the field: hidden, then shown again.
        activity.findViewById(R.id.fab).performClick();
        assertEquals(View.GONE, input.getVisibility());
        activity.findViewById(R.id.fab).performClick();
        assertEquals(View.VISIBLE, input.getVisibility());
        screenshot(activity, "try_keyboard");
    }

    @Test
    public void settingsTogglesChangeWhatTheKeyboardReads() throws Exception {
        // The keyboard has not run: the settings take its language from the current subtype.
        Field locale = CurrentLocaleHolder.class.getDeclaredField("locale");
        locale.setAccessible(true);
        // Cleared so the screen has to set the locale itself from the current subtype.
        locale.set(CurrentLocaleHolder.getInstance(), null);
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        assertEquals(SubtypeContainer.getInstance().getCurrentSubtype().getLocaleString(),
                String.valueOf(CurrentLocaleHolder.getInstance().getLocale()));
        screenshot(activity, "settings");
        KeyboardSettings settings = ServiceManager.get(ServiceType.SERVICE_SETTING);
        boolean sound = settings.isSoundOn();
        boolean vibrate = settings.isVibrateOn();
        boolean popup = settings.isKeyPreviewPopupOn();
        tap(activity, "Sound on keypress");
        tap(activity, "Vibrate on keypress");
        tap(activity, "Popup on keypress");
        assertEquals(!sound, settings.isSoundOn());
        assertEquals(!vibrate, settings.isVibrateOn());
        assertEquals(!popup, settings.isKeyPreviewPopupOn());

        tap(activity, "Advanced settings");
        screenshot(activity, "settings_advanced");
        assertTrue(settings.isNextWordPrediction());
        tap(activity, "Next-word suggestions");
        assertFalse(settings.isNextWordPrediction());
        // The default is stored index "1", whose threshold is 0.185.
        assertEquals(0.185f, settings.getAutoCorrectionThreshold(), 0);
        tap(activity, "Auto-correction");
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 is "off", which disables auto-correction and sets the threshold to MAX_VALUE.
        choice.getListView().performItemClick(null, 0, 0);
        assertFalse(settings.isAutoCorrectEnabled());
        assertEquals(Float.MAX_VALUE, settings.getAutoCorrectionThreshold(), 0);
    }

    @Test
    public void theVibrationBoxTurnsOffAndTheKeyboardThenDoesNotVibrate() throws Exception {
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        tap(activity, "Vibrate on keypress");
        // The tap above turned vibration off, since it starts on.
        View row = find(activity.getWindow().getDecorView(), "Vibrate on keypress");
        // Climbs until the row holds the checkbox, which the text view does not contain.
        while (row.findViewById(android.R.id.checkbox) == null) {
            row = (View) row.getParent();
        }
        assertFalse(((CheckBox) row.findViewById(android.R.id.checkbox)).isChecked());

        KeyboardHost keyboard = new KeyboardHost();
        keyboard.start(EditorInfo.TYPE_CLASS_TEXT, EditorInfo.IME_NULL);
        // Clears any vibration from before, so the count below comes only from the tap.
        ShadowVibrator.reset();
        keyboard.tap("a");
        assertEquals(0, shadowOf(RuntimeEnvironment.getApplication().getSystemService(Vibrator.class)).getMilliseconds());
    }

    @Test
    public void theAdvancedSlidersSaveTheirValues() throws Exception {
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        tap(activity, "Advanced settings");
        String[] sliders = {"Key long press delay", "Keypress vibration duration", "Keypress sound volume"};
        for (String slider : sliders) {
            tap(activity, slider);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            ((SeekBar) dialog.findViewById(R.id.seek_bar_dialog_bar)).setProgress(40);
            screenshot(dialog.getWindow().getDecorView(), "settings_slider");
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Lets the saves posted by the positive button run before the next slider opens.
            shadowOf(Looper.getMainLooper()).idle();
        }
        KeyboardSettings settings = ServiceManager.get(ServiceType.SERVICE_SETTING);
        assertEquals(500, settings.getLongpressTimeout());
        assertEquals(40, settings.getVibrationDurationValue());
        assertEquals(0.4f, settings.getKeypressVolumeValue(), 0.001);
    }

    @Test
    public void theLanguagesAreTheActiveSubtypesAndALanguagesSettingsTakeEffect() throws Exception {
        ActivityController<LanguageChooserActivity> controller = Robolectric.buildActivity(LanguageChooserActivity.class).setup();
        LanguageChooserActivity activity = controller.get();
        screenshot(activity, "languages");
        List<KeyboardSubtype> active = SubtypeContainer.getInstance().getActiveSubtypes();
        for (KeyboardSubtype subtype : active) {
            assertNotNull(find(activity.getWindow().getDecorView(), subtype.getLocaleString()));
        }
        KeyboardSubtype language = active.get(0);
        tap(activity, language.getLocaleString());
        tap(activity, "Auto-correction");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // Runs the main-thread work the choice queued, delayed up to 100 ms, before the screen
        // pauses.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        screenshot(activity, "language_settings");
        controller.pause();
        // The keyboard types in that language: its own threshold, "off", holds.
        CurrentLocaleHolder.getInstance().setSubtype(language);
        KeyboardSettings settings = ServiceManager.get(ServiceType.SERVICE_SETTING);
        assertFalse(settings.isAutoCorrectEnabled());
        assertEquals(Float.MAX_VALUE, settings.getAutoCorrectionThreshold(), 0);
    }

    @Test
    public void aboutAndFeedbackOpen() throws Exception {
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        screenshot(about, "about");
        assertEquals("Keyboard 1.0", ((TextView) about.findViewById(R.id.about_text)).getText().toString());

        FeedbackActivity feedback = Robolectric.setupActivity(FeedbackActivity.class);
        ((EditText) feedback.findViewById(R.id.feedback_text)).setText("Great keys");
        screenshot(feedback, "feedback");
        feedback.findViewById(R.id.feedback_send).performClick();
        Intent chooser = shadowOf(feedback).getNextStartedActivity();
        assertEquals("Great keys", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    private static SettingsActivity openPersonalDictionary() {
        // Registered first, so the dictionary screen has a provider to query and write.
        Robolectric.setupContentProvider(UserDictionaryProvider.class, UserDictionary.AUTHORITY);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)
                .putExtra(":android:show_fragment", UserDictionarySettings.class.getName());
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    private static void addWord(Activity activity, String word) {
        ((EditText) activity.findViewById(R.id.user_dictionary_word)).setText(word);
        activity.findViewById(R.id.user_dictionary_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void thePersonalDictionaryAddsAndListsAWord() throws Exception {
        SettingsActivity activity = openPersonalDictionary();
        addWord(activity, "Robolectric");
        screenshot(activity, "personal_dictionary");
        ListView list = activity.findViewById(R.id.user_dictionary_list);
        assertEquals(1, list.getAdapter().getCount());
        // Column 1 of the listed row holds the word.
        assertEquals("Robolectric", ((Cursor) list.getAdapter().getItem(0)).getString(1));
    }

    /** A tap on the listed word, then on the dialog's button. */
    private static void editWord(ListView list, String word, String changed, int button) {
        View row = find(list, word);
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (changed != null) {
            ((EditText) find(dialog.getWindow().getDecorView(), word)).setText(changed);
        }
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPersonalWordChangedOrDeletedIsChangedOrGoneInTheKeyboardsSuggestions() throws Exception {
        SettingsActivity activity = openPersonalDictionary();
        addWord(activity, "zorpex");
        addWord(activity, "quibbly");
        ListView list = activity.findViewById(R.id.user_dictionary_list);
        // A blank edit keeps the word, which is why the next edit still finds "zorpex".
        editWord(list, "zorpex", "   ", AlertDialog.BUTTON_POSITIVE);
        editWord(list, "zorpex", "zorpax", AlertDialog.BUTTON_POSITIVE);
        // The neutral button deletes the word.
        editWord(list, "quibbly", null, AlertDialog.BUTTON_NEUTRAL);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("zorpax", ((Cursor) list.getAdapter().getItem(0)).getString(1));

        KeyboardHost keyboard = new KeyboardHost();
        keyboard.start(EditorInfo.TYPE_CLASS_TEXT, EditorInfo.IME_NULL);
        // Waits up to 3 s for the main dictionary to load, so the suggestions come from it.
        for (int i = 0; i < 300 && !InputController.getInstance().getDictionaryFacilitator().isDictionaryAvailable("main"); i++) {
            Thread.sleep(10);
        }
        keyboard.tap("z", "o", "r", "p");
        List<String> words = suggestions("zorp");
        assertTrue(words.contains("zorpax"));
        assertFalse(words.contains("zorpex"));
        keyboard.tap("space", "q", "u", "i", "b");
        // After the space, "quib" starts a new word and must not bring back the deleted one.
        assertFalse(suggestions("quib").contains("quibbly"));
    }

    /** The words in the keyboard's strip, once they are those for the typed word. */
    private static List<String> suggestions(String typed) throws InterruptedException {
        FunctionWordView strip = KeyboardAccess.getKeyboardView().getRootView().findViewById(R.id.function_word_view);
        // Up to 300 rounds, each advancing the main looper 20 ms and sleeping so background work
        // can post. The first slot shows the typed word once the strip is current.
        for (int i = 0; i < 300 && !typed.contentEquals(((TextView) strip.getChildAt(0)).getText()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
        List<String> words = new ArrayList<String>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            // Empty slots are skipped.
            if (((TextView) strip.getChildAt(i)).length() > 0) {
                words.add(((TextView) strip.getChildAt(i)).getText().toString());
            }
        }
        return words;
    }
}
