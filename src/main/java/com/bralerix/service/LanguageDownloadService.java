/*
 * Downloads language-pack archives and installs their keyboard layouts and dictionary, reporting
 * each step through local broadcasts. A DOWNLOAD_LANGUAGE intent makes startDownload create one
 * DownloadTask per URL, attach a LanguageDownloadListener that turns download events into status
 * and progress broadcasts, and queue the task. On completion the listener starts a
 * LanguageInstallTask that checks the archive's MD5, extracts it and moves its files into place.
 * Tasks and listeners are shared through LanguageManager maps keyed by URL. Download errors,
 * pauses and failed installs all go through reportFailure, which detaches the listener, deletes
 * the locale's files and clears the download state.
 */
package com.bralerix.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.android.inputmethod.core.dictionary.DictionaryFileHelper;
import com.android.inputmethod.core.dictionary.DictionaryManager;
import com.bluelinelabs.logansquare.LoganSquare;
import com.bralerix.IMEApplication;
import com.bralerix.language.LanguageDownloadNotifier;
import com.bralerix.language.LanguageManager;
import com.bralerix.download.DownloadInfo;
import com.bralerix.download.DownloadListener;
import com.bralerix.download.DownloadManager;
import com.bralerix.download.DownloadTask;
import com.bralerix.inputmethod.keyboard.KeyboardDefinition;
import com.bralerix.inputmethod.keyboard.KeyboardFileDirs;
import com.bralerix.model.app.DictDownloadData;
import com.bralerix.subtype.KeyboardSubtype;
import com.bralerix.subtype.SubtypeContainer;
import com.bralerix.util.FileUtils;
import com.bralerix.util.HashNames;
import com.bralerix.util.LogUtils;

import im.amomo.andun7z.AndUn7z;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

public class LanguageDownloadService extends Service {

