package com.bralerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import com.bralerix.background.BackgroundManager;
import com.bralerix.background.BgAlbumFiles;
import com.bralerix.inputmethod.keyboard.service.loader.ServiceManager;
import com.bralerix.inputmethod.keyboard.ui.board.BgAlbumBoard;
import com.bralerix.inputmethod.keyboard.ui.helper.KeyboardAccess;
import com.bralerix.inputmethod.keyboard.ui.page.PageType;
import com.bralerix.model.app.BgAlbum;
import com.bralerix.util.BitmapUtils;
import com.bralerix.util.PreferenceUtils;
import com.nordara.keyboard.theme.fcbarcelona.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Keyboard backgrounds, albums, the gallery and the wallpaper, from the program's start. */
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemesTest extends AppTestBase {
    /**
     * Pixel (0,0) of each background: SLATE is the first photo set, TEAL the next one, AUTUMN the
     * second album's.
     */
    private static final int SLATE = 0xFF37474F, TEAL = 0xFF00695C, AUTUMN = 0xFFBF360C;
    private final KeyboardHost host = new KeyboardHost();
    private final BackgroundManager manager = BackgroundManager.getInstance();

    /** Singletons of an earlier test's application would outlive it in this process. */
    @Before
    public void freshProcess() throws Exception {
        // ServiceManager keeps its services in a map on its singleton. Emptying that map drops
        // services built for an earlier test's application.
        Field services = ServiceManager.class.getDeclaredField("services");
        services.setAccessible(true);
        ((Map<?, ?>) services.get(ServiceManager.getInstance())).clear();
        restart();
    }

    /** What the program's start does in a new process, with the files this one saved. */
    private void restart() throws Exception {
        // With these three fields null, the manager holds nothing in memory. Initialize then has
        // to take the album, the photo set and the picture from what was saved.
        for (String name : new String[]{"currentAlbum", "currentPhotoSet", "cachedBackground"}) {
            Field field = BackgroundManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(manager, null);
        }
        // savedAlbums is static and lives as long as the class. Emptying it keeps an earlier read
        // from standing in for this one.
        Field saved = BgAlbumFiles.class.getDeclaredField("savedAlbums");
        saved.setAccessible(true);
        ((List<?>) saved.get(null)).clear();
        // The manager's own album list is emptied as well, so no album from before the restart is
        // left in it.
        manager.getAlbums().clear();
        manager.initialize(RuntimeEnvironment.getApplication());
    }

    /**
     * Polls up to 500 times, moving the looper 10 ms and sleeping 10 ms each time: about 5 s of
     * real time at most. The real sleep lets downloads and decoding on other threads go on. It
     * fails if the condition never comes true.
     */
    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Runs the main-looper tasks due in the next 20 ms, such as the ones a click posts.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** The colour of the picture behind the keys. */
    private int keyboardBackground() {
        // Expects a BitmapDrawable. A colour or any other drawable would throw ClassCastException
        // here.
        View back = KeyboardAccess.getInputBoard().view.findViewById(R.id.function_board_container);
        return ((BitmapDrawable) back.getBackground()).getBitmap().getPixel(0, 0);
    }

    private ViewGroup albumGrid() {
        // The rows are in the album list's order, so child 1 is the second album.
        return (ViewGroup) KeyboardAccess.<BgAlbumBoard>getBoardView(PageType.BOARD_BG_ALBUM).view.findViewById(R.id.recycler_view);
    }

    @Test
    public void albumBoardListsTheAlbumsAndDownloadingOrChoosingOneSetsTheBackground() throws Exception {
        host.start(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_NULL);
        assertEquals(SLATE, keyboardBackground());
        KeyboardAccess.openBoard(PageType.BOARD_BG_ALBUM);
        // The album rows come in after the board opens, so the test waits for both of them.
        await(() -> albumGrid().getChildCount() == 2);
        View autumn = albumGrid().getChildAt(1);
        autumn.findViewById(R.id.download).performClick();
        idle();
        // While the download runs, the row shows its progress bar.
        assertEquals(View.VISIBLE, autumn.findViewById(R.id.progress_bar).getVisibility());
        await(() -> keyboardBackground() == AUTUMN);
        idle();
        // The row is looked up again rather than reused, since the grid may have rebuilt it after
        // the download.
        assertEquals(View.VISIBLE, albumGrid().getChildAt(1).findViewById(R.id.ic_select).getVisibility());
        KeyboardAccess.closeBoard(PageType.BOARD_BG_ALBUM);
        host.screenshot("keyboard_autumn.png");
        KeyboardAccess.openBoard(PageType.BOARD_BG_ALBUM);
        idle();
        // Choosing an album that is already downloaded sets the background at once, with no wait.
        albumGrid().getChildAt(0).findViewById(R.id.select_container).performClick();
        assertEquals(SLATE, keyboardBackground());
    }

    @Test
    public void nextBackgroundCyclesThePhotoSetsAndTheEightHourChangeComesOnStartInput() throws Exception {
        host.start(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_NULL);
        manager.nextPhotoSet(host.editor.getContext());
        assertEquals(TEAL, keyboardBackground());
        // Eight hours back is exactly the interval, so the next onStartInput is due to change the
        // set.
        PreferenceUtils.setLong(host.editor.getContext(), "pref_bg_change_time",
                System.currentTimeMillis() - TimeUnit.HOURS.toMillis(8));
        host.ime.onStartInput(host.editorInfo, false);
        idle();
        // With two sets, going past the second one comes back to SLATE.
        assertEquals("past the last set it starts again", SLATE, keyboardBackground());
    }

    private int background() {
        return ((BitmapDrawable) manager.getKeyboardBackground(RuntimeEnvironment.getApplication())).getBitmap().getPixel(0, 0);
    }

    @Test
    public void theChosenAlbumAndPhotoSetAreSavedAndReadBackAtTheNextStart() throws Exception {
        // No keyboard is started: the manager gives the background without any view.
        assertEquals(SLATE, background());
        manager.nextPhotoSet(RuntimeEnvironment.getApplication());
        // The second photo set has to survive the restart, so nextPhotoSet must have saved it.
        restart();
        assertEquals(TEAL, background());
    }

    @Test
    public void theBackgroundChangesOnlyOnceEightHoursHavePassedSinceTheLastChange() throws Exception {
        assertEquals(SLATE, background());
        // With no stored time, the first check only records one and leaves the background as it
        // is.
        manager.checkBackgroundChange();
        long first = PreferenceUtils.getLong(RuntimeEnvironment.getApplication(), "pref_bg_change_time");
        assertTrue("the first check only starts the clock", first > 0);
        long hours8 = TimeUnit.HOURS.toMillis(8);
        // One minute short of eight hours: no change.
        PreferenceUtils.setLong(RuntimeEnvironment.getApplication(), "pref_bg_change_time", System.currentTimeMillis() - hours8 + 60000);
        manager.checkBackgroundChange();
        assertEquals(SLATE, background());
        // Eight hours plus the few milliseconds since: the set changes.
        PreferenceUtils.setLong(RuntimeEnvironment.getApplication(), "pref_bg_change_time", System.currentTimeMillis() - hours8);
        manager.checkBackgroundChange();
        assertEquals(TEAL, background());
    }

    @Test
    public void wallpaperPopupSetsThePhotoSetsWallpaper() throws Exception {
        host.start(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_NULL);
        KeyboardAccess.openBoard(PageType.POPUP_WALLPAPER);
        // The wallpaper is set off the main thread, so the test awaits the bitmap.
        KeyboardAccess.getBoardView(PageType.POPUP_WALLPAPER).view.findViewById(R.id.ok).performClick();
        WallpaperManager wallpapers = WallpaperManager.getInstance(host.editor.getContext());
        await(() -> shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM) != null);
        assertEquals(0xFF546E7A, shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM).getPixel(0, 0));
    }

    @Test
    public void hidingTheKeyboardADayAfterTheLastChangeSetsTheWallpaperOnceThatDay() throws Exception {
        host.start(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_NULL);
        // Two days back is past the one-day limit, so the first hide is due.
        PreferenceUtils.setLong(host.editor.getContext(), "pref_wallpaper_change_time",
                System.currentTimeMillis() - TimeUnit.DAYS.toMillis(2));
        WallpaperManager wallpapers = WallpaperManager.getInstance(host.editor.getContext());
        host.ime.onFinishInputView(false);
        await(() -> shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM) != null);
        assertEquals(0xFF546E7A, shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM).getPixel(0, 0));
        // Comparing this id after the second hide shows whether the wallpaper was set a second
        // time.
        int id = wallpapers.getWallpaperId(WallpaperManager.FLAG_SYSTEM);
        host.ime.onStartInputView(host.editorInfo, true);
        host.ime.onFinishInputView(false);
        // Gives a second set, if one were started, time to finish before the id is compared.
        Thread.sleep(500);
        idle();
        assertEquals(id, wallpapers.getWallpaperId(WallpaperManager.FLAG_SYSTEM));
    }

    /** The phone's pictures, as the media store lists them. */
    public static class Pictures extends ContentProvider {
        /**
         * Static, so the provider that Robolectric creates sees the paths the test writes. Every
         * test that uses it clears it first.
         */
        static final List<String> paths = new ArrayList<>();

        public boolean onCreate() {
            return true;
        }

        /**
         * Each row is the file name, then the path. MatrixCursor.addRow throws
         * IllegalArgumentException unless the projection asks for exactly two columns.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String path : paths) {
                cursor.addRow(new Object[]{new File(path).getName(), path});
            }
            return cursor;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void galleryShowsThePhonesPicturesAndTheImagePageSharesOne() throws Exception {
        Pictures.paths.clear();
        for (int color : new int[]{Color.RED, Color.BLUE}) {
            // Each picture is a 40×40 file named after its colour's int value.
            File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), color + ".png");
            Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(color);
            BitmapUtils.saveBitmap(bitmap, file.getPath());
            Pictures.paths.add(file.getPath());
        }
        // "media" is MediaStore's authority, so the gallery's queries reach this provider.
        Robolectric.setupContentProvider(Pictures.class, "media");
        host.start(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_NULL);
        Intent open = new Intent().putExtra("index", 0);
        KeyboardAccess.launchBoard(PageType.POPUP_GALLERY, open);
        ViewGroup pager = (ViewGroup) KeyboardAccess.getBoardView(PageType.POPUP_GALLERY).view.findViewById(R.id.gallery_viewpager);
        await(() -> ((ViewGroup) pager.getChildAt(0)).getChildCount() == 2);
        ((ViewGroup) pager.getChildAt(0)).getChildAt(1).performClick();
        idle();
        KeyboardAccess.getBoardView(PageType.POPUP_IMAGE).view.findViewById(R.id.button_send).performClick();
        Intent shared = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("image/png", shared.getType());
        // The shared stream's URI ends in the chosen file's path.
        assertTrue(shared.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(Pictures.paths.get(1)));
    }
}
