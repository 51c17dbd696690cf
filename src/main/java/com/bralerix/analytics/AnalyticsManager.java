/*
 * Collects app analytics: a lazily built FirebaseAnalytics instance tagged once with device user
 * properties, a bridge that copies Bundle values into a CustomEvent posted through the crash
 * reporter service, a flag dispatcher choosing between the two, and a six-hour throttle for
 * periodic reports. The nested OkHttp interceptor refuses requests when the INTERNET permission is
 * missing and times each call. It logs the call when the "request" tag is loggable, and hands
 * network-served timings back to the singleton, keyed by the URL without query or fragment. Shared
 * state is the singleton, the lock guarding the Firebase field and the last report time.
 */
package com.bralerix.analytics;

import android.app.AlarmManager;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.crashlytics.android.answers.CustomEvent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.bralerix.IMEApplication;
import com.bralerix.inputmethod.keyboard.settings.CrashReporter;
import com.bralerix.inputmethod.keyboard.service.loader.ServiceManager;
import com.bralerix.inputmethod.keyboard.service.loader.ServiceType;
import com.bralerix.util.DeviceInfoText;
import com.bralerix.util.LogUtils;
import com.bralerix.util.PermissionUtils;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AnalyticsManager {

    private AnalyticsManager() {
    }

    static public AnalyticsManager instance;

    public static synchronized AnalyticsManager getInstance() {
        if (instance == null) {
            instance = new AnalyticsManager();
        }
        return instance;
    }

    // Rebuilds the URL from scheme, user info, host, port and path, leaving out query and fragment
    private static String buildUrl(HttpUrl url) {
        StringBuilder result = new StringBuilder();
        String scheme = url.scheme();
        result.append(url.scheme());
        result.append("://");
        String encodedUsername = url.encodedUsername();
        String encodedPassword= url.encodedPassword();

        if (!encodedUsername.isEmpty() || !encodedPassword.isEmpty()) {
            result.append(encodedUsername);
            if(!encodedPassword.isEmpty()) {
                result.append(':');
                result.append(encodedPassword);
            }
            result.append('@');
        }
        String host = url.host();
        if (host.indexOf(':') != -1) {
            result.append('[');
            result.append(host);
            result.append(']');
        } else {
            result.append(host);
        }
        int port = url.port();
        if (port == -1) {
            port = HttpUrl.defaultPort(scheme);
        }
        if (port != HttpUrl.defaultPort(scheme)) {
            result.append(':');
            result.append(port);
        }
        List<String> pathSize = url.encodedPathSegments();
        // Each encoded segment gets a leading slash, so segments [a, b] give /a/b and segments [a,
        // ""] keep the trailing slash as /a/.
        for (int p = 0, pathSize1 = pathSize.size(); p < pathSize1; p++) {
            result.append('/');
            result.append(pathSize.get(p));
        }
        return result.toString();
    }

    /**
     * Guards the one-time creation of firebaseAnalytics in getFirebaseAnalytics.
     */
    private final Object lock = new Object();
    private FirebaseAnalytics firebaseAnalytics;

    /**
     * Elapsed-realtime milliseconds of the last report; since it starts at 0, the first
     * reportIfDue call fires only once the device has been up for at least six hours.
     */
    private long lastReportTime = 0;

    public void logEvent(String name, Bundle bundle) {
        getFirebaseAnalytics().logEvent(name, bundle);
    }

    public void sendReport() {

    }

    public void reportIfDue() {

        long now = SystemClock.elapsedRealtime();

        // INTERVAL_HOUR * 6 is 21,600,000 ms; the time is stamped before sending, so the next
        // window starts from this call.
        if (now - lastReportTime >= AlarmManager.INTERVAL_HOUR * 6) {
            lastReportTime = now;
            sendReport();
        }
    }

    public void logTiming(String group, String name, long loadTime) {
    }

    /**
     * Bit 2 routes to Firebase and bit 4 to the custom-event path, so flags 6 sends the same
     * bundle to both and flags 0 sends nothing. A null bundle is replaced by an empty one because
     * logCustomEvent iterates its keys.
     */
    public void logEventWithFlags(String name, Bundle bundle, int flags) {
        if ((flags & 2) == 2) {
            if (bundle == null) {
                bundle = new Bundle();
            }
            logEvent(name, bundle);
        }
        if ((flags & 4) == 4) {
            if (bundle == null) {
                bundle = new Bundle();
            }
            logCustomEvent(name, bundle);
        }
    }

    /**
     * Creates the instance once under the lock and sets the device user properties only on that
     * first call, while later calls return the cached instance. A failure reading the network
     * operator is logged without aborting setup, and an empty operator name is not set.
     */
    public FirebaseAnalytics getFirebaseAnalytics() {
        synchronized (lock) {
            if (firebaseAnalytics == null) {
                Context context = IMEApplication.getInstance();
                FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
                firebaseAnalytics = analytics;
                analytics.setUserProperty("duid", DeviceInfoText.getDuid(context));
                analytics.setUserProperty("x_country", Locale.getDefault().getCountry());
                analytics.setUserProperty("x_language", Locale.getDefault().getLanguage());
                analytics.setUserProperty("x_manufacturer", Build.MANUFACTURER);
                analytics.setUserProperty("x_time_zone", TimeZone.getDefault().getID());
                DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
                analytics.setUserProperty("x_screen_size", dm.widthPixels + "x" + dm.heightPixels);
                analytics.setUserProperty("x_screen_density_dpi", String.valueOf(dm.densityDpi));
                try {
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    String carr = tm.getNetworkOperatorName();
                    if (!TextUtils.isEmpty(carr)) {
                        analytics.setUserProperty("x_network_operator", carr);
                    }
                } catch (Exception e) {
                    LogUtils.logException(e, false);
                }
            }

        }
        return firebaseAnalytics;
    }

    /**
     * Copies String, Long, Integer, Float and Double values as typed attributes and Booleans as
     * "true" or "false"; values of any other type are dropped. The bundle must be non-null.
     */
    public void logCustomEvent(String name, Bundle bundle) {
        CustomEvent event = new CustomEvent(name);
        for (String key : bundle.keySet()) {
            Object o = bundle.get(key);
            if (o instanceof String) {
                event.putCustomAttribute(key, (String) o);
            } else if (o instanceof Long) {
                event.putCustomAttribute(key, (Long) o);
            } else if (o instanceof Integer) {
                event.putCustomAttribute(key, (Integer) o);
            } else if (o instanceof Float) {
                event.putCustomAttribute(key, (Float) o);
            } else if (o instanceof Double) {
                event.putCustomAttribute(key, (Double) o);
            } else if (o instanceof Boolean) {
                event.putCustomAttribute(key, String.valueOf(o));
            }
        }
        ServiceManager.<CrashReporter>get(ServiceType.SERVICE_FABRIC).postEvent(event);
    }

    public static class RequestLogInterceptor implements Interceptor {

        private final String tag;

        public RequestLogInterceptor(String tag) {
            this.tag = tag;
        }

        /**
         * The permission check runs before any network work, and its IOException is wrapped in a
         * second IOException, so callers find the message on the cause.
         */
        @Override
        public Response intercept(Chain chain) throws IOException {
            long t1 = SystemClock.elapsedRealtime();
            Request request = chain.request();
            if(!PermissionUtils.hasPermission(IMEApplication.getInstance(),"android.permission.INTERNET")){
                IOException e = new IOException("No INTERNET Permission");
                if (LogUtils.isLoggable("request")) {
                    Log.e("request", String.format("%1$s\n%2$s\n RequestError!", request.url(),
                            (SystemClock.elapsedRealtime() - t1) + "ms"), e);
                }
                throw new IOException(e);
            }
            try {

                Response response = chain.proceed(request);
                long t2 = SystemClock.elapsedRealtime();
                long time = (t2 - t1);
                if (LogUtils.isLoggable("request")) {
                    Log.v("request",
                            String.format("%1$s\n%2$sms\n%3$s", request.url(), String.valueOf(time), response.code()));
                }
                if (LogUtils.isLoggable("request")) {
                    Log.d("request", "response header " + response.headers().toString());
                }
                // The timing key leaves out query and fragment, so requests that differ only in
                // parameters share one key.
                String url = buildUrl(request.url());
                // OkHttp leaves networkResponse null when the answer came only from cache, so only
                // network round trips reach logTiming.
                if (response.networkResponse() != null) {
                    AnalyticsManager.getInstance().logTiming(tag, url, time);
                }
                return response;
            } catch (Exception e) {
                // Any failure from proceeding or logging is logged with its elapsed time and then
                // rethrown unchanged.
                if (LogUtils.isLoggable("request")) {
                    Log.e("request", String.format("%1$s\n%2$s\n RequestError!", request.url(),
                            (SystemClock.elapsedRealtime() - t1) + "ms"), e);
                }
                throw e;
            }
        }
    }
}