    private static final String TAG = "LanguageDownloadService";

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Only the two actions below are handled; any other action, or a null intent or action, falls
     * through to the default result.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            if (action != null) {
                switch (action) {
                    case "com.nordara.action.DOWNLOAD_LANGUAGE":
                        final String urlLg = intent.getStringExtra("url");
                        final String local = intent.getStringExtra("locale");
                        // A missing url or locale is reported at once as status 6, echoing
                        // whichever extras were given, and no task is created.
                        if (TextUtils.isEmpty(urlLg) || TextUtils.isEmpty(local)) {
                            broadcastStatus(6, local, urlLg);
                        } else {
                            startDownload(urlLg, local);
                        }
                        break;
                    case "com.nordara.action.DOWNLOAD_CANCEL_LANGUAGE":
                        final String url = intent.getStringExtra("url");
                        // Cancelling needs only the url; an empty one is ignored.
                        if (!TextUtils.isEmpty(url)) {
                            cancelDownload(url);
                        }
                        break;
                }
            }
        }
        // The default Service result lets the system restart the service with a null intent, which
        // the checks above skip.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * While a URL already has a task in LanguageManager, that task is returned, so a repeated
     * request does not start a second download. New tasks save to the locale's archive file, the
     * same path the installer later reads.
     */
    private DownloadTask startDownload(String url, String local) {
        final LanguageManager languageManager = LanguageManager.getInstance();
        DownloadTask task = languageManager.getDownloadTasks().get(url);
        if (task != null) {
            return task;
        }

        DownloadManager downloadManager = DownloadManager.getInstance();
        File cacheDir = FileUtils.getArchiveFile(IMEApplication.getInstance(), local);
        task = downloadManager.createTask(url, cacheDir.getAbsolutePath());
        task.setThreadPriority(Thread.MIN_PRIORITY);
        // Strips any LanguageDownloadListener from the task so the only one left is the per-URL
        // listener attached next.
        detachListeners(task);
        // An existing listener for the URL is reused rather than replaced; removeListener drops
        // the entry when the download succeeds or fails.
        DownloadListener listener = languageManager.getDownloadListeners().get(url);
        if (listener == null) {
            listener = new LanguageDownloadListener(url, local);
            languageManager.getDownloadListeners().put(url, listener);
        }
        task.addListener(listener);
        // A notification listener is added only when subtypes are loaded and one matches the
        // locale; otherwise the download runs without one.
        if (SubtypeContainer.isInitialized()) {
            SubtypeContainer container = SubtypeContainer.getInstance();
            KeyboardSubtype subtype = container.findSubtypeByLocale(local);
            LanguageDownloadNotifier notifierListener = null;
            if (subtype != null) {
                notifierListener = new LanguageDownloadNotifier(subtype.getDisplayName());
                task.addListener(notifierListener);
            }
        }
        // The task is recorded under its URL so later starts, cancels and cleanup can find it.
        downloadManager.addTask(task);
        languageManager.getDownloadTasks().put(url, task);
        return task;
    }

    /**
     * Detach LanguageDownloadListener from download task.
     */
    private static void detachListeners(DownloadTask task) {
        if (task == null) {
            return;
        }
        // Other listener kinds, such as LanguageDownloadNotifier, stay attached.
        List<DownloadListener> listeners = task.getListeners();
        if (listeners != null) {
            for (DownloadListener listener : listeners) {
                if (listener instanceof LanguageDownloadListener) {
                    task.removeListener(listener);
                }
            }
        }
    }

    /**
     * An unknown URL does nothing. Otherwise the task is removed from the download manager, and
     * the install task of the first LanguageDownloadListener found is cancelled if it has one. The
     * URL's download state is then cleared.
     */
    private void cancelDownload(String url) {
        final LanguageManager languageManager = LanguageManager.getInstance();
        DownloadTask task = languageManager.getDownloadTasks().get(url);
        if (task != null) {
            DownloadManager.getInstance().removeTask(task);
            List<DownloadListener> listeners = task.getListeners();
            if (listeners != null) {
                for (DownloadListener l : listeners) {
                    if (l instanceof LanguageDownloadListener) {
                        LanguageDownloadListener listener = (LanguageDownloadListener) l;
                        listener.cancelTask();
                        break;
                    }
                }
            }
            languageManager.removeDownloadState(url);
        }
    }

    // 通过LocalBroadcastManager发送的下载进度
    private static void broadcastProgress(String url, String local, int progress) {
        Intent intent = new Intent();
        intent.setAction("com.nordara.action.DOWNLOAD_PROGRESS_CHANGED_LANGUAGE");
        // Progress broadcasts always carry status 2 with a 0 to 100 value. Download events give 0
        // to 90, then the installer sends 95 after extraction and 100 when done.
        intent.putExtra("status", 2);
        intent.putExtra("progress", progress);
        intent.putExtra("url", url);
        intent.putExtra("locale", local);

        LocalBroadcastManager.getInstance(IMEApplication.getInstance()).sendBroadcast(intent);
    }

    /**
     * Status codes are passed through as given. This class itself sends 6 for bad input or a
     * failed install and 5 after a successful install, while listener events forward the
     * DownloadInfo status.
     */
    private static void broadcastStatus(int status, String locale, String url) {
        Intent intent = new Intent();
        intent.setAction("com.nordara.action.DOWNLOAD_STATUS_CHANGED_LANGUAGE");
        intent.putExtra("status", status);
        intent.putExtra("url", url);
        intent.putExtra("locale", locale);

        LocalBroadcastManager.getInstance(IMEApplication.getInstance()).sendBroadcast(intent);
    }

    /**
     * Detaches the URL's listener from its task when a task exists, and drops the listener entry
     * either way, so a later startDownload creates a fresh listener.
     */
    private static void removeListener(String url) {
        final LanguageManager languageManager = LanguageManager.getInstance();
        DownloadTask task = languageManager.getDownloadTasks().get(url);
        DownloadListener listener = languageManager.getDownloadListeners().get(url);
        if (task != null)
            task.removeListener(listener);
        languageManager.getDownloadListeners().remove(url);
    }

    private static void reportFailure(int status, String locale, String url) {
        // Order: stop further events to the listener, delete the partial archive and extracted
        // folder, tell receivers, then clear the URL's state.
        removeListener(url);
        deleteLanguageFiles(locale);
        broadcastStatus(status, locale, url);
        final LanguageManager languageManager = LanguageManager.getInstance();
        languageManager.removeDownloadState(url);
    }

    private static void deleteLanguageFiles(String locale) {
        // Both paths derive from the locale, so an empty one deletes nothing.
        if (TextUtils.isEmpty(locale)) {
            return;
        }
        File cacheFile = FileUtils.getArchiveFile(IMEApplication.getInstance(), locale);
        File languageFile = FileUtils.getFilesLanguageFile(IMEApplication.getInstance(), locale);
        FileUtils.deleteExistingFile(cacheFile);
        FileUtils.deleteRecursively(languageFile);
    }

    /**
     * Inner class holding the URL and locale of one download. Its task field stays null until the
     * download completes, then holds the install step so cancelTask can reach it.
     */
    private class LanguageDownloadListener implements DownloadListener {

        private final String locale;
        private final String url;

        private LanguageInstallTask task;

        public LanguageDownloadListener(String url, String locale) {
            this.locale = locale;
            this.url = url;
        }

        public void cancelTask() {
            if (null != this.task) {
                // cancel(true) may interrupt the worker thread; doInBackground also checks
                // isCancelled before starting and after extraction.
                this.task.cancel(true);
            }
        }

        @Override
        public void onPending(DownloadInfo info) {
            // Status events forward the DownloadInfo status and URL unchanged, paired with this
            // listener's locale.
            broadcastStatus(info.getStatus(), locale, info.getUrl());
        }

        @Override
        public void onReady(DownloadTask task, DownloadInfo info) {
            broadcastStatus(info.getStatus(), locale, info.getUrl());
        }

        @Override
        public void onError(DownloadTask task, DownloadInfo info, int error) {
            reportFailure(info.getStatus(), locale, info.getUrl());
        }

        @Override
        public void onStart(DownloadInfo info) {
            broadcastStatus(info.getStatus(), locale, info.getUrl());
        }

        @Override
        public void onPause(DownloadTask task, DownloadInfo info) {
            // A pause is handled as a failure: any install in progress is cancelled, and the files
            // and state are cleared as for an error.
            cancelTask();
            reportFailure(info.getStatus(), locale, info.getUrl());
        }

        @Override
        public void onProgress(DownloadInfo info) {
            // the download covers the first 90% of the overall progress
            int progress = (int) (0.9 * info.getProgress());
            // The cast truncates: a reported 50 becomes 45, and 99 becomes 89 (0.9 times 99 is
            // 89.1).
            broadcastProgress(url, locale, progress);
        }

        @Override
        public void onComplete(DownloadTask task, DownloadInfo info) {
            // Runs on the shared thread pool rather than AsyncTask's default serial executor, so
            // installs for different languages need not wait on one another.
            this.task = new LanguageInstallTask(locale, url);
            this.task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Static nested class, so it keeps no reference to the service; it reaches shared state only
     * through static helpers and singletons.
     */
    static class LanguageInstallTask extends AsyncTask<Void, Void, Boolean> {

        private String locale;
        private String url;

        LanguageInstallTask(String locale, String url) {
            this.locale = locale;
            this.url = url;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            // Runs on the main thread after doInBackground, which never returns null, so the
            // unboxing cannot throw. AsyncTask calls onCancelled instead of this method for a
            // cancelled task, so a cancelled install reports no failure here.
            if (success) {
                KeyboardDefinition.refresh();
            } else {
                reportFailure(6, locale, url);
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            if (isCancelled()) {
                return false;
            }
            if (TextUtils.isEmpty(locale)) {
                if (LogUtils.isLoggable(TAG)) {
                    Log.e(TAG, "success: mLocale null");
                }
                return false;
            }

            final File cacheFile = FileUtils.getArchiveFile(IMEApplication.getInstance(), locale);
            final File saveFolder = FileUtils.getFilesLanguageFile(IMEApplication.getInstance(), locale);

            LogUtils.log(TAG, new LogUtils.LogMessageSupplier() {
                @Override
                public String getMessage() {
                    return String.format("cacheFile:%1$s, saveFolder:%2$s", cacheFile, saveFolder);
                }
            });

            // check 7z file MD5 value
            String md5ValueInFile = HashNames.computeMd5(cacheFile);
            // The expected hash comes from LanguageManager for this locale; a mismatch stops
            // before anything is extracted.
            final LanguageManager languageManager = LanguageManager.getInstance();
            String md5ValueInServer = languageManager.getCheckValue(locale);
            if (!TextUtils.equals(md5ValueInFile, md5ValueInServer)) {
                if (LogUtils.isLoggable(TAG)) {
                    // The log labels the expected value as real and the computed one as wrong.
                    Log.e(TAG, String.format("check md5 value language 7z file failed, real value:%1$s, wrong value:%2$s", md5ValueInServer, md5ValueInFile));
                }
                return false;
            }

            // extract 7z file to its own directory
            int result = AndUn7z.a(cacheFile.getAbsolutePath(), saveFolder.getAbsolutePath());
            // Any nonzero result ends the install as a failure.
            if (result != 0) {
                if (LogUtils.isLoggable(TAG)) {
                    Log.e(TAG, "un7z language file failed, error=" + result);
                }
                return false;
            }

            // Checked again after extraction, so a cancel during that step stops before files are
            // moved into the keyboard and dictionary locations.
            if (isCancelled()) {
                return false;
            }

            broadcastProgress(url, locale, 95);

            // find layout and dict directory
            final File[] dirs = saveFolder.listFiles();
            // The archive must extract to top-level directories named layout and dict;
            // non-directories, empty directories and other names are ignored.
            if (dirs == null || dirs.length == 0) {
                return false;
            }
            File layoutDir = null;
            File dictDir = null;
            for (File file : dirs) {
                if (file == null || !file.isDirectory() || file.listFiles().length <= 0) {
                    continue;
                }
                String name = file.getName();
                if (TextUtils.equals("layout", name)) {
                    layoutDir = file;
                } else if (TextUtils.equals("dict", name)) {
                    dictDir = file;
                }
            }

            // check layout and dict directory
            if (layoutDir == null || dictDir == null) {
                return false;
            }

            // move layout files to the keyboard directory
            File[] layoutFiles = layoutDir.listFiles();
            // Every entry in layout is moved into the keyboard directory under its own name; the
            // first move that fails stops the install.
            if (layoutFiles == null || layoutFiles.length == 0) {
                return false;
            }
            File layoutDstDir = KeyboardFileDirs.getKeyboardDir(IMEApplication.getInstance());
            for (File layoutFile : layoutFiles) {
                if (!FileUtils.moveFile(layoutFile, new File(layoutDstDir, layoutFile.getName()), true)) {
                    return false;
                }
            }

            // move dict file to its dictionary path
            File[] dictFiles = dictDir.listFiles();
            // dict_info.json is the descriptor and every other entry is taken as the data file.
            // With several such files the last one listed wins, and listFiles gives no fixed
            // order.
            if (dictFiles == null || dictFiles.length == 0) {
                return false;
            }
            File dictInfoFile = null;
            File dictDatFile = null;
            for (File dictFile : dictFiles) {
                if (TextUtils.equals("dict_info.json", dictFile.getName())) {
                    dictInfoFile = dictFile;
                } else {
                    dictDatFile = dictFile;
                }
            }
            if (dictInfoFile == null || dictDatFile == null) {
                return false;
            }

            // Any read or parse exception fails the install; the stream is closed on both paths.
            FileInputStream fis = null;
            DictDownloadData dictData = null;
            try {
                fis = new FileInputStream(dictInfoFile);
                dictData = LoganSquare.parse(fis, DictDownloadData.class);
            } catch (Exception e) {
                return false;
            } finally {
                FileUtils.closeQuietly(fis);
            }
            if (dictData == null) {
                return false;
            }
            // The data file's destination is derived from the parsed descriptor, not from the
            // archive layout.
            String dictServerPath = DictionaryFileHelper.getServerDictPath(IMEApplication.getInstance(), dictData);
            if (!FileUtils.moveFile(dictDatFile, new File(dictServerPath), true)) {
                return false;
            }
            // The dictionary manager is told before receivers see completion.
            DictionaryManager.getInstance(IMEApplication.getInstance()).onDictionaryDownloaded(dictData);

            // These broadcasts are sent from the worker thread, before onPostExecute refreshes
            // KeyboardDefinition.
            broadcastProgress(url, locale, 100);
            broadcastStatus(5, locale, url);

            // What is left of the extracted folder, and the archive, are removed only after every
            // file is in place.
            FileUtils.deleteRecursively(saveFolder);
            FileUtils.deleteExistingFile(cacheFile);

            // Success clears the listener and download state as a failure does, and also removes
            // the locale from the languages needing an update.
            removeListener(url);
            LanguageManager lm = LanguageManager.getInstance();
            lm.removeDownloadState(url);
            lm.removeNeedUpdateLanguage(IMEApplication.getInstance(), locale);
            return true;
        }
    }
}
