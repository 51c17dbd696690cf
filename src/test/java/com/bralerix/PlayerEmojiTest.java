package com.bralerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.view.ContentInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import com.bralerix.inputmethod.keyboard.ui.helper.KeyboardAccess;
import com.bralerix.inputmethod.keyboard.ui.page.PageType;
import com.nordara.keyboard.theme.fcbarcelona.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The function strip's player emojis, from the program's start. */
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayerEmojiTest extends AppTestBase {
    /**
     * Each test types on its own host.
     */
    private final KeyboardHost host = new KeyboardHost();
    /**
     * What the editor's content listener got, in arrival order.
     */
    private final List<ContentInfo> received = new ArrayList<>();

    /** The preview's animation runs on the clock the test moves, not all at once. */
    private void start(String... mimeTypes) {
        host.start(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_NULL);
        ShadowChoreographer.setPaused(true);
        if (mimeTypes.length > 0) {
            // Returning null tells the editor all of the payload was consumed.
            host.editor.setOnReceiveContentListener(mimeTypes, (view, payload) -> {
                received.add(payload);
                return null;
            });
            // The keyboard reads accepted types from EditorInfo. With none set, a sticker goes out
            // as an ACTION_SEND intent, as anEditorThatTakesNoImagesGetsTheStickerThroughItsApp
            // expects.
            host.editorInfo.contentMimeTypes = host.editor.getReceiveContentMimeTypes();
        }
    }

    /** The first player's emoji (messi_1f604) in the strip. */
    private View messi() {
        return ((ViewGroup) host.activity.findViewById(R.id.function_emoji_container)).getChildAt(0);
    }

    /**
     * Holds the emoji for the given time, then lifts the finger. The view starts a long press
     * and its end on the main looper's clock, and times the press in between on the wall clock:
     * a press from 500 ms also lets 600 ms of that pass.
     */
    private void hold(long millis) throws InterruptedException {
        long down = SystemClock.uptimeMillis();
        messi().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The looper moves in two steps: the first 200 ms, then the rest. hold(50) gives 50 then
        // 0; hold(900) gives 200 then 700.
        idle(Math.min(millis, 200));
        idle(millis - Math.min(millis, 200));
        Thread.sleep(millis >= 500 ? 600 : 0);
        // The UP keeps the DOWN's downTime, so the view takes both as one press.
        messi().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        // Brings the editor text up to date with what the release committed.
        host.updateSelection();
    }

    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private boolean shown(PageType page) {
        // A page never opened has no view, so null counts as not shown.
        return KeyboardAccess.getBoardView(page) != null && KeyboardAccess.getBoardView(page).isShowing();
    }

    /**
     * Up to 200 rounds of 20 ms on the looper and 10 ms of sleep, then fails with "timed out".
     */
    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idle(20);
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    @Test
    public void tappingAPlayerTypesHisEmoji() throws Exception {
        start();
        assertTrue(messi().isShown());
        assertTrue(messi().getWidth() > 0);
        assertTrue(host.screenshot("player-emoji.png").length() > 0);
        hold(50);
        assertEquals("\uD83D\uDE04", host.editor.getText().toString().trim());
    }

    /** A tap on the screen at the centre of the given player's emoji. */
    private void tapPlayer(int index) {
        View player = ((ViewGroup) host.activity.findViewById(R.id.function_emoji_container)).getChildAt(index);
        int[] at = new int[2];
        player.getLocationInWindow(at);
        // The centre in window coordinates. The event goes to the decor view, so anything lying
        // over the strip takes it first.
        float x = at[0] + player.getWidth() / 2f;
        float y = at[1] + player.getHeight() / 2f;
        View screen = host.activity.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        idle(50);
        screen.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        host.updateSelection();
    }

    @Test
    public void twoPlayersTappedOneAfterTheOtherTypeBoth() throws Exception {
        start();
        tapPlayer(0);
        // The first tap opens the guide; closing it lets the second tap reach the strip.
        host.activity.findViewById(R.id.menu_close).performClick();
        tapPlayer(1);
        assertEquals("\uD83D\uDE04\uD83D\uDE02", host.editor.getText().toString().trim());
    }

    @Test
    public void theFirstTapOpensTheGuideUntilItIsClosed() throws Exception {
        start();
        hold(50);
        assertTrue(shown(PageType.BOARD_GUIDE_FUNCTION_EMOJI));
        host.activity.findViewById(R.id.menu_close).performClick();
        assertFalse(shown(PageType.BOARD_GUIDE_FUNCTION_EMOJI));
        hold(50);
        assertFalse(shown(PageType.BOARD_GUIDE_FUNCTION_EMOJI));
    }

    @Test
    public void holdingPreviewsTheStickerAndLettingGoCommitsIt() throws Exception {
        start("image/gif");
        long down = SystemClock.uptimeMillis();
        messi().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // 300 ms into the press, the preview is up.
        idle(300);
        assertTrue(shown(PageType.POPUP_FUNCTION_EMOJI));
        // 600 ms on the looper and 600 ms of wall time, as hold gives a press of 500 ms or more.
        idle(600);
        Thread.sleep(600);
        messi().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        assertFalse(shown(PageType.POPUP_FUNCTION_EMOJI));
        waitFor(() -> !received.isEmpty());
        assertEquals("image/gif", received.get(0).getClip().getDescription().getMimeType(0));
        // A sticker the editor accepts arrives as content, with no text typed.
        assertEquals("", host.editor.getText().toString());
    }

    @Test
    public void anEditorThatTakesNoImagesGetsTheStickerThroughItsApp() throws Exception {
        start();
        // 900 ms moves the looper 200 then 700 ms and sleeps 600 ms.
        hold(900);
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(host.activity.getPackageName(), sent.getPackage());
        assertNotNull(sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void aPressTooShortOrTooLongSendsNothing() throws Exception {
        start("image/gif");
        // At 300 ms hold sleeps no wall time, so this press is too short to send.
        hold(300);
        assertFalse(shown(PageType.POPUP_FUNCTION_EMOJI));
        hold(3500);
        // Lets anything delayed past the lift run before checking that nothing was sent.
        idle(500);
        assertFalse(shown(PageType.POPUP_FUNCTION_EMOJI));
        assertTrue(received.isEmpty());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertEquals("", host.editor.getText().toString());
    }
}
