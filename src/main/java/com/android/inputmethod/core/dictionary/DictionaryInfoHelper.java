/*
 * Keeps two cached lists of dictionary descriptions: the bundled list parsed from the
 * dictionary.json asset, and the device's working list. The working list is restored from keyboard
 * settings or a legacy preference, reconciled against the bundled list and the files on disk, and
 * written back as JSON. Both lists are built lazily under a class lock on first access, and
 * building them fills lookup maps keyed by dictionary file name. Lookups match entries by engine
 * type, dictionary type and locale, trying the full locale before the language alone. File checks
 * go through verifyDictFile, which deletes any existing file that fails validation or the expected
 * size, and replaceDictInfo swaps in a newer downloaded entry and persists the result.
 */
package com.android.inputmethod.core.dictionary;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bluelinelabs.logansquare.LoganSquare;
import com.bralerix.inputmethod.keyboard.settings.KeyboardSettings;
import com.bralerix.model.app.DictLocalInfo;
import com.bralerix.util.FileUtils;
import com.bralerix.util.LogUtils;
import com.bralerix.util.PreferenceUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The dictionary info helper
 * <p>
 * This class provides the dictionary info helper methods which are
 * {@link #getAssetDictionaryList} and {@link #getLocalDictionaryList}
 * </p>
 * <p>
 * {@link #getAssetDictionaryList}: Get the default dictionary info list
 * which were loaded from asset folder
 * </p>
 * <p>
 * {@link #getLocalDictionaryList}: Get the local dictionary info list which
 * included the main dictionaries which preinstalled in asset folder and the
 * downloaded dictionaries
 * </p>
 *
 */
public class DictionaryInfoHelper {
    private static final String TAG = "DictionaryInfoHelper";

    /**
     * Bundled list from the asset; null until getAssetDictionaryList first runs, then never reset.
     * Volatile so the double-checked lazy load publishes the finished list to other threads.
     */
    private static volatile List<DictLocalInfo> defaultDictInfoList;
    /**
     * Working list; null until getLocalDictionaryList builds it, after which replaceDictInfo may
     * assign a new list rather than editing this one.
     */
    private static volatile List<DictLocalInfo> dictInfoList;
    // key:file name
    private static Map<String, DictLocalInfo> dictInfoMap = new ConcurrentHashMap<>();
    /**
     * Bundled entries keyed by dictFileName, filled while the bundled list is built; read by
     * verifyAssetDictFile and getAssetDictInfo.
     */
    private static Map<String, DictLocalInfo> assetDictInfoMap = new ConcurrentHashMap<>();
    // key:dict file name
    private static Map<String, Boolean> upgradedDictNames = new ConcurrentHashMap<>();

    /**
     * Returns the first verified file for the entry, or null. Network mode checks the server dir
     * first, then each local dict dir, under the name from buildDictName. Asset mode checks each
     * local dict dir under dictFileName. With both bits set the network names are tried first. Any
     * candidate that exists but fails verification is deleted along the way.
     */
    private static File findDictFile(Context context, DictLocalInfo dictInfo, int findFileType) {
        File[] dictDirs = DictionaryFileHelper.getLocalDictDirs(context);
        if ((findFileType & FIND_NETWORK_FILE) != 0) {
            String dictName = DictionaryFileHelper.buildDictName(dictInfo);
            File dictFile = new File(DictionaryFileHelper.getServerDictDir(context), dictName);
            if (DictionaryInfoHelper.verifyDictFile(context, dictFile, dictInfo)) {
                return dictFile;
            }
            for (File dictDir : dictDirs) {
                dictFile = new File(dictDir, dictName);
                if (DictionaryInfoHelper.verifyDictFile(context, dictFile, dictInfo)) {
                    return dictFile;
                }
            }
        }
        // Asset mode needs a non-null entry with a non-empty dictFileName, otherwise it is
        // skipped.
        if (((findFileType & FIND_ASSET_FILE) != 0) && dictInfo != null && !TextUtils.isEmpty(dictInfo.dictFileName)) {
            for (File dictDir : dictDirs) {
                File dictFile = new File(dictDir, dictInfo.dictFileName);
                if (DictionaryInfoHelper.verifyDictFile(context, dictFile, dictInfo)) {
                    return dictFile;
                }
            }
        }
        return null;
    }

    /**
     * On any parse error the error is logged and an empty list is returned instead of throwing.
     */
    private static List<DictLocalInfo> parseDictInfoJson(String json) {
        ArrayList<DictLocalInfo> dictInfoList = new ArrayList<>();
        try {
            return LoganSquare.parseList(json, DictLocalInfo.class);
        } catch (Exception e) {
            LogUtils.logError(TAG, "json parse error", e);
        }
        return dictInfoList;
    }

    /**
     * Builds the lowercase language_country key; Locale("en","US") gives "en_us", which callers
     * compare case-insensitively with a usingLocale such as "en_US".
     */
    private static String localeToKey(Locale locale) {
        return (locale.getLanguage() + "_" + locale.getCountry()).toLowerCase(Locale.ROOT);
    }

    /**
     * Reconciles a saved list with the bundled one. Saved entries are kept only if findDictFile
     * locates their file. Each bundled entry is then matched on engine type, dict type and
     * usingLocale. With no match it is appended. With a match whose version is lower than the
     * bundled one, or whose file is no longer found, the saved entry is replaced by the bundled
     * one. In that case the bundled file name is also recorded in upgradedDictNames. Example: a
     * saved version 2 against a bundled version 3 yields the bundled entry and marks its file name
     * as upgraded.
     */
    private static List<DictLocalInfo> mergeDictInfoList(Context context, List<DictLocalInfo> dictInfoList) {
        boolean isExist;
        List<DictLocalInfo> defaultDictInfoList = getAssetDictionaryList(context);
        List<DictLocalInfo> sharedPreferDictInfoList = new ArrayList<>();

        if (dictInfoList != null) {
            for (DictLocalInfo dictInfo : dictInfoList) {
                File dictFile = findDictFile(context, dictInfo);
                if (dictFile != null) {
                    sharedPreferDictInfoList.add(dictInfo);
                }
            }
        }

        for (int i = 0; i < defaultDictInfoList.size(); i++) {
            DictLocalInfo defaultDictInfo = defaultDictInfoList.get(i);
            isExist = false;
            DictLocalInfo shouldRemoveInfo = null;

            for (int j = 0; j < sharedPreferDictInfoList.size(); j++) {
                DictLocalInfo mainDict = sharedPreferDictInfoList.get(j);
                if (defaultDictInfo.engineType == mainDict.engineType
                        && defaultDictInfo.dictType == mainDict.dictType
                        && TextUtils.equals(defaultDictInfo.usingLocale, mainDict.usingLocale)) {
                    isExist = true;
                    File local = findDictFile(context, mainDict);
                    if (defaultDictInfo.version > mainDict.version || local == null) {
                        shouldRemoveInfo = mainDict;
                        upgradedDictNames.put(defaultDictInfo.dictFileName, true);
                    }
                    // Only the first saved entry with the same keys is examined; any later
                    // duplicate stays in the list unchanged.
                    break;
                }
            }

            if (shouldRemoveInfo != null) {
                sharedPreferDictInfoList.remove(shouldRemoveInfo);
                sharedPreferDictInfoList.add(defaultDictInfo);
            } else {
                if (!isExist) {
                    sharedPreferDictInfoList.add(defaultDictInfo);
                }
            }
        }

        return sharedPreferDictInfoList;
    }

    /**
     * Bit flags for findDictFile's search mode; they can be OR-ed together to search both ways.
     */
    private static final int FIND_NETWORK_FILE = 0x2;
    private static final int FIND_ASSET_FILE = 0x1;

    /**
     * Checks a file against the size recorded for its name in the bundled map. A name not in that
     * map passes. A size mismatch deletes the file and fails. Calling getAssetDictionaryList first
     * makes sure the map has been filled.
     */
    static boolean verifyAssetDictFile(Context context, File localFile) {
        if (getAssetDictionaryList(context) != null) {
            String fileName = localFile.getName();
            if (TextUtils.isEmpty(fileName)) {
                return false;
            }
            DictLocalInfo dictInfo = assetDictInfoMap.get(fileName);
            if (dictInfo != null && localFile.length() != dictInfo.dictSize) {
                if (localFile.exists()) {
                    localFile.delete();
                }
                LogUtils.logError(TAG, new Exception("verifyAssetDictFile failed."));
                return false;
            }
        }
        return true;
    }

    /**
     * A file passes when it exists, DictFileValidator accepts it, and its length equals dictSize
     * if an entry is given; a null entry skips the size check. A file that exists but fails is
     * deleted, so callers that only probe for a file can also remove it.
     */
    static boolean verifyDictFile(Context context, File localFile, DictLocalInfo dictInfo) {
        if (localFile == null) {
            return false;
        }
        String fileName = localFile.getName();
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }

        if (localFile.exists()
                && DictFileValidator.isValidDictFile(localFile)
                && (dictInfo == null || localFile.length() == dictInfo.dictSize)) {
            return true;
        }

        if (localFile.exists()) {
            localFile.delete();
            LogUtils.logError(TAG, new Exception("verifyDictFile failed."));
        }
        return false;
    }

    /**
     * Looks up an entry in four passes and returns the first hit. The passes are: working list by
     * full locale key, working list by bare language, bundled list by full locale key, then
     * working list by bare language again. The first two passes also require isDictFileValid. In
     * the last two passes isUsedForVersion decides whether a match is returned at once or only
     * after searchDictFileInFolders finds a verified file. A locale with an empty country skips
     * the full-key passes.
     */
    private static DictLocalInfo findDictionaryInfo(Context context,
                                                    int engineType, int dictType, Locale locale, boolean isUsedForVersion) {
        if (LogUtils.isEnabled(TAG)) {
            Log.v(TAG, String.format("getDictionaryInfo : engine type : %d , dict type is %d, locale is %s ",
                    engineType, dictType, locale.toString()));
        }

        List<DictLocalInfo> dictInfoList = getLocalDictionaryList(context);
        if (!locale.getCountry().isEmpty()) {
            for (DictLocalInfo dictInfo : dictInfoList) {
                if (dictInfo.engineType == engineType
                        && dictInfo.dictType == dictType
                        && DictionaryInfoHelper.localeToKey(locale).equalsIgnoreCase(dictInfo.usingLocale)
                        && isDictFileValid(context, dictInfo)) {
                    return dictInfo;
                }
            }
        }
        if (!locale.getLanguage().isEmpty()) {
            for (DictLocalInfo dictInfo : dictInfoList) {
                if (dictInfo.engineType == engineType
                        && dictInfo.dictType == dictType
                        && locale.getLanguage().equalsIgnoreCase(dictInfo.usingLocale)
                        && isDictFileValid(context, dictInfo)) {
                    return dictInfo;
                }
            }
        }

        List<DictLocalInfo> defaultDictInfoList = getAssetDictionaryList(context);
        if (!locale.getCountry().isEmpty()) {
            for (DictLocalInfo dictInfo : defaultDictInfoList) {
                if (dictInfo.engineType == engineType
                        && dictInfo.dictType == dictType
                        && DictionaryInfoHelper.localeToKey(locale).equalsIgnoreCase(dictInfo.usingLocale)) {
                    if (LogUtils.isEnabled(TAG)) {
                        Log.v(TAG, "searchLocalFolders with full locale " + dictInfo.toString());
                    }
                    if (!isUsedForVersion) {
                        return dictInfo;
                    }
                    if (searchDictFileInFolders(context, engineType, locale, dictInfo)) {
                        if (LogUtils.isEnabled(TAG)) {
                            Log.v(TAG, "searchLocalFolders found.");
                        }
                        return dictInfo;
                    }
                }
            }
        }
        if (!locale.getLanguage().isEmpty()) {
            for (DictLocalInfo dictInfo : dictInfoList) {
                if (dictInfo.engineType == engineType
                        && dictInfo.dictType == dictType
                        && locale.getLanguage().equalsIgnoreCase(dictInfo.usingLocale)) {
                    if (LogUtils.isEnabled(TAG)) {
                        Log.v(TAG, "searchLocalFolders with full lang " + dictInfo.toString());
                    }
                    if (!isUsedForVersion) {
                        return dictInfo;
                    }
                    if (searchDictFileInFolders(context, engineType, locale, dictInfo)) {
                        if (LogUtils.isEnabled(TAG)) {
                            Log.v(TAG, "searchLocalFolders found.");
                        }
                        return dictInfo;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Network-only search: the server dir, then the local dirs, under the buildDictName name.
     */
    static File findDictFileInDownloadDir(Context context, DictLocalInfo dictInfo) {
        return findDictFile(context, dictInfo, FIND_NETWORK_FILE);
    }

    /**
     * Serializes with the JSON mapper; a failure is logged and yields an empty string, which is
     * then what gets stored.
     */
    private static String dictInfoListToJson(List<DictLocalInfo> dictInfoList) {
        String jsonStr;
        try {
            jsonStr = LoganSquare.serialize(dictInfoList);
            if (LogUtils.isEnabled(TAG)) {
                Log.v(TAG, String.format("LoganSquare.serialize->dictLocalInfoList\n%1$s",
                        jsonStr));
            }
        } catch (Exception e) {
            LogUtils.logError(TAG, "dictInfoToJsonStr error", e);
            jsonStr = "";
        }

        return jsonStr;
    }

    /**
     * Warms both caches, bundled list first because building the working list merges against it.
     */
    public static void loadDictInfoLists(Context context) {
        getAssetDictionaryList(context);
        getLocalDictionaryList(context);
    }

    /**
     * Checks each local dict dir for the entry's dictFileName; unlike isDictFileValid it never
     * looks in the server dir.
     */
    private static boolean searchDictFileInFolders(Context context, int engineType, Locale locale,
                                                   DictLocalInfo dictionaryInfo) {
        if (dictionaryInfo != null && !TextUtils.isEmpty(dictionaryInfo.dictFileName)) {
            for (File dir : DictionaryFileHelper.getLocalDictDirs(context)) {
                if (verifyDictFile(context, new File(dir, dictionaryInfo.dictFileName), dictionaryInfo)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Looks for the buildDictName file first in the server dir and then in each local dir,
     * verifying format and size each time.
     */
    private static boolean isDictFileValid(Context context, DictLocalInfo dictInfo) {
        String fileName = DictionaryFileHelper.buildDictName(dictInfo);
        File dictFile = new File(DictionaryFileHelper.getServerDictDir(context), fileName);
        if (verifyDictFile(context, dictFile, dictInfo)) {
            return true;
        }
        File[] localDirs = DictionaryFileHelper.getLocalDictDirs(context);
        for (File dir : localDirs) {
            dictFile = new File(dir, fileName);
            if (verifyDictFile(context, dictFile, dictInfo)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the older preference format, an array of objects whose first key is a locale and whose
     * value is a version. Each object becomes one entry with engine and dict type 0. Only the
     * first key of an object is read, and an object with no keys still yields an entry with no
     * locale. A malformed array gives an empty list.
     */
    private static List<DictLocalInfo> parseLegacyDictInfoJson(String json) {
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
        List<DictLocalInfo> dictInfoList = new ArrayList<>();


        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            if (jsonObject != null) {
                DictLocalInfo dictLocalInfo = new DictLocalInfo();
                dictLocalInfo.engineType = 0;
                Iterator<String> keyIt = jsonObject.keys();
                if (keyIt.hasNext()) {
                    String key = keyIt.next();
                    int value = jsonObject.optInt(key);
                    if (TextUtils.equals(key, "emoji_v2_en")) {
                        dictLocalInfo.engineType = 2;
                        dictLocalInfo.toDownLocale = "en";
                        dictLocalInfo.usingLocale = "en";
                        dictLocalInfo.version = 1;
                    } else {
                        // Upper-cases the country part, so "pt_br" becomes "pt_BR".
                        if (key.contains("_")) {
                            String[] array = key.split("_");
                            String country = array[1].toUpperCase();
                            key = array[0] + "_" + country;
                        }
                        dictLocalInfo.toDownLocale = key;
                        dictLocalInfo.usingLocale = key;
                        dictLocalInfo.version = value;
                    }
                    dictLocalInfo.dictType = 0;
                    dictLocalInfo.isABTestDict = 0;
                }
                dictInfoList.add(dictLocalInfo);
            }
        }
        return dictInfoList;
    }

    /**
     * True once mergeDictInfoList replaced a saved entry with a newer bundled one; the id goes
     * through toMainDictId because the map is keyed by bundled file name.
     */
    static boolean isDictUpgraded(String dictionaryId) {
        return upgradedDictNames.containsKey(DictionaryFileHelper.toMainDictId(dictionaryId));
    }

    /**
     * Returns the first matching entry without requiring a match from the last two passes to have
     * a file on disk.
     */
    public static DictLocalInfo getDictionaryInfo(Context context,
                                                  int engineType, int dictType, Locale locale) {
        return findDictionaryInfo(context, engineType, dictType, locale, false);
    }

    /**
     * Same lookup, but matches from the last two passes count only when a verified file exists in
     * a local dir.
     */
    public static DictLocalInfo getDictionaryInfoWithFileCheck(Context context,
                                                   int engineType, int dictType, Locale locale) {
        return findDictionaryInfo(context, engineType, dictType, locale, true);
    }

    /**
     * Looks up the bundled entry whose file name toMainDictId derives from the id; null if there
     * is none.
     */
    static DictLocalInfo getAssetDictInfo(String dictId) {
        return assetDictInfoMap.get(DictionaryFileHelper.toMainDictId(dictId));
    }

    /**
     * Get all the default dictionary info list
     *
     * @return The dictionary info list
     */
    public static List<DictLocalInfo> getAssetDictionaryList(Context context) {
        // Double-checked lazy load: the volatile read skips the lock once the list exists, and the
        // second check inside the lock stops two threads from both parsing the asset.
        if (defaultDictInfoList == null) {
            synchronized (DictionaryInfoHelper.class) {
                if (defaultDictInfoList == null) {
                    InputStream dictInfoStream = null;
                    try {
                        dictInfoStream = context.getAssets().open("dictionary.json");
                        defaultDictInfoList = LoganSquare.parseList(dictInfoStream, DictLocalInfo.class);
                    } catch (Exception e) {
                        LogUtils.logError(TAG, "json parse error", e);
                    } finally {
                        FileUtils.closeQuietly(dictInfoStream);
                    }
                }
                // A missing or unreadable asset leaves an empty list, so callers never receive
                // null.
                if (defaultDictInfoList == null) {
                    defaultDictInfoList = new ArrayList<>();
                    LogUtils.logError(TAG, new Exception("mDefaultDictInfoList == null"));
                }
                for (DictLocalInfo dictInfo : defaultDictInfoList) {
                    // The result is discarded; the call makes verifyDictFile delete any copy in
                    // the local dirs that exists but fails validation or size.
                    findDictFile(context, dictInfo, FIND_ASSET_FILE);
                    if (!TextUtils.isEmpty(dictInfo.dictFileName)) {
                        assetDictInfoMap.put(dictInfo.dictFileName, dictInfo);
                    }
                }
            }
        }
        return defaultDictInfoList;
    }

    /**
     * Searches with both modes, network names first.
     */
    public static File findDictFile(Context context, DictLocalInfo dictionaryInfo) {
        return findDictFile(context, dictionaryInfo, FIND_ASSET_FILE | FIND_NETWORK_FILE);
    }

    /**
     * Returns the matched entry's version; every other path returns 0, whether or not an old-style
     * main dictionary file exists.
     */
    public static int getDictVersion(Context context, int engineType,
                                     int dictType, Locale locale) {
        if (LogUtils.isEnabled(TAG)) {
            Log.v(TAG, "getDictVersion engineType = " + engineType
                    + ", dictType = " + dictType + ", locale = " + locale);
        }
        DictLocalInfo dictionaryInfo = getDictionaryInfo(context,
                engineType, dictType, locale);

        if (dictionaryInfo != null) {
            return dictionaryInfo.version;
        }
        String mainDictPath = DictionaryFileHelper.getOldServerMainPath(context, locale);
        if (!TextUtils.isEmpty(mainDictPath)) {
            if (FileUtils.isExistingFile(new File(mainDictPath))) {
                if (LogUtils.isEnabled(TAG)) {
                    Log.v(TAG, "getDictVersion version 0");
                }
                return 0;
            }
        }
        if (LogUtils.isEnabled(TAG)) {
            Log.v(TAG, "getDictVersion version 0");
        }
        return 0;
    }

    /**
     * Replace the old dictionary info with a new one
     *
     * @param dictionaryInfo new dictionary info
     * @return The old dictionary info
     */
    static DictLocalInfo replaceDictInfo(Context context, DictLocalInfo dictionaryInfo) {
        if (dictionaryInfo == null) {
            return null;
        }

        ArrayList<DictLocalInfo> newDictInfoList = new ArrayList<>();
        List<DictLocalInfo> currentDictInfoList = getLocalDictionaryList(context);
        DictLocalInfo oldDictInfo = null;
        boolean isExist = false;

        // Rebuilds the list: a matching entry older than the new one is dropped and remembered,
        // and every other entry is copied over.
        for (DictLocalInfo dictInfo : currentDictInfoList) {
            if (dictInfo.engineType == dictionaryInfo.engineType
                    && dictInfo.dictType == dictionaryInfo.dictType
                    && TextUtils.equals(dictInfo.usingLocale, dictionaryInfo.usingLocale)) {
                isExist = true;
                if (dictInfo.version < dictionaryInfo.version) {
                    oldDictInfo = dictInfo;
                    continue;
                }
            }
            newDictInfoList.add(dictInfo);
        }

        // The list changes only when an older entry was dropped or nothing matched. Example: saved
        // version 3 and new version 5 replaces the entry, persists the JSON and returns the
        // version 3 entry. Saved version 5 and new version 5 leaves everything unchanged and
        // returns null.
        if (oldDictInfo != null || !isExist) {
            newDictInfoList.add(dictionaryInfo);
            String dictJsonStr = dictInfoListToJson(newDictInfoList);
            KeyboardSettings.setDictionaryLocalInfo(dictJsonStr);
            // A new list is assigned instead of editing the old one, so the bundled list, which
            // can be the same object after the fallback in getLocalDictionaryList, stays
            // untouched.
            dictInfoList = newDictInfoList;
        }
        return oldDictInfo;
    }

    /**
     * Reads the file-name map filled when the working list was built.
     */
    static DictLocalInfo getDictInfoByFileName(String fileName) {
        return dictInfoMap.get(fileName);
    }

    /**
     * Get all the local dictionary info list
     *
     * @return The local dictionary info list
     */
    public static List<DictLocalInfo> getLocalDictionaryList(Context context) {
        // Same double-checked lazy pattern as the bundled list.
        if (dictInfoList == null) {
            synchronized (DictionaryInfoHelper.class) {
                if (dictInfoList == null) {
                    String dictJsonStr = KeyboardSettings.getDictionaryLocalInfo();
                    String oldDictJsonStr = PreferenceUtils.getString(context, "dictionary_local_version", "");

                    // A legacy preference takes precedence over the current setting. It is cleared
                    // first so the migration runs once, and the merged list is then stored in the
                    // new format.
                    if (!TextUtils.isEmpty(oldDictJsonStr)) {
                        PreferenceUtils.putString(context, "dictionary_local_version", "");
                        dictInfoList = mergeDictInfoList(context, parseLegacyDictInfoJson(oldDictJsonStr));
                        dictJsonStr = dictInfoListToJson(dictInfoList);
                        KeyboardSettings.setDictionaryLocalInfo(dictJsonStr);
                    } else if (!TextUtils.isEmpty(dictJsonStr)) {
                        // Parsing starts at the first '[' so any text before the JSON array is
                        // skipped.
                        int index = dictJsonStr.indexOf("[");
                        dictInfoList = mergeDictInfoList(context, parseDictInfoJson(dictJsonStr.substring(index, dictJsonStr.length())));
                        dictJsonStr = dictInfoListToJson(dictInfoList);
                        KeyboardSettings.setDictionaryLocalInfo(dictJsonStr);
                    }
                    // Reached only when neither source had text; the bundled list object itself
                    // becomes the working list and is saved.
                    if (dictInfoList == null) {
                        dictInfoList = getAssetDictionaryList(context);
                        KeyboardSettings.setDictionaryLocalInfo(dictInfoListToJson(dictInfoList));
                    }
                }

                // Fills dictInfoMap from whichever list was built; cleanUnknownDictFiles later
                // deletes server-dir files whose names are missing from it.
                for (DictLocalInfo dictInfo : dictInfoList) {
                    if (!TextUtils.isEmpty(dictInfo.dictFileName)) {
                        dictInfoMap.put(dictInfo.dictFileName, dictInfo);
                    }
                }
                if (LogUtils.isEnabled(TAG)) {
                    Log.v(TAG, "default info list " + dictInfoListToJson(defaultDictInfoList));
                    Log.v(TAG, "info list " + dictInfoListToJson(dictInfoList));
                }
            }

        }
        
        return dictInfoList;
    }
}
