/*
 * Process-wide holder of language download state. It keeps the download catalog, read from
 * assets/language_list.json and keyed by locale, and a set of languages marked for update, saved
 * as need_update_language.json in the preferred files directory. It also keeps per-language maps
 * of active download tasks and listeners. The first getInstance call builds the instance and reads
 * both files through IMEApplication.getInstance(), so it must come after the application's
 * onCreate. Removing a language from the update set rewrites or deletes that file on a new thread.
 */
package com.bralerix.language;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.inputmethod.latin.utils.DictionaryFileListFactory;
import com.bluelinelabs.logansquare.LoganSquare;
import com.bralerix.IMEApplication;
import com.bralerix.download.DownloadListener;
import com.bralerix.download.DownloadTask;
import com.bralerix.model.keyboard.LanguageInfo;
import com.bralerix.model.keyboard.LanguageList;
import com.bralerix.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class LanguageManager {

    private static LanguageManager instance;

    /**
     * The languages offered for download, by locale, from the list in assets/language_list.json.
     */
    private final HashMap<String, LanguageInfo> languageInfos = DictionaryFileListFactory.createMap();
    /**
     * Replaced as a whole by loadNeedUpdateInfo, which also ensures it is non-null after loading.
     */
    private HashMap<String, LanguageInfo> needUpdateInfos = DictionaryFileListFactory.createMap();
    /**
     * Keyed by language; removeDownloadState removes a language's task and listener together.
     */
    private Map<String, DownloadTask> downloadTasks = new HashMap<>();
    private Map<String, DownloadListener> downloadListeners = new HashMap<>();

    private LanguageManager() {
        init();
    }

    /**
     * The first call reads the update file and the asset file on the calling thread.
     */
    public static LanguageManager getInstance() {
        if (instance == null) {
            synchronized (LanguageManager.class) {
                if (instance == null) {
                    instance = new LanguageManager();
                }
            }
        }
        return instance;
    }

    private File getNeedUpdateFile(Context context) {
        return new File(FileUtils.getPreferredFilesDir(context), "need_update_language.json");
    }

    private void saveNeedUpdateInfo(Context context) {
        final File needUpdateFile = getNeedUpdateFile(context);
        // An empty set deletes the file rather than writing an empty map, so a missing file means
        // nothing needs updating. A null set skips this branch.
        if (needUpdateInfos != null && needUpdateInfos.size() == 0) {
            FileUtils.deleteExistingFile(needUpdateFile);
            return;
        }
        String jsonStr = null;
        try {
            jsonStr = LoganSquare.serialize(needUpdateInfos, LanguageInfo.class);
        } catch (IOException e) {
            Log.e("LanguageManager", "saveNeedUpdateInfoToLocal: serialize error");
            e.printStackTrace();
        }
        // If serialization fails, the existing file stays unchanged; the error is logged only when
        // there was content to write.
        if (!TextUtils.isEmpty(jsonStr)) {
            FileUtils.writeStringToFile(needUpdateFile, jsonStr, false);
        } else {
            if (needUpdateInfos != null && needUpdateInfos.size() > 0) {
                Log.e("LanguageManager", "saveNeedUpdateInfoToLocal: error: jsonStr empty");
            }
        }
    }


    private void init() {
        loadNeedUpdateInfo(IMEApplication.getInstance());
        loadLanguageInfos(IMEApplication.getInstance());
    }

    private void loadLanguageInfos(Context context) {
        InputStream input = null;
        try {
            input = context.getAssets().open("language_list.json");
            // Any parse or open error is logged, not thrown, and adds no entries, since the whole
            // list is parsed before the loop. A duplicate locale keeps the later entry.
            for (LanguageInfo info : LoganSquare.parse(input, LanguageList.class).languageList) {
                languageInfos.put(info.locale, info);
            }
        } catch (Exception e) {
            Log.e("LanguageManager", "loadLanguageInfos: parse error", e);
        } finally {
            FileUtils.closeQuietly(input);
        }
    }

    public LanguageInfo getLanguageInfo(String language) {
        return languageInfos.get(language);
    }

    /**
     * HashMap.values() is a live view, so callers see later changes and must not expect a
     * snapshot.
     */
    public Collection<LanguageInfo> getLanguageInfos() {
        return languageInfos.values();
    }

    /**
     * If the file is missing, or parsing throws, the map keeps its current contents; only a null
     * map is replaced with a fresh empty one.
     */
    public void loadNeedUpdateInfo(Context context) {
        FileInputStream input = null;
        try {
            final File needUpdateFile = getNeedUpdateFile(context);
            try {
                if (FileUtils.isExistingFile(needUpdateFile)) {
                    input = new FileInputStream(needUpdateFile);
                    needUpdateInfos =
                            (HashMap<String, LanguageInfo>) LoganSquare.parseMap(input, LanguageInfo.class);
                }
            } catch (Exception e) {
                Log.e("LanguageManager", "initNeedUpdateInfos: parse error");
                e.printStackTrace();
            }
        } finally {
            FileUtils.closeQuietly(input);
        }
        if (needUpdateInfos == null) {
            needUpdateInfos = DictionaryFileListFactory.createMap();
        }
    }

    public void removeNeedUpdateLanguage(final Context context, final String language) {
        // Runs on a new thread for each call. The file is rewritten only when the language was
        // present, and removing the last language deletes the file through saveNeedUpdateInfo.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (needUpdateInfos == null) {
                    loadNeedUpdateInfo(context);
                }
                if (needUpdateInfos != null) {
                    if (needUpdateInfos.containsKey(language)) {
                        needUpdateInfos.remove(language);
                        saveNeedUpdateInfo(context);
                    }
                }
            }
        }).start();
    }

    public Map<String, DownloadTask> getDownloadTasks() {
        if (downloadTasks == null) {
            downloadTasks = new HashMap<>();
        }
        return downloadTasks;
    }

    /**
     * Removing a language with no entry does nothing, and other languages keep their entries.
     */
    public void removeDownloadState(String language) {
        if (downloadTasks != null) {
            downloadTasks.remove(language);
        }
        if (downloadListeners != null) {
            downloadListeners.remove(language);
        }
    }

    /**
     * Returns null when the locale is not in the catalog, as well as when the catalog entry holds
     * a null value.
     */
    public String getCheckValue(String language) {
        final LanguageInfo languageInfo = getLanguageInfo(language);
        if (languageInfo != null) {
            return languageInfo.checkValue;
        }
        return null;
    }

    public Map<String, DownloadListener> getDownloadListeners() {
        if (downloadListeners == null) {
            downloadListeners = new HashMap<>();
        }
        return downloadListeners;
    }
}
