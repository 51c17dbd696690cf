/*
 * Buffers analytics requests until the service is started. Requests are posted as messages to a
 * handler that holds the service weakly. While ready is false, each message is stored in its own
 * list or flag; once start sets ready, messages are handled immediately. start then empties the
 * lists gradually and runs any install or update report requested earlier. init must run first,
 * since it allocates the lists and the handler.
 */
package com.bralerix.inputmethod.keyboard.settings;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bralerix.IMEApplication;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 统计服务类
 */
public class AnalyticsService implements LoaderLifecycle {

    public static String getPlatformTag() {
        return "google_play";
    }

    public static String getEmptyTag() {
        return "";
    }

    /**
     * Message codes 1001 to 1007, one for each kind of request WeakHandler handles.
     */
    private static final int LOG_MESSAGE_BEGIN = 1000;
    private static final int LOG_MESSGAE = LOG_MESSAGE_BEGIN + 1;
    private static final int REPORT_ERROR = LOG_MESSAGE_BEGIN + 2;
    private static final int REPORT_EVENT_BUNDLE = LOG_MESSAGE_BEGIN + 3;
    private static final int REPORT_EVENT = LOG_MESSAGE_BEGIN + 4;
    private static final int REPORT_EVENT_V1 = LOG_MESSAGE_BEGIN + 5;
    private static final int REPORT_INSTALL = LOG_MESSAGE_BEGIN + 6;
    private static final int REPORT_UPDATE = LOG_MESSAGE_BEGIN + 7;

    private WeakHandler handler;

    /**
     * Holds the service through a WeakReference so queued messages do not keep it alive; messages
     * that arrive after it has been collected are dropped. The no-argument Handler constructor
     * binds it to the Looper of the thread that runs init.
     */
    private static class WeakHandler extends Handler {

        private WeakReference<AnalyticsService> owner;

        public WeakHandler(AnalyticsService service) {
            owner = new WeakReference<AnalyticsService>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            AnalyticsService handlerService = owner.get();
            if (handlerService == null) {
                return;
            }

            switch (msg.what) {
                case LOG_MESSGAE: {
                    // Before start, items are kept in arrival order so drainQueues can replay them
                    // oldest first.
                    if (handlerService.ready) {
                        handlerService.logMessage((String) msg.obj);
                    } else {
                        handlerService.pendingLogs.add((String) msg.obj);
                    }
                    break;
                }
                case REPORT_ERROR: {
                    if (handlerService.ready) {
                        handlerService.handleError((Throwable) msg.obj);
                    } else {
                        handlerService.pendingErrors.add((Throwable) msg.obj);
                    }
                    break;
                }
                case REPORT_EVENT_BUNDLE: {
                    if (handlerService.ready) {
                        handlerService.handleBundle((Bundle) msg.obj);
                    } else {
                        handlerService.pendingBundles.add((Bundle) msg.obj);
                    }
                    break;
                }
                case REPORT_EVENT: {
                    if (handlerService.ready) {
                        handlerService.handleEvent((Event) msg.obj);
                    } else {
                        handlerService.pendingEvents.add((Event) msg.obj);
                    }
                    break;
                }
                case REPORT_EVENT_V1: {
                    if (handlerService.ready) {
                        handlerService.handleReport((Report) msg.obj);
                    } else {
                        handlerService.pendingReports.add((Report) msg.obj);
                    }
                    break;
                }
                // Install and update requests collapse into a flag, so several requests made
                // before start lead to one report.
                case REPORT_INSTALL: {
                    if (handlerService.ready) {
                        handlerService.reportInstall();
                    } else {
                        handlerService.pendingInstallReport = true;
                    }
                    break;
                }
                case REPORT_UPDATE: {
                    if (handlerService.ready) {
                        handlerService.reportUpdate();
                    } else {
                        handlerService.pendingUpdateReport = true;
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    private void handleBundle(Bundle bundle) {
    }

    private void logMessage(String msg) {
    }

    public void onResult(String event, int[] restoreRet, int[] updatePhase, int[] cacheInfo, int[] failReason) {

    }

    public boolean isAvailable(String feature) {
        return false;
    }

    public void stop() {
    }

    /**
     * Set only by start; it switches handleMessage from buffering to direct handling.
     */
    private boolean ready = false;
    private boolean pendingInstallReport = false;
    private boolean pendingUpdateReport = false;
    private List<String> pendingLogs;
    private List<Throwable> pendingErrors;
    private List<Event> pendingEvents;
    private List<Report> pendingReports;
    private List<Bundle> pendingBundles;
    private Context context;
    /**
     * Wall-clock time of the last markStart call.
     */
    private long startTime;

    // 每次从各个队列各取一条处理, 仍有数据时500毫秒后继续
    private void drainQueues() {
        // Example: three pending logs and one error take three passes (log and error, then log,
        // then log), plus a final pass that finds nothing and stops rescheduling. The later passes
        // run on the main looper, whatever thread called start.
        boolean drained = false;
        if (pendingLogs.size() > 0) {
            logMessage(pendingLogs.get(0));
            pendingLogs.remove(0);
            drained = true;
        }
        if (pendingErrors.size() > 0) {
            handleError(pendingErrors.get(0));
            pendingErrors.remove(0);
            drained = true;
        }
        if (pendingEvents.size() > 0) {
            handleEvent(pendingEvents.get(0));
            pendingEvents.remove(0);
            drained = true;
        }
        if (pendingReports.size() > 0) {
            handleReport(pendingReports.get(0));
            pendingReports.remove(0);
            drained = true;
        }
        if (pendingBundles.size() > 0) {
            handleBundle(pendingBundles.get(0));
            pendingBundles.remove(0);
            drained = true;
        }
        if (drained) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    drainQueues();
                }
            }, 500);
        }

    }

    private void reportInstall() {
    }

    private void reportUpdate() {
    }

    @Override
    public void init() {
        // Flags are cleared here; ready only turns true in start.
        ready = false;
        pendingInstallReport = false;
        pendingUpdateReport = false;
        context = IMEApplication.getInstance();
        // Created here, so requestInstallReport needs init to have run first.
        handler = new WeakHandler(this);

        Bundle initBundle = new Bundle();
        initBundle.putString("app_key", "YOUR_APP_KEY");
        initBundle.putString("app_secret", "YOUR_APP_SECRET");
        initBundle.putBoolean("full_version", false);
        initBundle.putBoolean("pre_install", false);
        initBundle.putString("app_channel", "GOOGLE_PLAY");
        initBundle.putString("installed_pkg_reg_expr", ".*");

        // The buffer lists exist only after init, and both handleMessage and drainQueues rely on
        // them.
        pendingLogs = new ArrayList<>();
        pendingErrors = new ArrayList<>();
        pendingEvents = new ArrayList<>();
        pendingReports = new ArrayList<>();
        pendingBundles = new ArrayList<>();
    }

    @Override
    public void start() {
        // ready is raised before draining, so messages handled from this point on skip the lists.
        ready = true;
        drainQueues();
        if (pendingInstallReport) {
            reportInstall();
        }
        if (pendingUpdateReport) {
            reportUpdate();
        }

    }

    private static class Report {
    }

    private void handleEvent(Event event) {
    }

    private void handleReport(Report report) {
    }

    private void handleError(Throwable error) {
    }

    private static class Event {
    }

    public void requestInstallReport() {
        // Goes through the handler, so the report is made now if the service has started, or
        // deferred to start otherwise.
        Message msg = handler.obtainMessage(REPORT_INSTALL);
        handler.sendMessage(msg);
    }

    public void markStart() {
        startTime = System.currentTimeMillis();
    }

}
