/*
 * Keeps the keyboard's background album state and rotates its photo sets. `initialize` loads the
 * bundled and saved albums plus the last chosen album. `getKeyboardBackground` picks the photo set
 * and caches its drawable. The check methods compare stored timestamps to step to the next set
 * every 8 hours, or to push the set's wallpaper to the phone once a day. Any change of album or
 * set goes through `notifyBackgroundChanged`, which drops the cached drawable, saves the album
 * config, stamps the time and posts a UI event. `initialize` must run first, because the
 * preference and file calls use the stored context.
 */
package com.bralerix.background;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.nordara.keyboard.theme.fcbarcelona.R;
import com.bralerix.download.DownloadInfo;
import com.bralerix.download.DownloadListener;
import com.bralerix.download.DownloadManager;
import com.bralerix.download.DownloadTask;
import com.bralerix.inputmethod.keyboard.ui.common.UiEvent;
import com.bralerix.util.PreferenceUtils;
import com.bralerix.model.app.BgAlbum;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class BackgroundManager {

    /**
     * Equals 86,400,000 ms; `checkWallpaperChange` compares the time elapsed since the stored
     * wallpaper stamp against this.
     */
    private static final long wallpaperChangeInterval = TimeUnit.DAYS.toMillis(1);
    /**
     * Equals 28,800,000 ms between automatic photo set steps in `checkBackgroundChange`.
     */
    private static final long bgChangeInterval = TimeUnit.HOURS.toMillis(8);

    /**
     * Holds bundled albums first, then saved ones, plus any album whose download is under way;
     * `getAlbums` returns this same list object.
     */
    private List<BgAlbum> albums;
    private BgAlbum currentAlbum;
    /**
     * Set only by `getKeyboardBackground` and `nextPhotoSet`, so `hasWallpaper` and
     * `getWallpaperBitmap` see no set until one of them has run.
     */
    private BgAlbum.PhotoSet currentPhotoSet;
    /**
     * Reused until `notifyBackgroundChanged` clears it, so a new album or set shows only on the
     * next `getKeyboardBackground` call.
     */
    private Drawable cachedBackground;
    /**
     * Set by `initialize`; the preference calls and the download listener use it, so they need
     * `initialize` to have run.
     */
    private Context context;

    private BackgroundManager() {
        albums = new ArrayList<>();
    }

    /**
     * The holder class is initialized on the first `getInstance` call, so the single instance is
     * built lazily and once by the JVM's class initialization.
     */
    private static class InstanceHolder {
        private static final BackgroundManager instance = new BackgroundManager();

    }

    public static BackgroundManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Loads from assets for inner albums and from the album's download folder otherwise. Returns
     * null when there is no current set, wallpaper or name, or when decoding fails.
     */
    public Bitmap getWallpaperBitmap() {
        Bitmap result = null;
        if (currentAlbum != null && currentPhotoSet != null && currentPhotoSet.wallpaper != null) {
            String wallpaperName = currentPhotoSet.getWallpaperName(currentAlbum.inner);
            if (!TextUtils.isEmpty(wallpaperName)) {
                if (currentAlbum.inner) {
                    result = BgAlbumFiles.loadAssetBitmap(context, currentAlbum, wallpaperName);
                } else {
                    result = BgAlbumFiles.loadFileBitmap(context, currentAlbum, wallpaperName);
                }
            }
            // The wallpaper id is recorded only after a bitmap actually loaded.
            if (result != null) {
                currentAlbum.currentWallpaperId = currentPhotoSet.wallpaper.id;
            }
        }
        return result;
    }

    public void initialize(Context context) {
        this.context = context;
        List<BgAlbum> bundledAlbums = BgAlbumFiles.loadBundledAlbums(context);
        albums.addAll(bundledAlbums);
        List<BgAlbum> savedAlbums = BgAlbumFiles.loadSavedAlbums(context);
        albums.addAll(savedAlbums);
        // Null when no config was saved or it failed to parse; the first bundled album is then
        // used, and with no bundled albums `currentAlbum` stays null.
        currentAlbum = BgAlbumFiles.loadAlbumConfig(context);

        if (currentAlbum == null && bundledAlbums.size() > 0) {
            currentAlbum = bundledAlbums.get(0);
        }
    }

    public void setAlbum(Context context, BgAlbum album) {
        // Selecting the album that is already current does nothing: no save, no timestamp and no
        // event.
        if (isCurrentAlbum(album)) {
            return;
        }

        currentAlbum = album;
        notifyBackgroundChanged(context);
    }

    /**
     * Skipped while a task under this album's name exists. Each photo set contributes its keyboard
     * background URL and then its wallpaper URL, skipping empty ones, and all of them are saved
     * into the album's own folder.
     */
    public void downloadAlbum(Context context, BgAlbum bgAlbum, DownloadListener listener) {
        if (isDownloading(bgAlbum)) {
            return;
        }

        List<String> urls = new ArrayList<>();
        for (BgAlbum.PhotoSet photoSet : bgAlbum.photoSet) {
            if (photoSet.keyboardBg != null && !TextUtils.isEmpty(photoSet.keyboardBg.url)) {
                urls.add(photoSet.keyboardBg.url);
            }
            if (photoSet.wallpaper != null && !TextUtils.isEmpty(photoSet.wallpaper.url)) {
                urls.add(photoSet.wallpaper.url);
            }
        }
        File albumDir = BgAlbumFiles.getAlbumDirectory(context, bgAlbum);
        DownloadTask task = DownloadManager.getInstance().createTask(bgAlbum.name, albumDir.getAbsolutePath(), urls);
        task.addListener(listener);
        // The inner listener removes the album from `albums` when the task is ready, fails or
        // pauses; on completion it marks the album downloaded, saves it and makes it current.
        task.addListener(new AlbumDownloadListener(bgAlbum));
        DownloadManager.getInstance().enqueue(task);
        if (!albums.contains(bgAlbum)) {
            albums.add(bgAlbum);
        }
    }

    public boolean isCurrentAlbum(BgAlbum bgAlbum) {
        return currentAlbum != null && bgAlbum != null && currentAlbum.equals(bgAlbum);
    }

    /**
     * Picks the set whose id matches `currentPhotoSetId`, or the first set when no id is stored,
     * storing that set's id. An id with no match leaves `bgName` null and `currentPhotoSet`
     * unchanged. If no album image was cached, the bundled `keyboard_background` resource is
     * decoded and cached, so `cachedBackground` is non-null on every path.
     */
    public Drawable getKeyboardBackground(Context context) {
        if (cachedBackground != null) {
            return cachedBackground;
        }

        if (currentAlbum != null && currentAlbum.photoSet != null && currentAlbum.photoSet.size() > 0) {
            String bgName = null;
            if (!TextUtils.isEmpty(currentAlbum.currentPhotoSetId)) {
                for (BgAlbum.PhotoSet ps : currentAlbum.photoSet) {
                    if (TextUtils.equals(ps.id, currentAlbum.currentPhotoSetId)) {
                        currentPhotoSet = ps;
                        bgName = ps.getKeyboardBgName(currentAlbum.inner);
                        break;
                    }
                }
            } else {
                currentPhotoSet = currentAlbum.photoSet.get(0);
                currentAlbum.currentPhotoSetId = currentAlbum.photoSet.get(0).id;
                bgName = currentAlbum.photoSet.get(0).getKeyboardBgName(currentAlbum.inner);
            }

            if (!TextUtils.isEmpty(bgName)) {
                if (currentAlbum.inner) {
                    cachedBackground = BgAlbumFiles.loadAssetDrawable(context, currentAlbum, bgName);
                } else {
                    cachedBackground = BgAlbumFiles.createFileDrawable(context, currentAlbum, bgName);
                }
            }
        }
        if (cachedBackground == null) {
            Resources res = context.getResources();
            Bitmap bitmap = BitmapFactory.decodeResource(res, R.drawable.keyboard_background);
            cachedBackground = new BitmapDrawable(context.getResources(), bitmap);
        }
        return cachedBackground;
    }

    /**
     * Checks the same conditions `getWallpaperBitmap` tests before loading, so a true result can
     * still be followed by a null bitmap when decoding fails.
     */
    public boolean hasWallpaper() {
        return currentAlbum != null && this.currentPhotoSet != null
                && this.currentPhotoSet.wallpaper != null
                && !TextUtils.isEmpty(currentPhotoSet.getWallpaperName(currentAlbum.inner));
    }

    /**
     * Tasks are looked up by album name, so two albums sharing a name count as the same download.
     */
    public boolean isDownloading(BgAlbum bgAlbum) {
        return DownloadManager.getInstance().getTask(bgAlbum.name) != null;
    }

    /**
     * Saves with the passed context but stamps the preference with the stored one. The stamp
     * restarts the 8-hour timer for manual and automatic changes alike.
     */
    private void notifyBackgroundChanged(Context context) {
        cachedBackground = null;
        BgAlbumFiles.saveAlbumConfig(context, currentAlbum);
        PreferenceUtils.setLong(this.context, "pref_bg_change_time", System.currentTimeMillis());
        org.greenrobot.eventbus.EventBus.getDefault().post(new UiEvent(UiEvent.UiEventType.BG_ALBUM_BG_CHANGE));
    }

    /**
     * The current photo set's wallpaper becomes the phone's, as the wallpaper popup sets it; the
     * bitmap loads and is set off the main thread. The time is recorded at once, so the next
     * change comes a day later.
     */
    public void onWallpaperChangeDue() {
        if (!hasWallpaper()) {
            return;
        }
        PreferenceUtils.setLong(context, "pref_wallpaper_change_time", System.currentTimeMillis());
        new Thread() {
            @Override
            public void run() {
                Bitmap bitmap = getWallpaperBitmap();
                if (bitmap != null) {
                    try {
                        WallpaperManager.getInstance(context).setBitmap(bitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /**
     * Finds the index of the current set id and moves one on, wrapping to 0. Example with sets a,
     * b, c: current c is index 2, plus one gives 3, which is past the last index 2, so a is
     * chosen. An unknown id runs the loop to the end, giving size + 1, which also wraps to 0. Only
     * a real id change notifies, so a single-set album whose id matches stays quiet.
     */
    public void nextPhotoSet(Context context) {
        if (currentAlbum != null && currentAlbum.photoSet != null && currentAlbum.photoSet.size() > 0) {
            String oldPhotoSetId = currentAlbum.currentPhotoSetId;
            int index = 0;
            for (BgAlbum.PhotoSet ps : currentAlbum.photoSet) {
                if (TextUtils.equals(ps.id, currentAlbum.currentPhotoSetId)) {
                    break;
                }
                index++;
            }
            index++;
            if (index > currentAlbum.photoSet.size() - 1) {
                index = 0;
            }

            currentPhotoSet = currentAlbum.photoSet.get(index);
            currentAlbum.currentPhotoSetId = currentAlbum.photoSet.get(index).id;
            if (!TextUtils.equals(currentAlbum.currentPhotoSetId, oldPhotoSetId)) {
                notifyBackgroundChanged(context);
            }
        }
    }

    public void checkWallpaperChange() {
        long lastWallpaperChange = PreferenceUtils.getLong(context, "pref_wallpaper_change_time");
        // A zero stamp means none is stored yet; it is seeded with now, so the first change waits
        // a full interval.
        if (lastWallpaperChange == 0) {
            PreferenceUtils.setLong(context, "pref_wallpaper_change_time", System.currentTimeMillis());
            return;
        }

        if (System.currentTimeMillis() - lastWallpaperChange >= wallpaperChangeInterval) {
            onWallpaperChangeDue();
        }
    }

    public void checkBackgroundChange() {
        long lastBgChange = PreferenceUtils.getLong(context, "pref_bg_change_time");
        if (lastBgChange == 0) {
            PreferenceUtils.setLong(context, "pref_bg_change_time", System.currentTimeMillis());
            return;
        }
        // Example: a stamp 30,000,000 ms old passes the 28,800,000 ms interval and steps the set.
        // The stamp is renewed through `notifyBackgroundChanged` only if the set id actually
        // changed.
        if (System.currentTimeMillis() - lastBgChange >= bgChangeInterval) {
            nextPhotoSet(context);
        }
    }

    public int getPhotoSetCount() {
        return currentAlbum != null && currentAlbum.photoSet != null ? currentAlbum.photoSet.size() : 0;
    }

    public List<BgAlbum> getAlbums() {
        return albums;
    }

    /**
     * Non-static so its callbacks can reach the manager's `albums` list, `context` and `setAlbum`.
     */
    public class AlbumDownloadListener implements DownloadListener {
        private final BgAlbum album;

        public AlbumDownloadListener(BgAlbum bgAlbum) {
            this.album = bgAlbum;
        }

        @Override
        public void onPending(DownloadInfo downloadInfo) {
        }

        @Override
        public void onReady(DownloadTask task, DownloadInfo info) {
            albums.remove(album);
        }

        @Override
        public void onError(DownloadTask task, DownloadInfo info, int error) {
            albums.remove(album);
        }

        @Override
        public void onStart(DownloadInfo info) {

        }

        @Override
        public void onPause(DownloadTask task, DownloadInfo info) {
            albums.remove(album);
        }

        @Override
        public void onProgress(DownloadInfo info) {

        }

        @Override
        public void onComplete(DownloadTask task, DownloadInfo info) {
            // Saving before `setAlbum` puts the album in the saved list; `setAlbum` then makes it
            // current unless it already is, saving the config and posting the change event.
            album.downloaded = true;
            BgAlbumFiles.saveAlbum(context, album);
            setAlbum(context, album);
        }
    }
}
