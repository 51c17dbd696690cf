/*
 * Works out where dictionary files live on disk and what they are named. Most directory choices
 * depend on whether the data partition has more than 10,485,760 bytes (10 MiB) usable; if it does,
 * the plain files subdirectory is used, otherwise the preferred one. The main dictionary is found
 * through a chain of fallbacks: first the record kept by DictionaryInfoHelper, then legacy local
 * file names, then legacy server file names. Downloaded files are named
 * engineType_dictType_locale_version.
 */
package com.android.inputmethod.core.dictionary;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.android.inputmethod.latin.DictionaryFile;
import com.bralerix.model.app.DictDownloadData;
import com.bralerix.model.app.DictDownloadInfo;
import com.bralerix.model.app.DictLocalInfo;
import com.bralerix.util.FileUtils;
import com.bralerix.util.LogUtils;

import java.io.File;
import java.util.Locale;

public class DictionaryFileHelper {

    public static String VERSION_KEY = "version";

    /**
     * Free space is measured on each call, so two calls can return different directories if usable
     * space crosses the threshold in between.
     */
    static File getLocalDictDir(Context context) {
        long internalFree = Environment.getDataDirectory().getUsableSpace();
        boolean freeInternalIsEnough = internalFree > 10485760L;
        return freeInternalIsEnough
                ? FileUtils.getFilesSubDir(context, "dictLocal")
                : FileUtils.getPreferredFilesSubDir(context, "dictLocal");
    }

    /**
     * The name is "main_" plus the locale string as given; for example, "en_US" gives main_en_US
     * in the chosen local directory.
     */
    public static File getDictFile(Context context, String locale) {
        File dir = getLocalDictDir(context);
        return new File(dir, toMainDictId(locale));
    }

    /**
     * Tries language and country in lower case first, then language alone; for example, en_US with
     * suffix "" tries main_en_us, then main_en. Returns null when dir does not exist or neither
     * file exists.
     */
    private static File findLocaleDictFile(File dir, Locale locale, String suffix) {
        if (!FileUtils.isExistingDirectory(dir)) {
            return null;
        }
        if (!locale.getCountry().isEmpty()) {
            String localeWithCountry = (locale.getLanguage() + "_" + locale.getCountry())
                    .toLowerCase(Locale.ROOT);
            File dictFileWithCountry = new File(dir, toMainDictId(localeWithCountry + suffix));
            if (FileUtils.isExistingFile(dictFileWithCountry)) {
                return dictFileWithCountry;
            }
        }
        File dictFileWithoutCountry = new File(dir, toMainDictId(locale.getLanguage()) + suffix);
        if (FileUtils.isExistingFile(dictFileWithoutCountry)) {
            return dictFileWithoutCountry;
        }
        return null;
    }

    /**
     * 获取指定的服务器词典路径
     */
    public static String getServerDictPath(Context context, DictDownloadData data) {
        File dir = getServerDictDir(context);
        return dir.getAbsolutePath() + "/" + buildDictName(data.dictInfo);
    }

    /**
     * The logged exception marks that a legacy server file is still in use. The result is ""
     * rather than null when none exists.
     */
    static String getOldServerMainPath(Context context, Locale locale) {
        File mainFile = findLocaleDictFile(getServerDictDir(context), locale, ".mp3");
        if (FileUtils.isExistingFile(mainFile)) {
            LogUtils.logException(TAG, new Exception("getMainDictionaryPathServerOld exist"));
            return mainFile.getAbsolutePath();
        }
        return "";
    }

    /**
     * Returns the first hit from three sources in order: the recorded file for engine and dict
     * type 0, a legacy local file, then a legacy server file. Returns "" when all three fail.
     */
    static String getMainDictionaryPath(Context context, Locale locale, int engineType) {
        DictLocalInfo localInfo = DictionaryInfoHelper.getDictionaryInfoWithFileCheck(context, engineType, 0, locale);
        if (localInfo != null) {
            File dictFile = DictionaryInfoHelper.findDictFile(context, localInfo);
            if (dictFile != null) {
                return dictFile.getAbsolutePath();
            }
        }
        String path = getLocalDictPathOld(context, locale, engineType);
        if (!TextUtils.isEmpty(path)) {
            return path;
        }
        return getOldServerMainPath(context, locale);
    }

