/*
 * Runs once when the app process starts. It first stores the application in a static field and
 * creates a handler on the main looper; everything initialized later, such as LanguageManager and
 * LanguageDownloadNotifier, reads the application back through those static accessors. It then
 * initializes the subsystems in a fixed order: the EventBus default instance with the generated
 * subscriber index, networking, the config caches, themes and backgrounds, dictionary unpacking,
 * engine selection, and finally the log, crash-report and settings services.
 */
package com.bralerix;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.multidex.MultiDexApplication;

import com.android.inputmethod.core.dictionary.DictionaryManager;
import com.android.inputmethod.core.engine.EngineManager;
import com.bralerix.eventbus.EventBusIndex;
import com.bralerix.background.BackgroundManager;
import com.bralerix.background.ThemeManager;
import com.bralerix.inputmethod.keyboard.config.AppConfigCache;
import com.bralerix.inputmethod.keyboard.config.KeyConfigCache;
import com.bralerix.inputmethod.keyboard.service.loader.ServiceManager;
import com.bralerix.inputmethod.keyboard.service.loader.ServiceType;
import com.bralerix.request.RequestManager;

import org.greenrobot.eventbus.EventBus;

/**
 * <pre>
 *     desc   : 输入法Application
 * </pre>
 */
public class IMEApplication extends MultiDexApplication {

    /**
     * Set only in onCreate, so getContext and getInstance return null to any code that runs before
     * the application is created.
     */
    private static IMEApplication sInstance;
    /**
     * Bound to the main looper, so a Runnable posted through it from any thread runs on the UI
     * thread.
     */
    private static Handler sMainHandler;

    public static Context getContext() {
        return sInstance;
    }

    public static IMEApplication getInstance() {
        return sInstance;
    }

    public static Handler getMainHandler() {
        return sMainHandler;
    }


    @Override
    public void onCreate() {
        super.onCreate();

        long initStartTime = SystemClock.elapsedRealtime();
        // Must be assigned before the calls below, because code they reach may call
        // IMEApplication.getInstance() and would get null otherwise.
        sInstance = this;
        sMainHandler = new Handler(Looper.getMainLooper());

        // installDefaultEventBus makes EventBus.getDefault() return a bus built with this index,
        // and EventBus throws if a default bus already exists. So this must run before anything
        // calls EventBus.getDefault().
        EventBus.builder().addIndex(new EventBusIndex()).installDefaultEventBus();

        RequestManager.getInstance().init(this);

        // Remote config: fetched at start, then again by a later call once a day has passed.
        AppConfigCache.getInstance().refreshIfExpired();
        KeyConfigCache.getInstance().refreshIfExpired();

        ThemeManager.getInstance().init(this);

        // 初始化背景
        BackgroundManager.getInstance().initialize(this);

        // 初始化字典
        DictionaryManager.getInstance(this).unzipAllDictionariesAsync();
        // The engine: the RNN one where engine.json lists an RNN model (type 9), else the Kika one.
        EngineManager.loadConfig(this);
        if (EngineManager.getEngineVersion(9) > 0) {
            EngineManager.useRnnEngine(this);
        } else {
            EngineManager.useKikaEngine(this);
        }

        // 调度服务
        ServiceManager serviceManager = ServiceManager.getInstance();
        // Three services are started, in this order: log, then Fabric, then settings.
        serviceManager.dispatch(ServiceType.SERVICE_LOG);
        serviceManager.dispatch(ServiceType.SERVICE_FABRIC);
        serviceManager.dispatch(ServiceType.SERVICE_SETTING);

    }

}
