/*
 * Fetches font catalogues, downloads and tracks font packages, loads thumbnail typefaces and finds
 * fonts already on disk. Each fetch method builds a request URL from the FontCenter app key and
 * hands it to a new cache object, which loads it and reports through an IHttpCallBack. Downloads
 * go through the shared FontStorage, where tasks are keyed by the font's download URL;
 * downloadFont creates or reuses a task, submits it and then attaches the caller's callback to the
 * task's last listener. Thumbnails are fetched on a worker thread, turned into a Typeface and
 * posted to a main-looper Handler. The static cachedFonts list is shared by every instance:
 * mergeWithLocal fills it and getFontByKey reads it first.
 */
package com.torberio.fontsdk.config;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.torberio.download.DownloadTask;
import com.torberio.download.FontStorage;
import com.torberio.download.TaskListener;
import com.torberio.a.fonts.FontDownloadListener;
import com.torberio.fontsdk.FontCenter;
import com.torberio.fontsdk.bean.Font;
import com.torberio.fontsdk.cache.BaseCache;
import com.torberio.fontsdk.cache.CategoryCache;
import com.torberio.fontsdk.cache.FontListCache;
import com.torberio.fontsdk.callback.FileDownloadCallBack;
import com.torberio.fontsdk.callback.FontDownloadCallBack;
import com.torberio.fontsdk.callback.IHttpCallBack;
import com.torberio.fontsdk.callback.ThumbnailCallBack;
import com.torberio.fontsdk.download.DownloadManager;
import com.torberio.fontsdk.http.DownloadRequest;
import com.torberio.fontsdk.util.FileUtils;
import com.torberio.fontsdk.util.IoUtils;
import com.torberio.fontsdk.util.LogUtils;
import com.torberio.fontsdk.util.MarketUtils;
import com.torberio.fontsdk.util.Md5Utils;
import com.torberio.fontsdk.util.PackageUtils;
import com.torberio.fontsdk.util.StorageUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class FontManager {
    /**
     * Shared by every instance and not synchronized. In this class only mergeWithLocal writes it,
     * clearing it first. While it is non-empty, getFontByKey searches it instead of scanning the
     * disk.
     */
    public final static List<Font> cachedFonts = new ArrayList<>();
    private Context context;
    /**
     * Bound to the main looper, so thumbnail results produced on loadThumbnail's worker thread
     * reach callers on the UI thread. msg.obj carries "callback" and "fontid", plus "typeface"
     * when what is 0 or "errormsg" when what is -1. Any other what value is ignored.
     */
    static Handler callbackHandler = new Handler(Looper.getMainLooper()) {

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // The unchecked cast holds because loadThumbnail is the only sender in this class, and
            // it always posts a HashMap.
            Map<String, Object> map = (Map<String, Object>) msg.obj;
            ThumbnailCallBack cb = (ThumbnailCallBack) map.get("callback");
            String fontId = (String) map.get("fontid");
            switch (msg.what) {
                case 0:
                    Typeface typeface = (Typeface) map.get("typeface");
                    if (cb != null) {
                        cb.onSuccessed(fontId, typeface);
                    }
                    break;
                case -1:
                    if (cb != null) {
                        cb.onFailed(fontId, (String) map.get("errormsg"));
                    }
                    break;
            }

        }
    };
    /**
     * Directories that loadDiskFonts scans for .ttf files. The constructor seeds it with
     * PathConfig.fontDir.
     */
    private ArrayList<String> fontDirs = new ArrayList<>();
    /**
     * 1 selects zip archives and 2 selects apk packages; getDownloadFileExtension maps this value
     * to the type parameter of the all-fonts requests.
     */
    private int downloadType = 1;

    public FontManager(Context context) {

        this.context = context;
        fontDirs.add(PathConfig.fontDir);
    }

    /**
     * Each request gets its own FontListCache, so no loading state carries over between calls.
     */
    private void requestFonts(IHttpCallBack<ArrayList<Font>> callback, String url, String category) {
        BaseCache cache = new FontListCache(context, url);
        cache.setCallBack(callback);
        cache.load();
    }

    /**
     * Runs on loadThumbnail's worker thread, and any exception propagates there to become a
     * failure message. If a file already exists at the local path, it is reused and nothing is
     * fetched.
     */
    private void downloadThumbnail(Font font) throws Exception {
        File file = new File(font.getThumbnailLocalPath());

        // Creates the parent directory so that the temporary file below can be created in it.
        if (file.getParentFile().exists() && file.getParentFile().isDirectory()) {
        } else {
            //noinspection ResultOfMethodCallIgnored
            file.getParentFile().mkdirs();
        }
        if (!file.exists()) {
            AtomicInteger statusCode = new AtomicInteger();
            // code() writes the HTTP status into statusCode. The timeouts are 20000 ms for reading
            // and 10000 ms for connecting.
            DownloadRequest request = DownloadRequest.get((CharSequence) font.getThumbnailUrl()).readTimeout(20000).connectTimeout(10000).code(statusCode);
            // The body is saved only on status 200. For any other status the method returns
            // without writing, and loadThumbnail then falls back to Typeface.DEFAULT.
            if (statusCode.get() == 200) {
                // The body is written to a sibling .tmp file and renamed afterwards, so the final
                // path appears only after a complete write; for example, thumb.dat is first
                // written as thumb.tmp.
                String file_ = font.getThumbnailLocalPath().replaceAll(".dat", ".tmp");
                File localFile = new File(file_);
                if (!localFile.exists() || !localFile.isFile()) {
                    //noinspection ResultOfMethodCallIgnored
                    localFile.createNewFile();
                }
                request.receive(localFile);
                FileUtils.renameFile(file_, font.getThumbnailLocalPath());
            }
        }
    }

    /**
     * Searches a copy of cachedFonts when that list is non-empty, otherwise a fresh scan of .meta
     * files under rootPath, and returns the first font whose key matches or null. fontKey must be
     * non-null because equals is called on it.
     */
    public Font getFontByKey(String fontKey) {
        List<Font> list = new ArrayList<>();
        if (cachedFonts.size() > 0) {
            list.addAll(cachedFonts);
        } else {
            list = getLocalFonts();
        }

        for (Font font : list) {
            if (fontKey.equals(font.getFontKey())) {
                return font;
            }
        }

        return null;
    }

    @Deprecated
    public List<Font> mergeWithLocal(List<Font> fonts, String location) {
        List<Font> result = new ArrayList<>();
        List<Font> local = loadLocalFonts(location);
        cachedFonts.clear();
        for (Font font : fonts) {
            boolean exist = false;
            for (Font localFont : local) {
                if (font.getFontKey().equals(localFont.getFontKey())) {
                    result.add(localFont);
                    exist = true;
                    break;
                }
            }
            if (!exist) {
                result.add(font);
                cachedFonts.add(font);
            }

        }
        cachedFonts.addAll(local);
        return result;
    }

    /**
     * Calls deleteTask on every FontStorage task registered for the Font class. removeAllFonts
     * walks the same tasks but calls removeTask instead.
     */
    public void deleteAllFonts() {
        FontStorage fontStorage = FontStorage.getInstance(context);
        Class taskClass = Font.class;
        List<com.torberio.download.DownloadTask> tasks = fontStorage.getTasks(taskClass);
        for (com.torberio.download.DownloadTask task : tasks) {
            fontStorage.deleteTask(task);
        }

    }

    /**
     * Values other than 1 and 2 are ignored, so the previous type stays in force.
     */
    public void setDownloadType(int type) {
        if (type == 1 || type == 2) {
            downloadType = type;
        }
    }

    public int getDownloadType() {
        return downloadType;
    }

    /**
     * Finds the task by download URL and deletes it. When no task exists for that URL, null is
     * passed to deleteTask.
     */
    public void deleteFont(Font font) {
        if (font != null) {
            String url = font.getDownloadUr();
            FontStorage fontStorage = FontStorage.getInstance(context);
            DownloadTask task = fontStorage.getTask(url);
            fontStorage.deleteTask(task);
        }
    }

    /**
     * 2 yields "apk" and any other value yields "zip".
     */
    public String getDownloadFileExtension() {
        return downloadType == 2 ? "apk" : "zip";
    }

    /**
     * Saves the companion installer as FontManager.apk under PathConfig.appPath, with progress
     * reported through the supplied callback.
     */
    public void downloadFontManagerApk(FileDownloadCallBack fileDownloadCallBack) {
        DownloadManager.getInstance(context).download("https://upaicdn.fontcdn.example/newwfs/support/FontManager_sdk.apk", PathConfig.appPath + "FontManager.apk", fileDownloadCallBack);
    }

    /**
     * Fonts with jump type 2 are never downloaded; the market page for their package is opened
     * instead. Otherwise, a null callback returns before any work is done. The order is: ensure
     * rootPath exists, reuse or create the task, submit it, attach the callback, then call
     * onStart.
     */
    public void downloadFont(FontDownloadCallBack fontDownloadCallBack, Font font) {
        if (font.getJumpType() == 2) {
            openFontPackage(font);
        } else {
            if (fontDownloadCallBack == null) {
                return;
            }
            File file = new File(PathConfig.rootPath);
            if (file.exists() && file.isDirectory()) {
            } else {
                //noinspection ResultOfMethodCallIgnored
                file.mkdirs();
            }
            com.torberio.a.fonts.FontManager fontManager = com.torberio.a.fonts.FontManager.getInstance(context);
            // The file name is the MD5 of the download URL plus FontCenter's extension;
            // isFontReady relies on the same hash for its .zip, .apk and .meta checks.
            File fontFile = new File(PathConfig.rootPath, Md5Utils.md5(font.getDownloadUr()) + "." + FontCenter.getInstance().getDownloadFontTypeString());
            String path = fontFile.getAbsolutePath();
            FontStorage fontStorage = FontStorage.getInstance(context);
            DownloadTask task = fontStorage.getTask(font.getDownloadUr());
            // An existing task for this URL is resubmitted as is. A new one gets thread priority 2
            // and carries the Font as its data.
            if (task == null) {
                task = fontManager.loadFont(font, path);
                task.setThreadPriority(2);
                task.getInfo().setData(font);
            }
            fontStorage.submitTask(task);
            // setDownloadListener looks the task up again by URL rather than using the local
            // variable.
            setDownloadListener(fontDownloadCallBack, font);
            fontDownloadCallBack.onStart(font.getFontKey());
        }
    }

    @Deprecated
    public void fetchNewFonts(IHttpCallBack callback) {
        // Requests the "new" list, sending the app key as channel_mark.
        String url = String.format("http://cdn6.fontcdn.example/cdndata/sdkfontlist/sdkfontlist?channel_mark=%s&type=%s", FontCenter.getInstance().getAppKey(), "new");
        requestFonts(callback, url, "");
    }

    public void fetchCategoryFonts(IHttpCallBack callback, String category) {
        // The category id is sent as cate_id, along with the app key.
        String url = String.format("http://cdn5.fontcdn.example/cdndata/sdkapi/categoryFont?app_key=%s&cate_id=%s", FontCenter.getInstance().getAppKey(), category);
        requestFonts(callback, url, category);
    }

    /**
     * Starts a new thread on every call, so the caller never blocks. Exactly one message is posted
     * per call: what -1 with e.toString() if the download throws, otherwise what 0 with a
     * typeface.
     */
    public void loadThumbnail(final ThumbnailCallBack cb, final Font font) {

        new Thread() {
            @Override
            public void run() {
                try {
                    downloadThumbnail(font);
                } catch (Exception e) {
                    LogUtils.error(e.getMessage());

                    Message msg = new Message();
                    Map<String, Object> map = new HashMap<>();
                    map.put("callback", cb);
                    map.put("fontid", font.getFontKey());
                    map.put("errormsg", e.toString());
                    msg.obj = map;
                    msg.what = -1;
                    callbackHandler.sendMessage(msg);
                    return;
                }

                // A null or empty path, a missing file, a zero-length file and a parse failure all
                // end as Typeface.DEFAULT. As a result, onSuccessed always receives a non-null
                // typeface.
                Typeface typeface = null;
                String imgPath = font.getThumbnailLocalPath();
                if (imgPath != null && !"".equals(imgPath)) {
                    File imgFile = new File(imgPath);
                    if (imgFile.exists()) {
                        if (imgFile.length() == 0) {
                            // empty img
                            typeface = null;
                        } else {
                            try {
                                typeface = Typeface.createFromFile(imgPath);
                            } catch (Exception e) {
                                LogUtils.error(e.getMessage());
                                //font parse error 解析失败才走这里,此时将用默认字体
                                typeface = Typeface.DEFAULT;

                            }
                        }
                    }
                }
                if (typeface == null) {
                    typeface = Typeface.DEFAULT;
                }
                Message msg = new Message();
                Map<String, Object> map = new HashMap<>();
                map.put("callback", cb);
                map.put("typeface", typeface);
                map.put("fontid", font.getFontKey());
                msg.obj = map;
                msg.what = 0;
                callbackHandler.sendMessage(msg);
            }
        }.start();

    }

    /**
     * A null or empty dir defaults to PathConfig.rootPath. The method returns an empty list when
     * external storage is not mounted, the folder is missing or listFiles returns null. Only the
     * first line of each .meta file is parsed. A font is kept only if its English file at
     * getEnLocalPath exists. An IOException on one file is printed, and the loop moves on to the
     * next file.
     */
    public List<Font> loadLocalFonts(String dir) {
        if (dir == null || "".equals(dir)) {
            dir = PathConfig.rootPath;
        }
        List<Font> fonts = new ArrayList<>();
        if (StorageUtils.isExternalStorageMounted()) {
            File fontFolder = new File(dir);
            if (!fontFolder.exists()) {
                return fonts;
            }

            File[] metaFiles = fontFolder.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    if (filename.endsWith(".meta")) {
                        return true;
                    }
                    return false;
                }
            });
            if (metaFiles == null) {
                return fonts;
            }
            for (File metaFile : metaFiles) {
                BufferedReader bufferedReader = null;
                try {
                    bufferedReader = new BufferedReader(new FileReader(
                            metaFile));
                    String response = bufferedReader.readLine();
                    if (response != null) {
                        Font font = com.torberio.fontsdk.bean.FontParser.parse(context, response);
                        if (font != null && new File(font.getEnLocalPath()).exists()) {
                            fonts.add(font);
                        }
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                } finally {
                    // Closes the reader on both the success and the failure path.
                    IoUtils.close(bufferedReader);
                }
            }
        }
        return fonts;
    }

    /**
     * Same traversal as deleteAllFonts, but calls removeTask for each Font task.
     */
    public void removeAllFonts() {
        FontStorage fontStorage = FontStorage.getInstance(context);
        Class taskClass = Font.class;
        List<com.torberio.download.DownloadTask> tasks = fontStorage.getTasks(taskClass);
        for (com.torberio.download.DownloadTask task : tasks) {
            fontStorage.removeTask(task);
        }
    }

    /**
     * Finds the task by download URL and passes it to removeTask, null included when no task
     * matches.
     */
    public void removeFont(Font font) {
        if (font != null) {
            String url = font.getDownloadUr();
            FontStorage fontStorage = FontStorage.getInstance(context);
            DownloadTask task = fontStorage.getTask(url);
            fontStorage.removeTask(task);
        }
    }

    /**
     * Adds the callback to the task's last listener, which is cast to FontDownloadListener.
     * Nothing happens if the callback or font is null, no task exists, or the task has no
     * listeners.
     */
    public void setDownloadListener(FontDownloadCallBack fontDownloadCallBack, Font font) {
        if (fontDownloadCallBack == null || font == null) {
            return;
        }
        FontStorage fontStorage = FontStorage.getInstance(context);
        DownloadTask task = fontStorage.getTask(font.getDownloadUr());
        if (task == null) {
            return;
        }
        List<TaskListener> taskListenerList = task.getListeners();
        if (taskListenerList.size() != 0) {
            FontDownloadListener fontDownloadListener = (FontDownloadListener) taskListenerList.get(taskListenerList.size() - 1);
            fontDownloadListener.addCallback(fontDownloadCallBack);
        }

    }

    @Deprecated
    public void fetchHotFonts(IHttpCallBack callback) {
        // Requests the "hot" list, sending the app key as channel_mark.
        String url = String.format("http://cdn6.fontcdn.example/cdndata/sdkfontlist/sdkfontlist?channel_mark=%s&type=%s", FontCenter.getInstance().getAppKey(), "hot");
        requestFonts(callback, url, "");
    }

    /**
     * Sends the country and the current download extension. The response is handled by a
     * CategoryCache rather than a FontListCache.
     */
    public void fetchAllFonts(IHttpCallBack callback, String country) {
        String url = String.format("http://cdn5.fontcdn.example/cdndata/sdkapi/appAllFont?app_key=%s&country=%s&type=%s", FontCenter.getInstance().getAppKey(), country, getDownloadFileExtension());
        CategoryCache cache = new CategoryCache(context, url);
        cache.setCallBack(callback);
        cache.load();
    }

    /**
     * Returns 0 when the companion package is installed with a version code above 104, 1 when it
     * is installed at 104 or below, and 2 when it is not installed.
     */
    public int getInstalledFontType() {
        if (PackageUtils.isPackageInstalled(context, "com.torberio.font") && PackageUtils.getVersionCode(context, "com.torberio.font") > 104) {
            return 0;
        } else if (PackageUtils.isPackageInstalled(context, "com.torberio.font") && PackageUtils.getVersionCode(context, "com.torberio.font") <= 104) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Mirror of setDownloadListener: it resolves the same last listener and removes the callback
     * from it.
     */
    public void removeDownloadListener(FontDownloadCallBack fontDownloadCallBack, Font font) {
        if (fontDownloadCallBack == null || font == null) {
            return;
        }
        FontStorage fontStorage = FontStorage.getInstance(context);
        DownloadTask task = fontStorage.getTask(font.getDownloadUr());
        if (task == null) {
            return;
        }
        List<TaskListener> taskListenerList = task.getListeners();
        if (taskListenerList.size() != 0) {
            FontDownloadListener fontDownloadListener = (FontDownloadListener) taskListenerList.get(taskListenerList.size() - 1);
            fontDownloadListener.removeCallback(fontDownloadCallBack);
        }
    }

    @Deprecated
    public void fetchNewFontList(IHttpCallBack callback) {
        String url = String.format("http://cdn6.fontcdn.example/cdndata/sdkfontlist/sdkfontlist?channel_mark=%s&type=%s", FontCenter.getInstance().getAppKey(), "new");
        requestFonts(callback, url, "");
    }

    /**
     * Same request as fetchAllFonts, except the cache is told to flatten the fonts before
     * reporting.
     */
    public void fetchAllFontsCached(IHttpCallBack callback, String country) {
        String url = String.format("http://cdn5.fontcdn.example/cdndata/sdkapi/appAllFont?app_key=%s&country=%s&type=%s", FontCenter.getInstance().getAppKey(), country, getDownloadFileExtension());
        CategoryCache cache = new CategoryCache(context, url);
        cache.setFlattenFonts(true);
        cache.setCallBack(callback);
        cache.load();
    }

    /**
     * Only checks whether FontStorage holds a task for the download URL; it does not check files.
     * isFontReady performs the file checks.
     */
    public boolean isDownloaded(Font font) {
        FontStorage fontStorage = FontStorage.getInstance(context);
        DownloadTask task = fontStorage.getTask(font.getDownloadUr());
        if (task == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Collects a Font for each .ttf file that FontParser.fromFile accepts, across every directory
     * in fontDirs. Missing or unlistable directories are skipped. The method returns null only
     * when fontDirs is empty.
     */
    public List<Font> loadDiskFonts() {
        List<Font> fonts = null;
        if (fontDirs.size() == 0) {
            return null;
        } else {
            fonts = new ArrayList<>();
        }
        for (String dir : fontDirs) {
            File fontFolder = new File(dir);
            if (!fontFolder.exists()) {
                continue;
            }
            File[] fontFiles = fontFolder.listFiles(new FilenameFilter() {

                @Override
                public boolean accept(File dir, String filename) {
                    if (filename.endsWith(".ttf")) {
                        return true;
                    }
                    return false;
                }
            });
            if (fontFiles == null) {
                continue;
            }
            for (File fontFile : fontFiles) {
                Font font = com.torberio.fontsdk.bean.FontParser.fromFile(fontFile);
                if (font != null) {
                    fonts.add(font);
                }
            }
        }

        return fonts;
    }

    /**
     * Only jump type 2 opens the market page for the font's package name; any other type does
     * nothing.
     */
    public void openFontPackage(Font font) {
        if (font.getJumpType() == 2) {
            MarketUtils.openMarket(context, font.getPkgName());
        }
    }

    /**
     * Requests category data for the given country through a CategoryCache.
     */
    public void fetchAppCategories(IHttpCallBack callback, String country) {
        String url = String.format("http://cdn5.fontcdn.example/cdndata/sdkapi/appcategory?app_key=%s&country=%s", FontCenter.getInstance().getAppKey(), country);
        CategoryCache cache = new CategoryCache(context, url);
        cache.setCallBack(callback);
        cache.load();
    }

    /**
     * Scans rootPath and returns the result in a new list.
     */
    public List<Font> getLocalFonts() {

        List<Font> loadFonts = loadLocalFonts((String) null);
        List<Font> ret = new ArrayList<>();
        ret.addAll(loadFonts);
        return ret;
    }

    /**
     * Decides readiness from files on disk, depending on fromType. Each check short-circuits on
     * the previous one, so a missing archive makes the font not ready. A null font or an unlisted
     * fromType returns false.
     */
    public boolean isFontReady(Font font) {
        if (font == null) {
            return false;
        }

        boolean result = false;
        String destName = Md5Utils.md5(font.getDownloadUr());
        switch (font.getFromType()) {
            case 0: {
                // fromType 0 needs three things under rootPath: a .zip or .apk named by the
                // download-URL hash, a .meta file of the same name, and the file named after the
                // font's name with the suffix -en.ttf.
                boolean archiveExist = FileUtils.existsInDir(PathConfig.rootPath, destName + ".zip") || FileUtils.existsInDir(PathConfig.rootPath, destName + ".apk");
                boolean metaExist = archiveExist && FileUtils.existsInDir(PathConfig.rootPath, destName + ".meta");

                String fontPath = new File(PathConfig.rootPath, font.getFontName() + "-en.ttf").getAbsolutePath();
                boolean fontExist = metaExist && FileUtils.exists(fontPath);

                result = fontExist;
            }
            break;
            // fromType 1 looks for the .meta file under PathConfig.fontPath. It hashes the backup
            // URL when one is set, and the download URL otherwise.
            case 1: {
                //需要检查zip, meta, en.ttf
                boolean archiveExist = FileUtils.existsInDir(PathConfig.rootPath, destName + ".zip") || FileUtils.existsInDir(PathConfig.rootPath, destName + ".apk");

                boolean metaExist;
                //如果有backUpUrl,是用backUpUrl判断是否存在的，否则是用downloadUrl判断
                if (font.getBackUpUrl() != null) {
                    metaExist = archiveExist && FileUtils.exists(PathConfig.fontPath + Md5Utils.md5(font.getBackUpUrl()) + ".meta");

                } else {
                    metaExist = archiveExist && FileUtils.exists(PathConfig.fontPath + Md5Utils.md5(font.getDownloadUr()) + ".meta");

                }
                // For fromType 1, the English file is taken from getEnLocalPath rather than from
                // the font name.
                boolean fontExist = metaExist && FileUtils.exists(font.getEnLocalPath());

                result = fontExist;
            }
            break;
            case 2: {
                // fromType 2 requires only the English font file.
                result = FileUtils.exists(font.getEnLocalPath());
            }
            break;

        }
        return result;
    }
}
