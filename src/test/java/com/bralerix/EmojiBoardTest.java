package com.bralerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bralerix.inputmethod.keyboard.service.loader.ServiceManager;
import com.bralerix.inputmethod.keyboard.ui.helper.KeyboardAccess;
import com.bralerix.inputmethod.keyboard.ui.page.PageType;
import com.nordara.keyboard.theme.fcbarcelona.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The emoji board from the program's start: the emoji key opens it over the letters. */
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EmojiBoardTest extends AppTestBase {
    /**
     * Not final: the restart test puts a new host in its place.
     */
    private KeyboardHost host = new KeyboardHost();

    /** The services of an earlier test's application, or of the keyboard before a restart. */
    @Before
    public void forgetServices() throws Exception {
        Field services = ServiceManager.class.getDeclaredField("services");
        services.setAccessible(true);
        ((Map<?, ?>) services.get(ServiceManager.getInstance())).clear();
    }

    private void openBoard() {
        host.start(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_NULL);
        // "☺" is the label of the emoji key.
        host.tap("☺");
    }

    private View board() {
        return KeyboardAccess.getBoardView(PageType.BOARD_EMOJI).view;
    }

    private void click(View view) {
        view.performClick();
        host.updateSelection();
    }

    private void selectTab(int index) {
        click(((ViewGroup) board().findViewById(R.id.fun_content_tab)).getChildAt(index));
    }

    /** The emoji the category on screen shows. */
    private List<TextView> emojis() {
        ViewPager pager = board().findViewById(R.id.fun_content_view_pager);
        List<TextView> cells = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            ViewGroup list = pager.getChildAt(i).findViewById(R.id.fun_content_page_recycler_view);
            // The pager holds several pages as children; only cells of the visible one are
            // counted.
            for (int j = 0; pager.getChildAt(i).getVisibility() == View.VISIBLE && j < list.getChildCount(); j++) {
                cells.add((TextView) list.getChildAt(j));
            }
        }
        return cells;
    }

    private String shown() {
        StringBuilder text = new StringBuilder();
        for (TextView cell : emojis()) {
            text.append(cell.getText());
        }
        return text.toString();
    }

    private String text() {
        return host.editor.getText().toString();
    }

    @Test
    public void emojiKeyOpensTheBoardWithItsCategories() throws Exception {
        openBoard();
        assertTrue(KeyboardAccess.isBoardShowing(PageType.BOARD_EMOJI));
        // Nine category tabs; the later tests use index 0 for recents, 3 for food and 8 for flags.
        assertEquals(9, ((ViewGroup) board().findViewById(R.id.fun_content_tab)).getChildCount());
        assertTrue(shown(), shown().startsWith("😀😂😊"));
        assertTrue(host.screenshot("emoji-board.png").length() > 0);
    }

    @Test
    public void switchingCategoryShowsItsEmojis() {
        openBoard();
        selectTab(8);
        assertTrue(shown(), shown().startsWith("🇺🇸🇬🇧"));
        selectTab(3);
        assertTrue(shown(), shown().startsWith("🍎🍕"));
    }

    @Test
    public void tappingAnEmojiInsertsIt() {
        host.start(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_NULL);
        host.tap("h", "i", "☺");
        // Index 1 is 😂, since the first category starts 😀😂😊.
        click(emojis().get(1));
        assertEquals("hi😂", text());
    }

    @Test
    public void recentCategoryListsWhatWasInsertedAfterARestartToo() throws Exception {
        openBoard();
        click(emojis().get(0));
        selectTab(3);
        click(emojis().get(1));
        selectTab(0);
        // Recents list the newest first: 🍕 was tapped after 😀.
        assertTrue(shown(), shown().startsWith("🍕😀"));
        // A restart: new services and host, so the recents must come from what was stored.
        forgetServices();
        host = new KeyboardHost();
        openBoard();
        selectTab(0);
        assertTrue(shown(), shown().startsWith("🍕😀"));
    }

    @Test
    public void skinToneChosenOnALongPressIsTypedAndShown() {
        openBoard();
        // Cell 8 is 👍, which has skin tones; 😀 at cell 0 has none, so its long press is not
        // handled.
        TextView thumb = emojis().get(8);
        assertTrue(thumb.performLongClick());
        PopupWindow tones = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Child 3 of the popup is the 🏽 tone.
        click(((ViewGroup) tones.getContentView()).getChildAt(3));
        assertFalse(tones.isShowing());
        assertEquals("👍🏽", text());
        assertEquals("👍🏽", emojis().get(8).getText().toString());
        assertFalse(emojis().get(0).performLongClick());
    }

    @Test
    public void deleteDeletesAndBackReturnsToTheLetters() {
        openBoard();
        click(emojis().get(0));
        click(emojis().get(1));
        click(board().findViewById(R.id.emoji_delete_key));
        // One delete removes the whole 😂, both UTF-16 units of the pair.
        assertEquals("😀", text());
        click(board().findViewById(R.id.back_to_keyboard));
        assertFalse(KeyboardAccess.isBoardShowing(PageType.BOARD_EMOJI));
        host.tap("a");
        assertEquals("😀a", text());
    }
}
