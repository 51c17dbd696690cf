/*
 * Creates each ServiceType's LoaderLifecycle once and keeps it in a process-wide map. A service is
 * created either on demand through get, on the caller's thread, or ahead of time through dispatch.
 * dispatch posts a create message to the main or worker thread chosen by the type. After a service
 * is created, its start is scheduled ten seconds later on that same thread.
 */
package com.bralerix.inputmethod.keyboard.service.loader;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.format.DateUtils;

import com.bralerix.inputmethod.keyboard.settings.LoaderLifecycle;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 管理Service的生命周期
 */

public class ServiceManager {

    /**
     * Holds one instance per type. The concurrent map lets lookup read without the lock while
     * create writes under it.
     */
    private Map<ServiceType, LoaderLifecycle> services;

    private static ServiceManager instance;

    private ServiceManager() {
        services = new ConcurrentHashMap<>();

        HandlerThread workerThread = new HandlerThread("work_thread");
        workerThread.start();
        workHandler = new ThreadHandler(workerThread.getLooper());
        mainHandler = new ThreadHandler(Looper.getMainLooper());
    }

    static {
        // Built eagerly at class load, which also starts the worker thread.
        instance = new ServiceManager();
    }

    private Message buildMessage(ServiceType serviceType, int type) {
        Message m = new Message();
        // Message codes are a base plus the ordinal. For example, base 2000 with SERVICE_EMOJI
        // (ordinal 2) gives 2002, so the pending create for each type can be removed on its own.
        m.what = type + serviceType.ordinal();
        m.obj = serviceType;
        return m;
    }

    public static ServiceManager getInstance() {
        return instance;
    }

    public static <T extends LoaderLifecycle> T get(ServiceType serviceType) {
        return getInstance().lookup(serviceType);
    }

    private <T extends LoaderLifecycle> T lookup(ServiceType serviceType) {
        LoaderLifecycle svr = services.get(serviceType);
        if (svr != null) {
            return (T) svr;
        }

        // 移除队列中的加载消息
        ThreadHandler threadHandler = (serviceType.getThreadType() == LoaderLifecycle.
                ThreadMode2.MAIN_THREAD) ? mainHandler : workHandler;
        // create runs synchronously just below, so a queued create for this type would have
        // nothing left to do.
        threadHandler.removeMessages(2000 + serviceType.ordinal());
        return (T) create(serviceType);
    }

    private LoaderLifecycle create(ServiceType serviceType) {
        LoaderLifecycle svr = null;

        // Checked again under the lock, so a dispatched create and a direct get racing for the
        // same type still build a single instance.
        synchronized (this) {
            svr = services.get(serviceType);
            if (svr != null) {
                return svr;
            }

            svr = newService(serviceType);
            services.put(serviceType, svr);

            // 延迟10s执行Service的回调, 调用Service的start()方法
            Message message = new Message();
            message.what = 3000;
            message.obj = svr;
            ThreadHandler threadHandler = (serviceType.getThreadType() == LoaderLifecycle.
                    ThreadMode2.MAIN_THREAD) ? mainHandler : workHandler;
            threadHandler.sendMessageDelayed(message,
                    10 * DateUtils.SECOND_IN_MILLIS);
        }
        return svr;
    }

    private LoaderLifecycle newService(ServiceType serviceType) {
        long start;
        long end;
        start = SystemClock.elapsedRealtime();
        LoaderLifecycle svr = serviceType.createInstance();
        svr.init();
        end = SystemClock.elapsedRealtime();
        return svr;
    }

    public void dispatch(ServiceType serviceType) {
        ThreadHandler threadHandler = (serviceType.getThreadType() == LoaderLifecycle.
                ThreadMode2.MAIN_THREAD) ? mainHandler : workHandler;
        threadHandler.sendMessage(buildMessage(serviceType, 2000));
    }

    private class ThreadHandler extends Handler {

        ThreadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message m) {
            // The range 2000–2999 covers every create code built by buildMessage, while 3000
            // carries the service itself to be started.
            if (m.what >= 2000 && m.what <= 2999) {
                ServiceManager.this.create((ServiceType) m.obj);
            } else if (m.what == 3000) {
                ((LoaderLifecycle) m.obj).start();
            }
        }
    }

    private ThreadHandler workHandler;
    private ThreadHandler mainHandler;
}
