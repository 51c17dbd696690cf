package com.bralerix.background;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bluelinelabs.logansquare.LoganSquare;
import com.bralerix.model.app.BgAlbum;
import com.bralerix.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class BgAlbumFiles {
    /**
     * Holds the downloaded albums; `saveAlbumList` serializes this whole list, so albums not in it
     * at save time are not written.
     */
    private static List<BgAlbum> savedAlbums = new ArrayList<>();

    public static File getAlbumRootDir(Context context) {
        return FileUtils.getPreferredFilesSubDir(context, "bg_album");
    }

    /**
     * Creates the folder when needed, so downloads and file loads can use it straight away.
     */
    public static File getAlbumDirectory(Context context, BgAlbum bgAlbum) {
        File dir = new File(getAlbumRootDir(context), bgAlbum.name);
        FileUtils.ensureDirectory(dir);
        return dir;
    }

    /**
     * Open or parse failures are printed and give an empty list rather than an exception.
     */
    static List<BgAlbum> loadBundledAlbums(Context context) {
        List<BgAlbum> albumList = new ArrayList<>();

        final AssetManager assetManager = context.getAssets();
        InputStream inputStream = null;
        try {
            inputStream = assetManager.open("bg_album/bg_album_list.json");
            List<BgAlbum> albums = LoganSquare.parseList(inputStream, BgAlbum.class);
            if (inputStream != null) {
                albumList.addAll(albums);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileUtils.closeQuietly(inputStream);
        }
        return albumList;
    }

    /**
     * The root folder is ensured first; a missing list file gives an empty result.
     */
    static List<BgAlbum> loadSavedAlbums(Context context) {
        List<BgAlbum> albumList = new ArrayList<>();
        FileInputStream inputStream = null;
        try {
            FileUtils.ensureDirectory(getAlbumRootDir(context));
            File file = getAlbumListFile(context);
            if (FileUtils.isExistingFile(file)) {
                inputStream = new FileInputStream(file);
                List<BgAlbum> albums = LoganSquare.parseList(inputStream, BgAlbum.class);
                if (albums != null) {
                    savedAlbums.addAll(albums);
                    albumList.addAll(savedAlbums);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileUtils.closeQuietly(inputStream);
        }

        return albumList;
    }

    /**
     * Returns null on an empty string or a parse failure, which `initialize` treats as no saved
     * choice.
     */
    static BgAlbum loadAlbumConfig(Context context) {
        String ret = FileUtils.readSavedString(context, "bg_album_config");
        if (!TextUtils.isEmpty(ret)) {
            try {
                return LoganSquare.parse(ret, BgAlbum.class);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Writes only when the list does not already contain the album by `equals`, so completing the
     * same download again adds no duplicate.
     */
    public static void saveAlbum(Context context, BgAlbum album) {
        if (!savedAlbums.contains(album)) {
            savedAlbums.add(album);
            saveAlbumList(context);
        }
    }

    /**
     * Serialize or write errors are printed and the call returns normally.
     */
    static void saveAlbumConfig(Context context, BgAlbum bgAlbum) {
        try {
            String ret = LoganSquare.serialize(bgAlbum);
            FileUtils.writeSavedString(context, "bg_album_config", ret);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void saveAlbumList(Context context) {
        try {
            String ret = LoganSquare.serialize(savedAlbums, BgAlbum.class);
            File file = getAlbumListFile(context);
            FileUtils.writeStringToFile(file, ret, false);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String getAssetUri(BgAlbum album) {
        return "file:///android_asset/" + "bg_album/" + album.name + "/" + album.cover.getCoverName();
    }

    /**
     * The drawable wraps whatever `decodeFile` returns, including null when the file is missing or
     * unreadable.
     */
    static Drawable createFileDrawable(Context context, BgAlbum album, String coverName) {
        Bitmap imap = loadFileBitmap(context, album, coverName);
        return new BitmapDrawable(context.getResources(), imap);
    }

    /**
     * Returns null when the asset cannot be opened; the stream is closed on every path.
     */
    public static Drawable loadAssetDrawable(Context context, BgAlbum bgAlbum, String coverName) {
        final AssetManager assetManager = context.getAssets();
        InputStream inputStream = null;
        try {
            inputStream = assetManager.open("bg_album/" + bgAlbum.name + "/" + coverName);
            return BitmapDrawable.createFromStream(inputStream, null);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileUtils.closeQuietly(inputStream);
        }
        return null;
    }

    public static Bitmap loadAssetBitmap(Context context, BgAlbum bgAlbum, String coverName) {
        final AssetManager assetManager = context.getAssets();
        InputStream inputStream = null;
        try {
            inputStream = assetManager.open("bg_album/" + bgAlbum.name + "/" + coverName);
            BitmapFactory.Options options = new BitmapFactory.Options();
            return BitmapFactory.decodeStream(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileUtils.closeQuietly(inputStream);
        }
        return null;
    }

    /**
     * Example: album x and name `bg.png` decode `bg.png` inside the folder `getAlbumDirectory`
     * gives for x, creating that folder if it is missing.
     */
    static Bitmap loadFileBitmap(Context context, BgAlbum bgAlbum, String coverName) {
        return BitmapFactory.decodeFile(new File(getAlbumDirectory(context, bgAlbum), coverName).getAbsolutePath());
    }

    private static File getAlbumListFile(Context context) {
        return new File(getAlbumRootDir(context), "bg_album_list.json");
    }
}
