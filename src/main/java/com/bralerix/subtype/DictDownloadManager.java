/*
 * Fetches dictionary metadata from the server and queues dictionary archive downloads, and
 * throttles both with counters held in one shared singleton. checkUpdates collects locales from
 * the active subtypes and languages on a background thread and calls downloadDict for each engine
 * type. downloadDict applies the fetch-failure limit and calls fetchDictInfo, which reads the
 * local dictionary version and posts the request to the main looper. requestDictInfo skips URLs
 * that are still within their server-given max-age. When the server has a newer version, it either
 * hands the data to a callback or, with no callback, passes it to startDownload, whose default
 * DictDownloadListener installs the file and reports failures back through recordDownloadFailure.
 */
package com.bralerix.subtype;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.android.inputmethod.core.dictionary.DictionaryFileHelper;
import com.android.inputmethod.core.dictionary.DictionaryInfoHelper;
import com.android.inputmethod.core.engine.EngineManager;
import com.android.inputmethod.latin.utils.LocaleUtils;
import com.bralerix.IMEApplication;
import com.bralerix.download.DownloadListener;
import com.bralerix.download.DownloadManager;
import com.bralerix.download.DownloadTask;
import com.bralerix.inputmethod.keyboard.settings.AnalyticsService;
import com.bralerix.inputmethod.keyboard.service.loader.ServiceManager;
import com.bralerix.inputmethod.keyboard.service.loader.ServiceType;
import com.bralerix.model.app.DictDownloadData;
import com.bralerix.model.app.DictDownloadInfo;
import com.bralerix.model.app.DictLocalInfo;
import com.bralerix.model.app.ResultData;
import com.bralerix.request.RequestManager;
import com.bralerix.util.LogUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;

/**
 * Dictionary Downloads
 */
public class DictDownloadManager {

    private static final String TAG = LogUtils.getTag("DictDownload");

    /**
     * Created eagerly and shared by every caller, so all counters and timestamps below apply
     * across the whole process.
     */
    private static DictDownloadManager instance = new DictDownloadManager();
    /**
     * lastFetchTime marks the start of the current fetch-throttling window, and fetchFailCount
     * counts failed responses within it; downloadDict reads both.
     */
    private int fetchFailCount = 0;
    private long lastFetchTime = 0;
    /**
     * Both maps are keyed by the full request URL string: lastRequestTimes holds when each URL was
     * last sent, and cacheMaxAges holds the max-age in milliseconds parsed from that URL's last
     * answered response.
     */
    private Map<String, Long> lastRequestTimes = new HashMap<>();
    private Map<String, Long> cacheMaxAges = new HashMap<>();

    /**
     * Uses the same window scheme as the fetch counters, applied to downloads in
     * startDownloadInternal; recordDownloadFailure raises the count.
     */
    private int downloadFailCount = 0;
    private long lastDownloadTime = 0;

    /**
     * Wall-clock time of the last accepted checkUpdates call, used to space checks at least ten
     * minutes apart.
     */
    private long lastUpdateCheckTime = 0;

    public static DictDownloadManager getInstance() {
        return instance;
    }

    /**
     * Network request callback
     */
    public interface FetchCallback {
        /**
         * Success
         *
         * @param data result
         */
        void onSuccess(DictDownloadData data);

        /**
         * Failed
         *
         * @param type Error type
         */
        void onError(int type);
    }

