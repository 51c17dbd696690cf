/*
 * Buffers analytics events and exceptions until the crash reporting kits are set up, then forwards
 * them. postEvent and postException hand items to a handler on the main looper, which calls
 * logCustomEvent or logException; while ready is false, those calls add the items to the pending
 * lists. start loads the native library and sets up Crashlytics with its NDK kit. It then tags
 * reports with a user id and the default locale's country and language, sets ready and flushes
 * both lists. init must run before any post call, since it creates the handler and the lists.
 */
package com.bralerix.inputmethod.keyboard.settings;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.core.CrashlyticsCore;
import com.crashlytics.android.ndk.CrashlyticsNdk;
import com.bralerix.IMEApplication;
import com.bralerix.util.DeviceInfoText;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CrashReporter implements LoaderLifecycle {
    private boolean ready;
    private List<CustomEvent> pendingEvents;
    private List<Throwable> pendingErrors;
    private EventHandler handler;

    private static class EventHandler extends Handler {
        /**
         * Weak so that queued messages don't keep the reporter reachable; if it has been
         * collected, handleMessage drops the message.
         */
        private WeakReference<CrashReporter> reporter;
        EventHandler(CrashReporter ref, Looper looper) {
            super(looper);
            reporter = new WeakReference<>(ref);
        }

        @Override
        public void handleMessage(Message msg) {
            CrashReporter r = reporter.get();
            if (r == null) {
                return;
            }
            // 2000 carries a CustomEvent and 2001 a Throwable, matching postEvent and
            // postException; any other code is ignored.
            switch (msg.what) {
                case 2000:
                    r.logCustomEvent((CustomEvent)msg.obj);
                    break;
                case 2001:
                    r.logException((Throwable)msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

    private void logCustomEvent(CustomEvent event) {
        if (ready) {
            Answers.getInstance().logCustom(event);
        } else {
            pendingEvents.add(event);
        }
    }

    private void loadNativeLibrary() {
        try {
            // If the system loader throws, the error is printed and ReLinker tries the same
            // library; a second failure is caught, so start goes on either way.
            System.loadLibrary("crashlytics");
        } catch (Throwable t) {
            try {
                t.printStackTrace();
                // fall back to the library loader helper
                com.getkeepsafe.relinker.ReLinker.loadLibrary(IMEApplication.getInstance(), "crashlytics");
            } catch (Throwable t2) {
                t2.getStackTrace();
            }
        }
    }

    @Override
    public void init() {
        pendingEvents = new ArrayList<>();
        pendingErrors = new ArrayList<>();
        handler = new EventHandler(this, IMEApplication.getInstance().getMainLooper());
        ready = false;
    }

    public void postEvent(CustomEvent event) {
        Message msg = handler.obtainMessage(2000);
        msg.obj = event;
        handler.sendMessage(msg);
    }

    public void postException(Throwable t) {
        Message msg = handler.obtainMessage(2001);
        msg.obj = t;
        handler.sendMessage(msg);
    }

    @Override
    public void start() {
        loadNativeLibrary();

        Crashlytics crashlytics = new Crashlytics.Builder()
                .core(new CrashlyticsCore.Builder().disabled(false).build())
                .build();

        // initialize the crash reporting kits, not debuggable
        io.fabric.sdk.android.Fabric.with(new io.fabric.sdk.android.Fabric.Builder(IMEApplication.getInstance())
                .kits(crashlytics, new CrashlyticsNdk())
                .debuggable(false)
                .build());

        // set the user identifier
        Crashlytics.setUserIdentifier(DeviceInfoText.getUserId(IMEApplication.getInstance()));

        // set current language country info
        Crashlytics.setString("country", Locale.getDefault().getCountry());
        Crashlytics.setString("language", Locale.getDefault().getLanguage());

        // Set before the flush so the loops below send each item straight through instead of
        // adding it to the list being iterated, which would throw ConcurrentModificationException.
        ready = true;

        for (CustomEvent event : pendingEvents) {
            logCustomEvent(event);
        }

        for (Throwable t : pendingErrors) {
            logException(t);
        }

        pendingErrors.clear();
        pendingEvents.clear();
    }

    /**
     * Public and not routed through the handler, so it runs on the caller's thread; before start
     * it only queues.
     */
    public void logException(Throwable t) {
        if (ready) {
            Crashlytics.logException(t);
        } else {
            pendingErrors.add(t);
        }
    }
}
