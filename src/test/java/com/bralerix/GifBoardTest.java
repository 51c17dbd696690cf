package com.bralerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ContentInfo;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.bralerix.inputmethod.keyboard.ui.helper.KeyboardAccess;
import com.bralerix.inputmethod.keyboard.ui.page.PageType;
import com.bralerix.inputmethod.keyboard.views.GifListView;
import com.bralerix.request.RequestManager;
import com.bralerix.share.MessageShareActivity;
import com.facebook.messenger.MessengerUtils;
import com.nordara.keyboard.theme.fcbarcelona.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

/** The GIF and sticker pages of the emoji board, from the program's start, on the local server. */
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GifBoardTest extends AppTestBase {
    private final KeyboardHost host = new KeyboardHost();
    private final List<ContentInfo> received = new ArrayList<>();

    /** Opens the board's page of the given bottom button (1 GIFs, 2 stickers) on an editor taking mimeTypes. */
    private void openPage(int button, String... mimeTypes) throws InterruptedException {
        host.start(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_NULL);
        // With no types given, the editor gets no listener and the EditorInfo lists no content
        // types.
        if (mimeTypes.length > 0) {
            host.editor.setOnReceiveContentListener(mimeTypes, (view, payload) -> {
                received.add(payload);
                // A null return tells the framework the whole payload was taken.
                return null;
            });
            // The keyboard reads the types from EditorInfo, as an app's editor would advertise
            // them.
            host.editorInfo.contentMimeTypes = host.editor.getReceiveContentMimeTypes();
        }
        host.tap("☺");
        ViewGroup buttons = KeyboardAccess.getBoardView(PageType.BOARD_EMOJI).view.findViewById(R.id.item_container);
        buttons.getChildAt(button).performClick();
        // The page is ready once it shows cells or the error view; the server-down test relies on
        // the error view.
        waitFor(() -> !cells().isEmpty() || page().findViewById(R.id.view_error_view).getVisibility() == View.VISIBLE);
    }

    /** Lets the server's answers, the downloads and the main thread run until the condition holds. */
    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each round gives the main looper 20 ms of clock and the background threads 10 ms of real
        // time, at most 200 rounds, about 2 s.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The fun page shown: the container's visible child. */
    private ViewGroup page() {
        ViewGroup container = KeyboardAccess.getBoardView(PageType.BOARD_EMOJI).view.findViewById(R.id.container_view);
        // Searches from the last child, so the page added most recently wins when several are
        // visible.
        for (int i = container.getChildCount() - 1; i >= 0; i--) {
            if (container.getChildAt(i).getVisibility() == View.VISIBLE) {
                return (ViewGroup) container.getChildAt(i);
            }
        }
        throw new AssertionError("no page");
    }

    private List<String> tabs() {
        ViewGroup tabs = page().findViewById(R.id.fun_content_tab);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // Each tab's label is its first child.
            names.add(((TextView) ((ViewGroup) tabs.getChildAt(i)).getChildAt(0)).getText().toString());
        }
        return names;
    }

    private void selectTab(int index) {
        ((ViewGroup) page().findViewById(R.id.fun_content_tab)).getChildAt(index).performClick();
        host.updateSelection();
    }

    /** The cells of the category shown: its page is tagged with its key. */
    private List<View> cells() {
        ViewPager pager = page().findViewById(R.id.fun_content_view_pager);
        List<String> tabs = tabs();
        // A category's page is tagged with its name in lower case, "HAPPY" as "happy"; with no
        // tabs or no page built yet the list is empty.
        View pageView = tabs.isEmpty() ? null : pager.findViewWithTag(tabs.get(pager.getCurrentItem()).toLowerCase());
        ViewGroup list = pageView == null ? null : pageView.findViewById(R.id.fun_content_page_recycler_view);
        List<View> cells = new ArrayList<>();
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            cells.add(list.getChildAt(i));
        }
        return cells;
    }

    private void tapCell(int index) {
        cells().get(index).performClick();
    }

    /** The size of the file the editor's app reads through the URI. */
    private long size(Uri uri) {
        // Reads the size through the content resolver, as the receiving app would.
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE));
        }
    }

    @Test
    public void gifTabListsTheServersTagsAndATagsGifs() throws Exception {
        openPage(1);
        // RECENT comes first, then the tags the server sent.
        assertEquals(List.of("RECENT", "HAPPY", "LOVE", "WOW"), tabs());
        assertEquals(2, cells().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(host.screenshot("gif-board.png").length() > 0);
    }

    @Test
    public void tappingAGifCommitsItIntoAnEditorThatTakesGifsAndMakesItRecent() throws Exception {
        openPage(1, "image/gif");
        tapCell(1);
        waitFor(() -> !received.isEmpty());
        ContentInfo content = received.get(0);
        assertEquals("image/gif", content.getClip().getDescription().getMimeType(0));
        Uri uri = content.getClip().getItemAt(0).getUri();
        // The content goes out through the app's file provider, not a file path.
        assertEquals("com.nordara.keyboard.theme.fcbarcelona.provider.files", uri.getAuthority());
        // 4014 bytes is the size of the second served GIF; 402 is the sticker's.
        assertEquals(4014, size(uri));
        selectTab(0);
        // Recents now hold just the GIF that was tapped.
        waitFor(() -> cells().size() == 1);
    }

    @Test
    public void aGifIsSentToTheAppOfAnEditorThatTakesNoGifs() throws Exception {
        openPage(1, "image/png");
        tapCell(0);
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("image/gif", sent.getType());
        // An editor that takes no GIFs gets them by a share to its own app, here the test
        // activity's package.
        assertEquals(host.activity.getPackageName(), sent.getPackage());
        assertNotNull(sent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(received.isEmpty());
    }

    @Test
    public void stickersShowAndAreCommittedAsTheirImage() throws Exception {
        openPage(2, "image/png");
        assertEquals(List.of("RECENT", "HAPPY", "LOVE", "WOW"), tabs());
        tapCell(0);
        waitFor(() -> !received.isEmpty());
        assertEquals("image/png", received.get(0).getClip().getDescription().getMimeType(0));
        assertEquals(402, size(received.get(0).getClip().getItemAt(0).getUri()));
    }

    @Test
    public void aStickerPageLeftAndReopenedShowsItsRecents() throws Exception {
        openPage(2, "image/png");
        tapCell(0);
        waitFor(() -> !received.isEmpty());
        ViewGroup buttons = KeyboardAccess.getBoardView(PageType.BOARD_EMOJI).view.findViewById(R.id.item_container);
        buttons.getChildAt(1).performClick();
        waitFor(() -> !cells().isEmpty());
        buttons.getChildAt(2).performClick();
        waitFor(() -> tabs().size() == 4);
        selectTab(0);
        waitFor(() -> cells().size() == 1);
    }

    @Test
    public void withTheServerDownThePageOffersARetry() throws Exception {
        // Stops the server, then starts it on a new URL that init reads, before the retry, child 1
        // of the error view, is tapped.
        LocalServer.get().stop();
        try {
            openPage(1);
            View error = page().findViewById(R.id.view_error_view);
            assertEquals(View.VISIBLE, error.getVisibility());
            System.setProperty(RequestManager.BASE_URL_PROPERTY, LocalServer.start().getBaseUrl());
            RequestManager.getInstance().init(RuntimeEnvironment.getApplication());
            ((ViewGroup) error).getChildAt(1).performClick();
            waitFor(() -> tabs().size() == 4);
        } finally {
            // Ensures a running server and its URL for the later tests whatever happened above.
            System.setProperty(RequestManager.BASE_URL_PROPERTY, LocalServer.start().getBaseUrl());
        }
    }

    @Test
    public void messengersEditorGetsTheGifThroughTheShareActivity() throws Exception {
        openPage(1);
        // Set after the page opens; the package is read when the cell is tapped.
        host.editorInfo.packageName = MessengerUtils.PACKAGE_NAME;
        tapCell(0);
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MessageShareActivity.class.getName(), share.getComponent().getClassName());
        MessageShareActivity activity = Robolectric.buildActivity(MessageShareActivity.class, share).create().get();
        Intent toMessenger = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MessengerUtils.PACKAGE_NAME, toMessenger.getPackage());
        assertEquals("image/gif", toMessenger.getType());
        // The metadata is passed on to Messenger unchanged.
        assertEquals("{\"image\":\"gif\"}", toMessenger.getStringExtra(MessengerUtils.EXTRA_METADATA));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void messengersReplyRequestGetsTheGifTappedOnTheReplyPage() throws Exception {
        host.start(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_NULL);
        // A reply request: ACTION_PICK carrying Messenger's metadata.
        Intent pick = new Intent(Intent.ACTION_PICK).putExtra(MessengerUtils.EXTRA_METADATA, "{\"image\":\"gif\"}");
        MessageShareActivity activity = Robolectric.buildActivity(MessageShareActivity.class, pick).setup().get();
        waitFor(() -> replyGifs(activity) != null && replyGifs(activity).getChildCount() == 2);
        replyGifs(activity).getChildAt(1).performClick();
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result carries the second GIF, the 4014-byte one.
        assertEquals(4014, size(shadowOf(activity).getResultIntent().getParcelableExtra(Intent.EXTRA_STREAM)));
    }

    /** The GIFs of the reply page's tag: its page is tagged with its position. */
    private static ViewGroup replyGifs(Activity activity) {
        ViewPager pager = activity.findViewById(R.id.emoji_keyboard_pager);
        // Reply pages are tagged with their Integer position, unlike the board's pages tagged with
        // names.
        GifListView page = pager.findViewWithTag(pager.getCurrentItem());
        return page == null ? null : page.getRecyclerView();
    }
}
