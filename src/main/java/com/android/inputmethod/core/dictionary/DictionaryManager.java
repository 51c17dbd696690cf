/*
 * Handles dictionary setup and delivery as a process-wide singleton bound to the application
 * context. Public async methods queue work on one single-thread executor, so extraction and
 * download handling run one at a time in submission order. Before most work, ensureInitialized
 * loads the dictionary info lists, deletes bundled-name files marked as upgraded, and removes
 * server-dir files that no entry names. Bundled dictionaries are extracted from name.7z archives
 * into the local dict dir when missing or the wrong size. Downloaded dictionaries are recorded
 * through DictionaryInfoHelper.replaceDictInfo. Both paths then broadcast an intent when the
 * dictionary matches the current locale.
 */
package com.android.inputmethod.core.dictionary;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.android.inputmethod.core.dictionary.internal.common.DictionaryKeys;
import com.android.inputmethod.core.engine.EngineManager;
import com.android.inputmethod.latin.CurrentLocaleHolder;
import com.android.inputmethod.latin.DictionaryFile;
import com.android.inputmethod.latin.utils.DictionaryFileListFactory;
import com.android.inputmethod.latin.utils.LocaleUtils;
import com.bralerix.model.app.DictDownloadData;
import com.bralerix.model.app.DictDownloadInfo;
import com.bralerix.model.app.DictLocalInfo;
import com.bralerix.util.FileUtils;
import com.bralerix.util.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Dictionary Manager
 * <p>
 * The dictionary manager
 */
public class DictionaryManager {
    private static final String TAG = "DictionaryManager";
    private static final String DOWNLOAD_DICT_BYPASS_ACTION = "com.nordara.keyboard.theme.fcbarcelona.dictionarypack"
            + ".aosp.newdict";

    private volatile static DictionaryManager instance;

    /**
     * Get the dictionary manager instance
     *
     * @return The dictionary manager instance
     */
    public static DictionaryManager getInstance(Context context) {
        // Double-checked singleton; only the first caller's context is used, and only for its
        // application context.
        if (instance == null) {
            synchronized (DictionaryManager.class) {
                if (instance == null) {
                    instance = new DictionaryManager(context);
                }
            }
        }
        return instance;
    }

    private Context appContext;
    /**
     * One worker thread, so queued unzip and download tasks never overlap.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set only at the end of initialize, so an initialize that throws part way is retried on the
     * next call.
     */
    private AtomicBoolean initialized = new AtomicBoolean(false);

    private DictionaryManager(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Broadcasts only for entries whose usingLocale matches the current keyboard locale per
     * DictionaryKeys.isSameLocale; the old file path is attached only when that file still exists.
     */
    private void notifyDictReady(DictLocalInfo dictInfo, String oldDictPath) {
        if (dictInfo == null) {
            return;
        }
        Locale currentLocale = CurrentLocaleHolder.getInstance().getLocale();
        if (currentLocale == null || !DictionaryKeys.isSameLocale(dictInfo.usingLocale,
                currentLocale.toString())) {
            return;
        }
        String dictType = DictionaryKeys.toDictTypeName(dictInfo.engineType, dictInfo.dictType);
        Intent downloadDictIntent = new Intent(DOWNLOAD_DICT_BYPASS_ACTION);
        downloadDictIntent.putExtra("dict_type", dictType);
        downloadDictIntent.putExtra("dict_locale", dictInfo.usingLocale);
        if (!TextUtils.isEmpty(oldDictPath)) {
            File oldFile = new File(oldDictPath);
            if (oldFile.exists()) {
                downloadDictIntent.putExtra("old_dict_file_path", oldDictPath);
            }
        }

        if (LogUtils.isEnabled(TAG)) {
            Log.v(TAG, "notify dictionary ready : type = " + dictType
                    + ", locale = " + dictInfo.usingLocale);
        }

        appContext.sendBroadcast(downloadDictIntent);
    }

    /**
     * Extracts into the temp dir and then into the local dict dir, under the name toMainDictId
     * gives for the file name; returns false when there is no local dict dir.
     */
    private boolean un7zDictionaryFile(Context context, String fileName) {
        File fileDir = DictionaryFileHelper.getLocalDictDir(context);
        File tmpFile = DictionaryFileHelper.getTempDictDir(context);
        boolean result = false;
        if (fileDir != null) {
            String name = DictionaryFileHelper.toMainDictId(fileName);
            result = extractDictionary(context, name, fileDir.getAbsolutePath(), tmpFile.getAbsolutePath());
            if (LogUtils.isEnabled(TAG)) {
                Log.v(TAG, String.format("un7z file %1$s to %2$s result is %3$s",
                        name, fileDir.getAbsolutePath(), result));
            }
        }
        return result;
    }

    /**
     * Unpacks name.7z into tempPath, then places the result in targetPath as name.tmp followed by
     * a rename, so a partly copied file never sits under the final name. When the temp dir lies
     * inside the target dir the file is moved instead of copied. The return value reflects only
     * the 7z extraction; a failed copy or size check is logged but not returned, though
     * verifyAssetDictFile deletes a wrong-size result.
     */
    private boolean extractDictionary(
            Context context, String name, String targetPath, String tempPath) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(targetPath)
                || TextUtils.isEmpty(tempPath)) {
            return false;
        }
        long startTime = SystemClock.elapsedRealtime();
        FileUtils.Result uncompressResult = FileUtils.extract7zWithFallback(context, name + ".7z", tempPath);
        boolean result = false;
        boolean fileCopySuccess = true;

