package com.bralerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.media.SoundPool;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.inputmethod.latin.InputEventSender;
import com.bralerix.analytics.AnalyticsTracker;
import com.bralerix.request.RequestManager;
import com.bralerix.ui.SettingsAppTest;
import com.bralerix.ui.activity.NavigationActivity;
import com.bralerix.ui.activity.SettingsActivity;
import com.nordara.keyboard.theme.fcbarcelona.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowVibrator;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/** The function strip above the keys and the option board, from the program's start. */
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FunctionStripTest extends AppTestBase {
    private final KeyboardHost host = new KeyboardHost();

    private void idle(long millis) {
        // Animations run on the paused main looper, so its clock has to be moved on for the 500 ms
        // slides to end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private View view(int id) {
        return host.activity.findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
        host.updateSelection();
    }

    /** A tap on the shown text, as on the item that holds it. */
    private void click(String label) {
        View view = find(host.activity.getWindow().getDecorView(), label);
        // The label is usually inside a clickable row, so this climbs to it; a label that no shown
        // TextView carries makes find return null and this throw.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        host.updateSelection();
    }

    private static View find(View view, String label) {
        // isShown skips hidden copies of the same label; contentEquals compares characters
        // whatever the CharSequence type.
        if (view instanceof TextView && view.isShown() && label.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void copy(String text) {
        ClipboardManager clipboard = (ClipboardManager) host.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("copied", text));
        host.updateSelection();
    }

    private View extra() {
        FrameLayout container = (FrameLayout) view(R.id.top_extra_container);
        // The tests take an empty container, or one collapsed to height 0, as the panel closed.
        return container.getChildCount() == 0 || container.getHeight() == 0 ? null : container.getChildAt(0);
    }

    /** The games panel's pager, once the games came on the request's thread. */
    private ViewPager games() throws InterruptedException {
        ViewPager pager = (ViewPager) extra().findViewById(R.id.view_pager);
        // The games arrive on the request's thread; this waits at most 250 × 20 ms, about 5 s,
        // idling the main looper so the adapter is set.
        for (int i = 0; i < 250 && pager.getAdapter() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return pager;
    }

    private String text() {
        return host.editor.getText().toString();
    }

    private String selected() {
        int start = host.editor.getSelectionStart();
        int end = host.editor.getSelectionEnd();
        // min and max because the selection's start can lie after its end once it has been
        // extended leftward.
        return text().substring(Math.min(start, end), Math.max(start, end));
    }

    @Test
    public void menuSwitchSlidesTheMenuInWithTheGamesAndCloseSlidesItOut() throws Exception {
        host.start(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_NULL);
        View menu = view(R.id.menu_root);
        // Closed, the menu is parked off to the right by at least its own width.
        assertTrue(menu.getTranslationX() >= menu.getWidth());
        click(R.id.menu_switch);
        idle(500);
        assertEquals(0f, menu.getTranslationX(), 0f);
        ViewPager games = games();
        // The served games give 4 pages with page 2 current; the bundled fallback gives 3 with
        // page 1 current.
        assertEquals(4, games.getAdapter().getCount());
        assertEquals(2, games.getCurrentItem());
        click(R.id.function_menu_close);
        idle(500);
        assertTrue(menu.getTranslationX() >= menu.getWidth());
        assertEquals(null, extra());
    }

    @Test
    public void gamesFallBackToTheBundledOnesWhenTheServerHasNone() throws Exception {
        String served = System.getProperty(RequestManager.BASE_URL_PROPERTY);
        try {
            // The property is process-wide and init reads it again, so the finally restores it for
            // the later tests.
            System.setProperty(RequestManager.BASE_URL_PROPERTY, served + "nothing/");
            RequestManager.getInstance().init(RuntimeEnvironment.getApplication());
            host.start(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_NULL);
            click(R.id.menu_switch);
            ViewPager games = games();
            assertEquals(3, games.getAdapter().getCount());
            assertEquals(1, games.getCurrentItem());
        } finally {
            System.setProperty(RequestManager.BASE_URL_PROPERTY, served);
        }
    }

    @Test
    public void facebookAndInstagramPanelsShowTheAccountsAboveTheKeys() throws Exception {
        host.start(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_NULL);
        click(R.id.menu_switch);
        click(R.id.function_menu_facebook);
        assertEquals(10, ((ViewGroup) extra().findViewById(R.id.recycler_view)).getChildCount());
        assertNotNull(find(extra(), "Messi"));
        click(R.id.function_menu_instagram);
        assertEquals(14, ((ViewGroup) extra().findViewById(R.id.recycler_view)).getChildCount());
        // A second tap on the same button closes its panel.
        click(R.id.function_menu_instagram);
        assertEquals(null, extra());
    }

    @Test
    public void pasteChipPastesTheCopiedText() {
        host.start(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_NULL);
        copy("see you");
        assertTrue(view(R.id.function_paste).isShown());
        click(R.id.paste_button);
        assertEquals("see you", text());
        // The paste chip hides once its text has been pasted.
        assertFalse(view(R.id.function_paste).isShown());
    }

    @Test
    public void clipboardHistoryPastesAnEarlierCopy() throws Exception {
        host.start(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_NULL);
        copy("first");
        copy("second");
        click(R.id.function_option);
        click("Clipboard");
        click("first");
        click("Paste");
        assertEquals("first", text());
    }

    @Test
    public void selectorMovesTheCursorSelectsCutsAndPastes() {
        host.start(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_NULL);
        host.tap("a", "b", "c");
        click(R.id.function_option);
        click("Selector");
        click(R.id.iv_left);
        // The cursor goes from 3, after "abc", to 2.
        assertEquals(2, host.editor.getSelectionStart());
        click(R.id.select);
        click(R.id.iv_left);
        // The selector keeps a selection after select, so the left move selects "b".
        assertEquals("b", selected());
        // container1 cuts the selection and container3 pastes: the cursor is at 1 after the cut
        // and 2 after the right move, so "b" goes to the end.
        click(R.id.container1);
        assertEquals("ac", text());
        click(R.id.iv_right);
        click(R.id.container3);
        assertEquals("acb", text());
    }

    @Test
    public void selectorStopsAtTheTextsEnds() {
        host.start(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_NULL);
        host.tap("a");
        click(R.id.function_option);
        click("Selector");
        click(R.id.iv_right);
        // At the end of "a" a right move stays at 1; from 1, two left moves stop at 0, so "b" is
        // typed before "a".
        assertEquals(1, host.editor.getSelectionStart());
        click(R.id.iv_left);
        click(R.id.iv_left);
        assertEquals(0, host.editor.getSelectionStart());
        host.tap("b");
        assertEquals("ba", text());
    }

    @Test
    public void sizeChangesTheKeyboardsHeight() {
        host.start(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_NULL);
        int height = host.keyboardView().getKeyboard().keyboardHeight;
        click(R.id.function_option);
        click("Size");
        SeekBar bar = (SeekBar) view(R.id.keyboard_size_bar);
        // Calls the listener directly with fromUser true, as a drag to the maximum would.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, bar.getMax(), true);
        host.updateSelection();
        assertTrue(host.keyboardView().getKeyboard().keyboardHeight > height);
        click(R.id.keyboard_size_done);
        // Done takes the bar out of the view hierarchy.
        assertEquals(null, view(R.id.keyboard_size_bar));
    }

    private long vibrated() {
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(Vibrator.class)).getMilliseconds();
    }

    @Test
    public void soundAndVibrationSwitchesMakeKeysClickAndVibrateOrNot() throws Exception {
        host.start(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_NULL);
        // The pool is private, so it is reached by reflection to check the click sounds.
        Field field = InputEventSender.class.getDeclaredField("soundPool");
        field.setAccessible(true);
        SoundPool pool = (SoundPool) field.get(InputEventSender.getInstance());
        shadowOf(pool).clearPlayed();
        // Clears the recorded vibration, so vibrated() counts only the next key.
        ShadowVibrator.reset();
        host.tap("a");
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.default_other));
        assertTrue(vibrated() > 0);
        click(R.id.function_option);
        click("Sound");
        // Both switches start on, so these taps turn sound and vibration off.
        click("Vibrate");
        click(R.id.dismiss_btn);
        shadowOf(pool).clearPlayed();
        ShadowVibrator.reset();
        host.tap("b");
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.default_other));
        assertEquals(0, vibrated());
        // the settings app's box reaches the running keyboard
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        SettingsAppTest.tap(settings, "Sound on keypress");
        // Starting the input view again makes the keyboard read the setting the settings app just
        // changed.
        host.ime.onStartInputView(host.editorInfo, false);
        host.tap("c");
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.default_other));
        SettingsAppTest.tap(settings, "Sound on keypress");
        host.ime.onStartInputView(host.editorInfo, false);
        shadowOf(pool).clearPlayed();
        host.tap("d");
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.default_other));
    }

    @Test
    public void settingsOpensTheSettingsApp() {
        host.start(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_NULL);
        click(R.id.function_option);
        click("Settings");
        assertEquals(NavigationActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void clipboardHistoryKeepsTheNewestTenOnce() {
        AnalyticsTracker tracker = AnalyticsTracker.getInstance();
        for (int i = 0; i < 12; i++) {
            tracker.addClipboardItem("copy " + i);
        }
        tracker.addClipboardItem("copy 5");
        List<String> history = tracker.getClipboardHistory();
        assertEquals(10, history.size());
        // Twelve adds leave "copy 11" to "copy 2"; re-adding "copy 5" moves it to the front,
        // giving 5, 11, 10, 9, 8, 7, 6, 4, 3, 2, with no duplicate and nothing more dropped.
        assertEquals("copy 5", history.get(0));
        assertEquals("copy 11", history.get(1));
        assertEquals("copy 2", history.get(9));
    }
}