    /**
     * Request dictionary information list
     */
    private void requestDictInfo(Call call, final FetchCallback callback, final int localVersion) {
        // A URL is skipped only when both maps hold it, which means an earlier response carried a
        // parseable Cache-Control header. For example, with a last request at t and a stored
        // max-age of 600000 ms, a call at t+300000 ms ends here with onError(0) and no network
        // request.
        final String rawUrl = call.request().url().toString();
        long currentTime = System.currentTimeMillis();
        if (lastRequestTimes.containsKey(rawUrl)
                && cacheMaxAges.containsKey(rawUrl)) {
            Long lastTime = lastRequestTimes.get(rawUrl);
            if (lastTime != null
                    && currentTime - lastTime < cacheMaxAges.get(rawUrl)) {
                if (callback != null) {
                    callback.onError(0);
                }
                return;
            }
        }
        // The time is recorded before the call is sent, so a request that later fails still counts
        // as the last request for this URL.
        lastRequestTimes.put(rawUrl, currentTime);
        call.enqueue(new retrofit2.Callback<ResultData<DictDownloadData>>() {
            @Override
            public void onResponse(Call<ResultData<DictDownloadData>> call,
                    retrofit2.Response<ResultData<DictDownloadData>> response) {
                // A missing body counts toward the fetch-failure limit in downloadDict.
                if (response == null || response.body() == null) {
                    fetchFailCount++;
                    if (callback != null) {
                        callback.onError(1);
                    }
                    return;
                }
                // A non-zero server error code is counted, but processing continues with whatever
                // data the body carries.
                if (response.body().errorCode != 0) {
                    fetchFailCount++;
                }
                DictDownloadData data = response.body().data;
                if (LogUtils.isDebug(TAG) && data != null) {
                    Log.v(TAG, " fetchDictInfoInternal " + data.toString());
                }
                // Only a server version newer than the local one triggers a download. With a
                // callback, the caller decides what to do, and the method returns before the cache
                // header is read, so callback requests never store a max-age.
                if (data != null && data.needDown == 1 && data.dictInfo != null
                        && data.dictInfo.version > localVersion) {
                    if (callback != null) {
                        callback.onSuccess(data);
                        return;
                    } else {
                        //There is an update, which is directly added to the download queue.
                        startDownload(data, null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(0);
                        return;
                    }
                }
                // Takes the first comma-separated Cache-Control directive and the number after
                // '=': for example, 'max-age=600, public' gives 600 s, stored as 600000 ms. A
                // first directive without '=' is ignored, and a non-numeric value is caught and
                // logged.
                try {
                    String cacheControl = response.headers().get("Cache-Control");
                    if (!TextUtils.isEmpty(cacheControl)) {
                        String maxAge = cacheControl.split(",")[0];
                        if (!TextUtils.isEmpty(maxAge)) {
                            String[] split1 = maxAge.split("=");
                            if (split1 != null && split1.length > 1) {
                                long interval = Long.parseLong(split1[1].trim()) * 1000L;
                                cacheMaxAges.put(call.request().url().toString(), interval);
                            }
                        }
                    }
                } catch (Exception e) {
                    LogUtils.logException(e);
                }
            }

            @Override
            public void onFailure(Call<ResultData<DictDownloadData>> call,
                    Throwable t) {
                // A transport failure reports error type 1, the same as an empty body, but it does
                // not increment fetchFailCount.
                if (callback != null) {
                    callback.onError(1);
                }
            }
        });
    }

    /**
     * Request lexicon information
     *
     * @param engineType Engine type
     * @param dictType   Dictionary type
     * @param locale     language
     */
    public void downloadDict(int engineType, int dictType, String locale) {
        if (LogUtils.isDebug(TAG)) {
            Log.v(TAG, String.format(
                    "downloadDict : engine type : %d , dict type is %d, locale is %s ",
                    engineType, dictType, locale.toString()));
        }
        // The throttle window is 28800000 ms (eight hours). The first call after the window
        // expires resets the failure count. Within a window, once four or more fetches have
        // failed, further calls are dropped. For example, if four failures follow a window opened
        // at t, a call at t+1h returns here, while a call at t+8h opens a new window.
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastFetchTime >= 28800000L) {
            lastFetchTime = currentTime;
            fetchFailCount = 0;
        } else if (fetchFailCount > 3) {
            return;
        }
        // No callback is passed, so a newer version found by requestDictInfo goes straight to the
        // download queue.
        fetchDictInfo(engineType, dictType, locale, null);
    }

