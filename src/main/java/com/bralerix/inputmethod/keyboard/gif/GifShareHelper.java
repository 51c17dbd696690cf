package com.bralerix.inputmethod.keyboard.gif;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;

import com.android.inputmethod.latin.LatinIME;
import com.bluelinelabs.logansquare.LoganSquare;
import com.bralerix.IMEApplication;
import com.bralerix.inputmethod.keyboard.ui.helper.GalleryShare;
import com.bralerix.model.keyboard.LocalGif;
import com.bralerix.model.keyboard.OnlineStickerObject;
import com.bralerix.request.RequestManager;
import com.bralerix.share.MessageShareActivity;
import com.bralerix.share.ShareCommitter;
import com.bralerix.util.BitmapUtils;
import com.bralerix.util.FileUtils;
import com.bralerix.util.HashNames;
import com.bralerix.util.LogUtils;
import com.bralerix.util.PreferenceUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Shares GIFs and stickers into the app the user types in: the file is downloaded to the share
 * cache once, committed into the editor when it takes the file's type, and otherwise sent to the
 * editor's app (or back to Messenger). What was sent is kept, newest first, for the recent tabs.
 */
public class GifShareHelper {
    private static final String PREF_RECENT_GIFS = "recent_gifs";
    private static final String PREF_RECENT_STICKERS = "recent_stickers";
    /**
     * Entries past this count are dropped whenever the list is written.
     */
    private static final int MAX_RECENT = 30;

    public static void shareGif(Context context, final LocalGif gif, GifShareCallback callback) {
        share(context, gif.gifUrl, LocalGif.getGifCacheFile4Share(context, gif.gifUrl), true, callback,
                new Runnable() {
                    @Override
                    public void run() {
                        addRecent(PREF_RECENT_GIFS, gif, LocalGif.class);
                    }
                });
    }

    public static void shareSticker(Context context, final OnlineStickerObject sticker, GifShareCallback callback) {
        String url = sticker.getString();
        File file = new File(FileUtils.getCacheSubDir(context, "image-shares"),
                HashNames.hash(url) + (url.endsWith(".png") ? ".png" : ".gif"));
        share(context, url, file, false, callback, new Runnable() {
            @Override
            public void run() {
                addRecent(PREF_RECENT_STICKERS, sticker, OnlineStickerObject.class);
            }
        });
    }

    /**
     * Hands a local image to the editor's app: committed into the editor when it takes the type
     * (by its content when mimeType is empty), else sent to packageName.
     */
    public static void shareLocalFile(Context context, String path, String packageName, String description,
                                      String mimeType, boolean gif) {
        File file = new File(path);
        String mime = !TextUtils.isEmpty(mimeType) ? mimeType
                : BitmapUtils.detectImageType(file) == 3 ? "image/png" : "image/gif";
        // From Messenger the file is sent without trying a commit. When commitFile returns false,
        // the file is sent as well.
        if (MessageShareActivity.isLaunchedFromMessenger(context)
                || !ShareCommitter.commitFile(context, description, mime, file)) {
            // The kind passed on is 1 for a GIF and 2 otherwise.
            GalleryShare.shareFileToApp(context, packageName, path, gif ? 1 : 2, mime);
        }
    }

    public static List<LocalGif> getRecentGifs() {
        return getRecent(PREF_RECENT_GIFS, LocalGif.class);
    }

    public static List<OnlineStickerObject> getRecentStickers() {
        return getRecent(PREF_RECENT_STICKERS, OnlineStickerObject.class);
    }

    private static String targetPackage(Context context) {
        if (context instanceof MessageShareActivity) {
            // Shares started from MessageShareActivity go back to Messenger's package.
            return "com.facebook.orca";
        }
        EditorInfo editorInfo = LatinIME.getInstance() == null ? null : LatinIME.getInstance().getCurrentInputEditorInfo();
        // Null when there is no input method instance or no current editor.
        return editorInfo == null ? null : editorInfo.packageName;
    }

    private static void share(final Context context, final String url, final File file, final boolean gif,
                              final GifShareCallback callback, final Runnable onShared) {
        callback.onPreShare();
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                // A file already in the share cache is reused without a download.
                return file.isFile() || download(url, file);
            }

            @Override
            protected void onPostExecute(Boolean downloaded) {
                if (!downloaded) {
                    callback.onFailed();
                    return;
                }
                // The recent list changes only after a successful download, and before the file is
                // handed on.
                onShared.run();
                // A GIF names its type. A sticker passes "" so shareLocalFile tells its type from
                // the content.
                shareLocalFile(context, file.getAbsolutePath(), targetPackage(context), "", gif ? "image/gif" : "", gif);
                callback.onFinish();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static boolean download(String url, File file) {
        // Writing to ".part" and renaming only on success means a failed download never leaves a
        // file at the final path for the isFile check to reuse.
        File partial = new File(file.getPath() + ".part");
        Response response = null;
        try {
            response = RequestManager.getInstance().getOkHttpClient()
                    .newCall(new Request.Builder().url(url).build()).execute();
            return response.isSuccessful() && FileUtils.writeStreamToFile(partial, response.body().byteStream(), false)
                    && partial.renameTo(file);
        } catch (IOException | IllegalArgumentException e) {
            LogUtils.logError("GifShareHelper", "download failed: " + url, e);
            return false;
        } finally {
            // The response is null here when execute threw.
            FileUtils.closeQuietly(response);
        }
    }

    private static <T> List<T> getRecent(String key, Class<T> type) {
        String json = PreferenceUtils.getString(IMEApplication.getInstance(), key, null);
        try {
            // No stored list, or one that fails to parse, gives an empty list.
            return json == null ? new ArrayList<T>() : LoganSquare.parseList(json, type);
        } catch (IOException e) {
            return new ArrayList<>();
        }
    }

    private static <T> void addRecent(String key, T item, Class<T> type) {
        List<T> recent = getRecent(key, type);
        // An equal item moves to the front instead of appearing twice; the match goes by equals.
        recent.remove(item);
        recent.add(0, item);
        try {
            PreferenceUtils.putString(IMEApplication.getInstance(), key,
                    LoganSquare.serialize(recent.subList(0, Math.min(recent.size(), MAX_RECENT)), type));
        } catch (IOException e) {
            LogUtils.logError("GifShareHelper", "recent not kept", e);
        }
    }
}
