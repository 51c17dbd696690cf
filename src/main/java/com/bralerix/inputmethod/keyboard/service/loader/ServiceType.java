/*
 * Lists the loadable services, pairing each with its implementation class and with the thread on
 * which ServiceManager creates and starts it.
 */
package com.bralerix.inputmethod.keyboard.service.loader;

import com.bralerix.inputmethod.keyboard.settings.AnalyticsService;
import com.bralerix.inputmethod.keyboard.settings.CrashReporter;
import com.bralerix.inputmethod.keyboard.settings.EmojiKeyboardLoader;
import com.bralerix.inputmethod.keyboard.settings.KeyboardSettings;
import com.bralerix.inputmethod.keyboard.settings.LoaderLifecycle;

/**
 * 服务类型.
 */
public enum ServiceType {
    SERVICE_LOG(AnalyticsService.class, LoaderLifecycle.ThreadMode2.WORK_THREAD),
    SERVICE_FABRIC(CrashReporter.class, LoaderLifecycle.ThreadMode2.MAIN_THREAD),
    SERVICE_EMOJI(EmojiKeyboardLoader.class, LoaderLifecycle.ThreadMode2.WORK_THREAD),
    SERVICE_SETTING(KeyboardSettings.class, LoaderLifecycle.ThreadMode2.WORK_THREAD);

    private Class serviceClass;

    private LoaderLifecycle.ThreadMode2 threadType;

    ServiceType(Class service, LoaderLifecycle.ThreadMode2 thread) {
        serviceClass = service;
        threadType = thread;
    }

    /**
     * Calls the class's public no-argument constructor by reflection. Any exception is swallowed,
     * and null is returned in that case.
     */
    public <T extends LoaderLifecycle> T createInstance() {
        T instance = null;
        try {
            instance = (T) serviceClass.newInstance();
        } catch (Exception e) {
        }
        return instance;
    }

    public LoaderLifecycle.ThreadMode2 getThreadType() {
        return threadType;
    }
}