        File srcFile = new File(tempPath, name);
        File tmpExtractDictFile = new File(targetPath, name + ".tmp");
        File extractedDictFile = new File(targetPath, name);
        if (FileUtils.isExistingFile(srcFile)) {
            if (tempPath.startsWith(targetPath)) {
                FileUtils.moveFile(srcFile, tmpExtractDictFile, true);
            } else {
                FileUtils.copyFileChecked(srcFile, tmpExtractDictFile, true);
            }

            result = FileUtils.isExistingFile(tmpExtractDictFile);
            if (result) {
                FileUtils.moveFile(tmpExtractDictFile, extractedDictFile, true);
                result = FileUtils.isExistingFile(extractedDictFile);
                fileCopySuccess = DictionaryInfoHelper.verifyAssetDictFile(appContext, extractedDictFile);
            } else {
                fileCopySuccess = false;
            }
        }
        if (!uncompressResult.isSucceed() || !result || !fileCopySuccess) {
            LogUtils.logError(new RuntimeException("DictionaryManager.un7zDictionaryFile failed!" + uncompressResult.toString()));
        }
        return uncompressResult.isSucceed();
    }

    /**
     * Cheap atomic check first; initialize rechecks under its lock so concurrent callers run the
     * setup once.
     */
    private void ensureInitialized() {
        if (!initialized.get()) {
            initialize(appContext);
        }
    }

    private synchronized void initialize(Context context) {
        if (initialized.get()) {
            return;
        }
        // Must come first: isDictUpgraded and getDictInfoByFileName read maps that loading the
        // lists fills.
        DictionaryInfoHelper.loadDictInfoLists(context);
        deleteOutdatedDicts();
        cleanUnknownDictFiles();
        initialized.set(true);
    }

    /**
     * For each bundled name the merge marked as upgraded, deletes its file from every local dict
     * dir, so a later unzip finds it missing and extracts it again.
     */
    private void deleteOutdatedDicts() {
        String[] dictNames = "en,pt_br,es,fr,e_en,e_fr,zh,zh_tw".split(",");
        for (String name : dictNames) {
            if (DictionaryInfoHelper.isDictUpgraded(name)) {
                if (LogUtils.isEnabled(TAG)) {
                    Log.v(TAG, "dict upgrade : " + name);
                }
                File[] dictDirs = DictionaryFileHelper.getLocalDictDirs(appContext);
                for (File dictDir : dictDirs) {
                    File dictFile = new File(dictDir, DictionaryFileHelper.toMainDictId(name));
                    if (dictFile.exists()) {
                        dictFile.delete();
                    }
                }
            }
        }
    }

    /**
     * Returns true without doing anything when the file exists and passes the bundled size check.
     * Otherwise it extracts the file and, on success, broadcasts readiness with the bundled entry.
     * Returns false only when extraction reports failure or throws.
     */
    private boolean unzipLocalDictionary(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }

        File localDictFile = DictionaryFileHelper.getDictFile(appContext, name);
        boolean isExist = FileUtils.isExistingFile(localDictFile);
        if (LogUtils.isEnabled(TAG)) {
            Log.v(TAG, String.format("dict %1$s is exist %2$s",
                    localDictFile.getName(), isExist));
        }
        // An existing file of the wrong size is deleted by this check and treated as missing.
        isExist = isExist && DictionaryInfoHelper.verifyAssetDictFile(appContext, localDictFile);

        boolean result = true;
        if (!isExist) {
            String errorMsg = "None";
            long startTime = SystemClock.elapsedRealtime();
            boolean unzipResult = false;
            try {
                unzipResult = un7zDictionaryFile(appContext, name);
                if (!unzipResult) {
                    errorMsg = "unzip dictionary file failed.";
                    result = false;
                } else {
                    notifyDictReady(DictionaryInfoHelper.getAssetDictInfo(name), "");
                }
            } catch (Exception e) {
                // only a failed unzip fails the result, a failed notification does not
                result = unzipResult;
                unzipResult = false;
                Log.e(TAG, "unzip dictionary file failed", e);
                errorMsg = e.getMessage();
                if (TextUtils.isEmpty(errorMsg)) {
                    errorMsg = "None";
                }
            }

            long cost = SystemClock.elapsedRealtime() - startTime;
            if (LogUtils.isEnabled(TAG)) {
                Log.v(TAG, String.format("unzip_local_dictionary:{is_exist:%1$s, result:%2$s,"
                                + " name:%3$s, error:%4$s, time:%5$s}",
                        String.valueOf(isExist), String.valueOf(unzipResult), name,
                        errorMsg, cost));
            }

        }
        return result;
    }

    /**
     * Example: Locale("zh","TW") gives "zh_TW", matching "zh_tw" in the first loop;
     * Locale("fr","CA") has no full match and falls back to "fr"; Locale("pt","PT") matches
     * neither and returns false.
     */
    private boolean unzipDictionaryForLocale(Locale locale) {
        String[] dictNames;
        ensureInitialized();

        // Full locale string is tried before language alone, so "zh_TW" style names must match
        // first, ignoring case.
        dictNames = "en,pt_br,es,fr,e_en,e_fr,zh,zh_tw".split(",");
        for (String fileName : dictNames) {
            if (locale.toString().equalsIgnoreCase(fileName)) {
                return unzipLocalDictionary(fileName);
            }
        }
        for (String fileName : dictNames) {
            if (locale.getLanguage().equals(fileName)) {
                return unzipLocalDictionary(fileName);
            }
        }
        return false;
    }

    /**
     * Deletes every file in the server dir whose name is not the dictFileName of a working-list
     * entry.
     */
    private void cleanUnknownDictFiles() {
        File serverDictDir = DictionaryFileHelper.getServerDictDir(appContext);
        if (!serverDictDir.exists() || !serverDictDir.isDirectory()) {
            return;
        }

        File[] files = serverDictDir.listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                if (file != null) {
                    DictLocalInfo dictInfo = DictionaryInfoHelper.getDictInfoByFileName(file.getName());
                    if (dictInfo == null) {
                        file.delete();
                    }
                }
            }
        }
    }

    /**
     * Extracts each bundled dictionary in turn; individual failures are not reported to the
     * caller.
     */
    private void unzipAllDictionaries() {
        String[] dictNames;
        ensureInitialized();

        dictNames = "en,pt_br,es,fr,e_en,e_fr,zh,zh_tw".split(",");

        for (String dictName : dictNames) {
            unzipLocalDictionary(dictName);
        }
    }

    /**
     * Get dictionary path
     *
     * @param locale     The locale of dictionary
     * @param engineType The engine type of dictionary
     * @param dictType   The dict type of dictionary
     * @return The dictionary path
     */
    public String getDictionaryPath(Locale locale, int engineType, int dictType) {
        ensureInitialized();
        return DictionaryFileHelper.getLocalDictionaryPath(appContext, locale, engineType, dictType);
    }

    /**
     * Queued on the single executor, behind any earlier unzip or download task.
     */
    public void unzipAllDictionariesAsync() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                unzipAllDictionaries();
            }
        });
    }

    /**
     * Dictionary downloaded
     */
    public void onDictionaryDownloaded(final DictDownloadData data) {
        // Runs on the executor, so bookkeeping and the broadcast happen after any extraction
        // queued before it.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                ensureInitialized();
                if (LogUtils.isEnabled(TAG)) {
                    Log.v(TAG, "onDictionaryDownloaded " + data.toString());
                }
                DictDownloadInfo dictInfo = data.dictInfo;
                // The file name comes from buildDictName, the same name findDictFileInDownloadDir
                // searches for.
                DictLocalInfo dictionaryInfo = new DictLocalInfo(dictInfo.engineType,
                        data.toDownLocale, dictInfo.locale, dictInfo.version,
                        dictInfo.dictType, dictInfo.isABTestDict,
                        DictionaryFileHelper.buildDictName(dictInfo), dictInfo.size);
                // Ignores the event unless the file exists, passes validation and has the
                // advertised size; a bad file is deleted by that check.
                if (DictionaryInfoHelper.findDictFileInDownloadDir(appContext, dictionaryInfo) == null) {
                    return;
                }
                // The old entry's path points into the server dir and is passed on only if that
                // file still exists.
                DictLocalInfo oldDictInfo = DictionaryInfoHelper.replaceDictInfo(appContext, dictionaryInfo);
                File oldDictFile = null;
                if (oldDictInfo != null) {
                    File serverDictDir = DictionaryFileHelper.getServerDictDir(appContext);
                    oldDictFile = new File(serverDictDir, DictionaryFileHelper.buildDictName(oldDictInfo));
                }
                String oldDictPath = null;
                if (oldDictFile != null && oldDictFile.exists()) {
                    oldDictPath = oldDictFile.getAbsolutePath();
                }
                notifyDictReady(dictionaryInfo, oldDictPath);
            }
        });
    }

    /**
     * Unzip local dictionary asynchronously
     *
     * @param locale The locale of dictionary
     */
    public void unzipDictionaryAsync(final Locale locale) {
        if (locale == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                unzipDictionaryForLocale(locale);
            }
        });
    }

    /**
     * Unzip local dictionary by dictionary file name
     *
     * @param dictFileName The dictionary file name for unzip
     * @return True when unzip success or none zip file need to unzip, otherwise
     * false.
     */
    public boolean unzipDictionaryByName(String dictFileName) {
        // Runs on the calling thread rather than the executor, and normalizes the name before
        // extraction.
        String localeName = LocaleUtils.normalizeLocaleName(dictFileName);
        return unzipLocalDictionary(localeName);
    }

    /**
     * True when DictionaryFileHelper reports a non-empty main dictionary path for the locale and
     * engine.
     */
    public boolean hasDictionary(Locale locale, int engineType) {
        ensureInitialized();
        String dictionaryPath = DictionaryFileHelper.getMainDictionaryPath(appContext, locale, engineType);
        return !TextUtils.isEmpty(dictionaryPath);
    }

    /**
     * Returns the first existing file in the local dirs without any size or format check; null if
     * none exists.
     */
    public File getDictionaryFile(String dictName) {
        ensureInitialized();
        File[] dictPaths = DictionaryFileHelper.getLocalDictDirs(appContext);
        String mainDictId = DictionaryFileHelper.toMainDictId(dictName);
        for (File dictPath : dictPaths) {
            File file = new File(dictPath, mainDictId);
            if (file.exists()) {
                return file;
            }
        }
        return null;
    }

    /**
     * The list holds whatever the factory creates plus the main dictionary, which is added only
     * when its path is non-empty and the file exists; a path with no file behind it is logged.
     */
    public ArrayList<DictionaryFile> getDictionaryFiles(Locale locale) {
        if (LogUtils.isEnabled(TAG)) {
            Log.v(TAG, "getDictionaryFiles->" + locale.toString());
        }
        ensureInitialized();
        ArrayList<DictionaryFile> dictFiles = DictionaryFileListFactory.create();
        int engineType = EngineManager.getDefaultEngineType(locale);
        DictionaryFile localDictionary = null;
        String localMainDictPath = DictionaryFileHelper.getMainDictionaryPath(
                appContext, locale, engineType);

        if (!TextUtils.isEmpty(localMainDictPath)) {
            File file = new File(localMainDictPath);
            if (file.exists()) {
                localDictionary = DictionaryFile.fromPath(localMainDictPath);
            } else {
                LogUtils.logError(TAG, new RuntimeException("dict size check failed."));
            }
        }

        if (localDictionary != null) {
            dictFiles.add(localDictionary);
            if (LogUtils.isEnabled(TAG)) {
                Log.v(TAG, "get dictionary files list size " + dictFiles.size());
                for (DictionaryFile dictFile : dictFiles) {
                    Log.v(TAG, "dictionary file " + (dictFile != null ? dictFile.path : "Null"));
                }
            }
        }
        return dictFiles;
    }
}