    /**
     * Collects the request parameters: whether the dictionary experiment is available to the
     * analytics service, the engine version and, when a local dictionary exists, its locale,
     * version and experiment flag. Without a local dictionary, the requested locale and version 0
     * are sent, so any server version counts as newer.
     */
    public void fetchDictInfo(int engineType, int dictType, final String locale,
                               final FetchCallback callback) {
        if (LogUtils.isDebug(TAG)) {
            Log.v(TAG, String.format(
                    "fetchDictInfo : engine type : %d , dict type is %d, locale is %s ", engineType,
                    dictType, locale.toString()));
        }
        final int signalABTest = ((AnalyticsService) ServiceManager
                .get(ServiceType.SERVICE_LOG))
                .isAvailable("ab_dictionary")
                ? 1 : 0;
        final int engineVersion = EngineManager.getEngineVersion(engineType);
        int localVersion = 0;
        String usingLocale = locale;
        int isAbtestDict = 0;
        DictLocalInfo dictInfo = DictionaryInfoHelper.getDictionaryInfo(
                IMEApplication.getInstance(), engineType,
                dictType, LocaleUtils.toLocale(locale));
        if (dictInfo != null) {
            usingLocale = dictInfo.usingLocale;
            localVersion = dictInfo.version;
            isAbtestDict = dictInfo.isABTestDict;
        }
        final Call call = RequestManager.getInstance().getApiService()
                .fetchDictInfo(locale, usingLocale,
                        localVersion, engineType,
                        engineVersion, dictType, signalABTest, isAbtestDict,
                        1);
        final int version = localVersion;
        // The call is only built here. requestDictInfo runs on the main looper, so the cache check
        // and the lastRequestTimes update happen on the main thread even when fetchDictInfo is
        // called from the update-check thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                requestDictInfo(call, callback, version);
            }
        });
    }

    /**
     * This public entry point keeps the download-failure limit in force.
     */
    public void startDownload(DictDownloadData data, DownloadListener[] listeners) {
        startDownloadInternal(data, listeners, false);
    }

    /**
     * Create new download task
     *
     * @param ignoreFailCount Whether to skip the limit on repeated failed downloads
     */
    public void startDownloadInternal(DictDownloadData data,
            DownloadListener[] listeners,
            boolean ignoreFailCount) {
        // Uses the same eight-hour window as fetches. The failure limit only stops calls whose
        // listeners array is null, so a caller that passes listeners can still download after four
        // failures.
        if (!ignoreFailCount) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastDownloadTime >= 28800000L) {
                lastDownloadTime = currentTime;
                downloadFailCount = 0;
            } else if (downloadFailCount > 3
                    && listeners == null) {
                return;
            }
        }
        DictDownloadInfo dictInfo = data.dictInfo;
        DownloadTask task = DownloadManager.getInstance()
                .findTask(dictInfo.downloadUrl);
        if ((task != null) && (task.getInfo().getStatus() == 2)) {
            // A task for this URL in status 2 is left alone
            return;
        }
        // The archive is written to this path, and DictInstallTask later reads it back through the
        // task's destination path.
        String downloadFilePath = DictionaryFileHelper.getArchivePath(
                IMEApplication.getInstance(), data);
        task = DownloadManager.getInstance()
                .createTask(dictInfo.downloadUrl, downloadFilePath);
        if (listeners == null || listeners.length == 0) {
            // Default listener installs the dictionary once downloaded
            task.addListener(new DictDownloadListener(data));
        } else {
            // Supplied listeners replace the default one, so installation happens only if one of
            // them performs it, as DictNotificationListener does through its DictDownloadListener
            // parent.
            for (DownloadListener listener : listeners) {
                task.addListener(listener);
            }
        }
        DownloadManager.getInstance().enqueue(task);
    }

    /**
     * Check update
     */
    public void checkUpdates() {
        // Skips the call if the last check was within ten minutes in either direction, so a clock
        // set back by less than ten minutes also skips.
        if (Math.abs(System.currentTimeMillis() - lastUpdateCheckTime) <= 1000 * 60 * 10) {
            return;
        }
        lastUpdateCheckTime = System.currentTimeMillis();
        // Runs on its own thread; the fetches it triggers post their network calls to the main
        // looper.
        Thread updateCheckThread = new Thread() {
            @Override
            public void run() {
                super.run();
                // The set removes duplicates, so each locale is fetched once per engine type even
                // when several subtypes share it.
                Set<String> updateLocaleSet = new HashSet<>();
                Set<String> autoCorrectionSet = new HashSet<>();
                // Subtype locales are gathered only after SubtypeContainer is initialized, but
                // active languages are read below in every case.
                if (SubtypeContainer.isInitialized()) {
                    for (KeyboardSubtype subtype : SubtypeContainer
                            .getInstance().getActiveSubtypes()) {
                        if (subtype.getLocaleString() == null) {
                            continue;
                        }
                        updateLocaleSet.add(subtype.getLocaleString());
                        KeyboardSubtype equivalentSubtype = SubtypeContainer
                                .getInstance().getEquivalentSubtype(subtype);
                        // When the subtype has a different equivalent, the equivalent's locale is
                        // also checked for updates.
                        if (equivalentSubtype != null && equivalentSubtype != subtype
                                && equivalentSubtype.getLocaleString() != null) {
                            updateLocaleSet.add(equivalentSubtype.getLocaleString());
                        }
                    }
                }
                for (String locale : SubtypeContainer.getInstance().getActiveLanguages()) {
                    updateLocaleSet.add(locale);
                }
                for (String locale : updateLocaleSet) {
                    // Each locale is checked for dictionary type 0 under its own engine type and
                    // under engine type 3. It is also checked under type 9 when the engine
                    // supports the locale for RNN. Every call still goes through the fetch-failure
                    // limit in downloadDict.
                    int type = EngineManager.getEngineTypeByLocaleName(locale);
                    DictDownloadManager.this.downloadDict(type, 0, locale);
                    DictDownloadManager.this.downloadDict(3, 0, locale);
                    if (EngineManager.supportsRnnLocale(LocaleUtils.toLocale(locale))) {
                        DictDownloadManager.this.downloadDict(9, 0, locale);
                    }
                }
            }
        };
        updateCheckThread.start();
    }

    /**
     * Record download failure
     */
    public void recordDownloadFailure() {
        // Called by DictDownloadListener.onError and by DictInstallTask on a failed install; the
        // count feeds the limit in startDownloadInternal.
        downloadFailCount++;
    }
}