    /**
     * Uses only the recorded-info lookup, with no legacy fallback, so the result is "" when no
     * record or file exists.
     */
    static String getLocalDictionaryPath(Context context, Locale locale, int engineType, int dictType) {
        DictLocalInfo localInfo = DictionaryInfoHelper.getDictionaryInfoWithFileCheck(context, engineType, dictType, locale);
        if (localInfo != null) {
            File dictFile = DictionaryInfoHelper.findDictFile(context, localInfo);
            if (dictFile != null) {
                return dictFile.getAbsolutePath();
            }
        }
        return "";
    }

    public static String buildDictName(DictDownloadInfo info) {
        return info.engineType + "_" + info.dictType + "_" + info.locale + "_" + info.version;
    }

    /**
     * Uses usingLocale, so this name matches the one built from the download info only when that
     * value equals the download's locale.
     */
    public static String buildDictName(final DictLocalInfo info) {
        return info.engineType + "_" + info.dictType + "_" + info.usingLocale + "_" + info.version;
    }

    static String toMainDictId(String locale) {
        return "main_" + locale;
    }

    private static String getEmojiPath(Locale locale, Context context) {
        return DictionaryManager.getInstance(context).getDictionaryPath(locale, 3, 0);
    }

    static DictionaryFile loadEmojiDictionary(Context context, Locale locale) {
        if (LogUtils.isEnabled(TAG)) {
            Log.v(TAG, "get emoji dictionary");
        }
        return DictionaryFile.fromPath(getEmojiPath(locale, context));
    }

    /**
     * Same name as getServerDictPath but under the cache-based server directory.
     */
    public static String getServerDictPathBackup(Context context, DictDownloadData data) {
        File dir = getServerDictDirExternal(context);
        return dir.getAbsolutePath() + "/" + buildDictName(data.dictInfo);
    }

    /**
     * Only engine type 0 has legacy local files; other engines always get "". Directories are
     * tried in the order getLocalDictDirs returns.
     */
    private static String getLocalDictPathOld(Context context, Locale locale, int engineType) {
        if (engineType == 0) {
            File[] dirs = getLocalDictDirs(context);
            for (File dir : dirs) {
                File localeFile = findLocaleDictFile(dir, locale, "");
                if (localeFile != null && localeFile.exists()) {
                    LogUtils.logException(TAG, new Exception("getMainDictionaryPathLocalOld exist"));
                    return localeFile.getAbsolutePath();
                }
            }
        }
        return "";
    }

    /**
     * Returns both local directories, with the one getLocalDictDir would pick first, so lookups
     * prefer the current location but still find files left in the other.
     */
    static File[] getLocalDictDirs(Context context) {
        long internalFree = Environment.getDataDirectory().getUsableSpace();
        boolean freeInternalIsEnough = internalFree > 10485760L;
        return freeInternalIsEnough
                ? new File[]{FileUtils.getFilesSubDir(context, "dictLocal"),
                FileUtils.getPreferredFilesSubDir(context, "dictLocal")}
                : new File[]{FileUtils.getPreferredFilesSubDir(context, "dictLocal"),
                FileUtils.getFilesSubDir(context, "dictLocal")};
    }

    /**
     * Same 10 MiB rule as getLocalDictDir, applied to the "dictLocal_temp" directory.
     */
    static File getTempDictDir(Context context) {
        long internalFree = Environment.getDataDirectory().getUsableSpace();
        boolean freeInternalIsEnough = internalFree > 10485760L;
        return freeInternalIsEnough
                ? FileUtils.getFilesSubDir(context, "dictLocal_temp")
                : FileUtils.getPreferredFilesSubDir(context, "dictLocal_temp");
    }

    /**
     * The archive sits beside the backup path, with ".7z" appended.
     */
    public static String getArchivePath(Context context, DictDownloadData data) {
        String dictPath = getServerDictPathBackup(context, data);
        return dictPath + ".7z";
    }

    /**
     * Unlike the local and backup directories, there is no free-space check here.
     */
    static File getServerDictDir(Context context) {
        return FileUtils.getPreferredFilesSubDir(context, "dictServer");
    }

    /**
     * Chooses between the two cache locations with the same 10 MiB rule as the local directory.
     */
    private static File getServerDictDirExternal(Context context) {
        long internalFree = Environment.getDataDirectory().getUsableSpace();
        boolean freeInternalIsEnough = internalFree > 10485760L;
        return freeInternalIsEnough
                ? FileUtils.getCacheChildDir(context, "dictServer")
                : FileUtils.getCacheSubDir(context, "dictServer");
    }

    private static final String TAG = DictionaryFileHelper.class.getSimpleName();
}
