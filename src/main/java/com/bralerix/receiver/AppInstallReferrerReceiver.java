package com.bralerix.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bralerix.inputmethod.keyboard.service.loader.ServiceManager;
import com.bralerix.inputmethod.keyboard.service.loader.ServiceType;
import com.bralerix.inputmethod.keyboard.settings.AnalyticsService;
import com.bralerix.util.PreferenceUtils;

/**
 * Keeps the referrer that the store's INSTALL_REFERRER broadcast carries, and asks the analytics
 * service for its install report.
 */
public class AppInstallReferrerReceiver extends BroadcastReceiver {
    public static final String PREF_INSTALL_REFERRER = "pref_install_referrer";

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        // A missing or empty referrer keeps any one stored before.
        if (!TextUtils.isEmpty(referrer)) {
            PreferenceUtils.putString(context, PREF_INSTALL_REFERRER, referrer);
        }
        // The install report is asked for whether or not a referrer came.
        ServiceManager.<AnalyticsService>get(ServiceType.SERVICE_LOG).requestInstallReport();
    }
}
