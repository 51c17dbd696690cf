/*
 * Chooses and loads the native suggestion engine, and keeps the active engine in static state.
 * loadConfig parses engine.json from the assets into engineConfig, which getEngineVersion and
 * getDefaultEngineType read. useKikaEngine and useRnnEngine set engineType to KikaEngine and load
 * jni_kikaime. useRnnEngine also marks RNN as wanted and queues RnnLoader, which later loads
 * rnn_dict on the main looper and switches engineType to DLEngine. createEngine builds the
 * SuggestionEngine that matches engineType at the moment it is called.
 */
package com.android.inputmethod.core.engine;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.android.inputmethod.core.dictionary.DictionaryFacilitator;
import com.android.inputmethod.core.dictionary.DictionaryManager;
import com.android.inputmethod.core.engine2.HistorySuggestionEngine;
import com.android.inputmethod.core.engine2.RnnSuggestionEngine;
import com.android.inputmethod.core.engine2.SimpleSuggestionEngine;
import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.utils.LocaleUtils;
import com.bluelinelabs.logansquare.LoganSquare;
import com.nativelib.loader.NativeLibraryLoader;
import com.bralerix.IMEApplication;
import com.bralerix.inputmethod.keyboard.controller.InputController;
import com.bralerix.model.app.EngineConfig;
import com.bralerix.util.FileUtils;
import com.bralerix.util.LogUtils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EngineManager {
    /**
     * Null until loadConfig succeeds; while it is null, readers fall back to -1 or 0.
     */
    private static EngineConfig engineConfig;
    /**
     * Starts as GoogleEngine, for which isEngineReady is false. It is volatile so that a write
     * made by RnnLoader on the main looper is seen by reads on other threads.
     */
    private static volatile EngineType engineType = EngineType.GoogleEngine;
    /**
     * Only useRnnEngine sets this to DLEngine; it records that RNN is wanted, while engineType
     * changes only after rnn_dict actually loads.
     */
    private static volatile EngineType rnnEngineType = EngineType.GoogleEngine;

    /**
     * Returns the engineVersion of the first entry whose engineType matches. It returns -1 when
     * the config is not loaded, has no entries, or has no match.
     */
    public static int getEngineVersion(int engineType) {
        if (engineConfig != null && engineConfig.engineInfos != null) {
            for (final EngineConfig.EngineInfo info : engineConfig.engineInfos) {
                if (info.engineType == engineType) {
                    return info.engineVersion;
                }
            }
        }
        return -1;
    }

    /**
     * The locale is parsed, but getDefaultEngineType ignores it, so every locale name yields the
     * same configured default, or 0 before loadConfig succeeds.
     */
    public static int getEngineTypeByLocaleName(String localeName) {
        final Locale locale = LocaleUtils.toLocale(localeName);
        return getDefaultEngineType(locale);
    }

    /**
     * KikaEngine maps to HistorySuggestionEngine and DLEngine to RnnSuggestionEngine. Anything
     * else, including the initial GoogleEngine, maps to SimpleSuggestionEngine.
     */
    public static SuggestionEngine createEngine(
            Context context, DictionaryFacilitator facilitator
    ) {
        if (engineType == EngineType.KikaEngine) {
            return new HistorySuggestionEngine(context, facilitator);
        } else if (isDlEngine()) {
            return new RnnSuggestionEngine(context, facilitator);
        }
        return new SimpleSuggestionEngine(context, facilitator);
    }

    /**
     * On any parse or I/O failure the error is logged and engineConfig keeps its previous value.
     */
    public static void loadConfig(final Context context) {
        InputStream is = null;
        try {
            is = context.getAssets().open("engine.json");
            engineConfig = LoganSquare.parse(is, EngineConfig.class);
        } catch (Exception e) {
            LogUtils.logError("json parse error", e);
        } finally {
            FileUtils.closeQuietly((Closeable) is);
        }
    }

    private static void loadKikaEngine(final Context context, final boolean useRnn) {
        if (LogUtils.isEnabled("Engine")) {
            Log.v("Engine", "use kika engine");
        }
        // This load cancels any pending RnnLoader post, so the schedule below must come after it;
        // in the other order the new run would be dropped at once.
        loadNativeLibrary(context, "jni_kikaime");

        if (useRnn) {
            if (LogUtils.isEnabled("Engine")) {
                Log.v("Engine", "ready to load rnn.");
            }
            RnnLoader.instance.schedule(6000L);
        } else {
            RnnLoader.instance.cancel();
        }
    }

    public static boolean isDlEngine() {
        return engineType == EngineType.DLEngine;
    }

    /**
     * True when DictionaryManager returns a non-empty path for the locale with these fixed
     * arguments; a null or empty path gives false.
     */
    public static boolean hasSuggestions(final Context context, final Locale locale) {
        final String path = DictionaryManager.getInstance(context)
                .getDictionaryPath(locale, 9, 0);
        final boolean has = !TextUtils.isEmpty(path);
        return has;
    }

    /**
     * Returns false for a null locale, or when neither the active engine nor the wanted RNN engine
     * is DLEngine. Otherwise es_AR passes through the language list, while en_AU and pt_AO return
     * false.
     */
    public static boolean supportsRnnLocale(final Locale locale) {
        if (locale == null) {
            return false;
        }

        if (!isDlEngine() && !rnnEngineType.equals(EngineType.DLEngine)) {
            return false;
        }

        final String lang = locale.getLanguage();
        final String country = locale.getCountry();
        final boolean supportsEnUs = lang.equals("en") && country.equals("US");
        final boolean supportsEnGb = lang.equals("en") && country.equals("GB");
        final boolean supportsEsUs = lang.equals("es") && country.equals("US");
        final boolean supportsEsMx = lang.equals("es") && country.equals("MX");
        final boolean supportsPtPt = lang.equals("pt") && country.equals("PT");
        final boolean supportsPtBr = lang.equals("pt") && country.equals("BR");

        return (supportsEnUs ||
                        supportsEnGb ||
                        supportsEsUs ||
                        supportsEsMx ||
                        supportsPtPt ||
                        supportsPtBr) ||
                Arrays.asList("in", "ru", "tr", "fr", "it", "pl", "de", "es").contains(lang);
    }

    public static int getDefaultEngineType(final Locale locale) {
        if (engineConfig != null) {
            return engineConfig.defaultEngineType;
        }
        return 0;
    }

    public static void useKikaEngine(final Context context) {
        engineType = EngineType.KikaEngine;
        if (LogUtils.isEnabled("Engine")) {
            Log.v("Engine", "Use KikaEngine");
        }
        loadKikaEngine(context, false);
    }

    /**
     * Tries the system loader first and then NativeLibraryLoader. A second failure is only logged,
     * and the engineType already set by the caller stays as it is.
     */
    private static void loadNativeLibrary(final Context context, final String name) {
        try {
            System.loadLibrary(name);
        } catch (UnsatisfiedLinkError e) {
            try {
                NativeLibraryLoader.loadLibrary(context, name);
            } catch (Error ee) {
                LogUtils.logError("Could not load native latinime library " + name, ee);
            }
        }
        // Every library load through this method cancels a pending RNN run.
        RnnLoader.instance.cancel();
    }

    /**
     * True once either use method has run, since both set KikaEngine, and it stays true after the
     * switch to DLEngine.
     */
    public static boolean isEngineReady() {
        return engineType == EngineType.KikaEngine || isDlEngine();
    }

    /**
     * Queues the RNN load again only when RNN was requested but rnn_dict is not loaded yet, for
     * example after a failed or cancelled attempt.
     */
    public static void scheduleRnnLoad() {
        if (rnnEngineType.equals(EngineType.DLEngine) && !isDlEngine()) {
            RnnLoader.instance.schedule(6000L);
        }
    }

    public static void useRnnEngine(final Context context) {
        engineType = EngineType.KikaEngine;
        rnnEngineType = EngineType.DLEngine;
        if (LogUtils.isEnabled("Engine")) {
            Log.v("Engine", "Use KikaEngine rnn");
        }
        loadKikaEngine(context, true);
    }

    /**
     * Loads the RNN library on the main looper once enough memory is free.
     */
    private static class RnnLoader implements Runnable {
        private static final Handler handler = new Handler(Looper.getMainLooper());
        /**
         * A single shared instance, so removeCallbacks in cancel and schedule always targets the
         * one pending post.
         */
        private static final RnnLoader instance = new RnnLoader();
        private static final File logFile = new File(
                "/data/data/com.example.keyboard/rnn_dict_ldd_pos.log"
        );

        private long delayMillis = 0;

        /**
         * Returns if the log file is absent. Otherwise it reads the file line by line, skips empty
         * lines, matches each line against the pattern and ignores any IOException.
         */
        private void readRnnLog() {
            if (!logFile.exists()) {
                return;
            }
            // line format: a number, an optionally 0x-prefixed hex value, then the rest
            final Pattern pattern = Pattern.compile(
                    "^(\\d+)\\s+(0x)?([a-f0-9]+)\\s+(.*)$",
                    Pattern.CASE_INSENSITIVE
            );
            try {
                BufferedReader br = new BufferedReader(new InputStreamReader(
                        new FileInputStream(logFile))
                );
                try {
                    String line;
                    while ((line = br.readLine()) != null) {
                        if (TextUtils.isEmpty(line)) {
                            continue;
                        }
                        final Matcher matcher = pattern.matcher(line);
                        matcher.matches();
                    }
                } finally {
                    br.close();
                }
            } catch (IOException ignore) {
                // ignore
            }
        }

        public void cancel() {
            handler.removeCallbacks(this);
        }

        /**
         * Removing before posting keeps at most one pending run, so repeated calls restart the
         * timer instead of stacking runs.
         */
        public void schedule(final long delayMillis) {
            this.delayMillis = delayMillis;
            handler.removeCallbacks(this);
            handler.postDelayed(this, delayMillis);
        }

        @Override
        public void run() {
            // Without an application context the run ends with nothing requeued.
            final Context context = IMEApplication.getInstance();
            if (context == null) {
                return;
            }

            // Try to load RNN data
            final ActivityManager am = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null) {
                return;
            }

            final ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(memInfo);
            // Starting from 6000 ms, the delay doubles to 12000, 24000, 48000 ms and so on, capped
            // at 3600000 ms, which is one hour.
            if (memInfo.availMem < 52428800L) { // 50 MB
                schedule(Math.min(
                        60 * 60 * 1000,  // 1 hr
                        delayMillis * 2
                ));
            } else {
                try {
                    if (LogUtils.isEnabled("Engine")) {
                        Log.v("Engine", "use rnn engine");
                    }
                    try {
                        // An Error from NativeLibraryLoader, unlike in loadNativeLibrary, escapes
                        // to the outer catch, so engineType is not changed.
                        readRnnLog();
                        try {
                            System.loadLibrary("rnn_dict");
                        } catch (UnsatisfiedLinkError e) {
                            NativeLibraryLoader.loadLibrary(context, "rnn_dict");
                        }
                    } finally {
                        // Runs whether the load succeeded or threw, so the log file is removed
                        // after every attempt.
                        logFile.delete();
                    }
                    // Reached only when rnn_dict loaded; a load failure goes to the catch below.
                    engineType = EngineType.DLEngine;
                    // Dictionaries are reloaded only while the IME instance exists, so the running
                    // keyboard picks up the new engine.
                    if (LatinIME.getInstance() != null) {
                        InputController.getInstance().reloadDictionary();
                        InputController.getInstance().getDictionaryFacilitator()
                                .reloadDictionary("main");
                    }
                } catch (Error e) {
                    LogUtils.logError("Could not load native rnn library rnn_dict", e);
                }
            }
        }
    }
}
