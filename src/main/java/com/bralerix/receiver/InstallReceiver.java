/*
 * Passes each received broadcast, with the same context and intent, to a new
 * AppInstallReferrerReceiver and then to a new Analytics CampaignTrackingReceiver.
 */
package com.bralerix.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.analytics.CampaignTrackingReceiver;

/**
 * Forwards the install broadcast to the install referrer and campaign tracking receivers.
 */
public class InstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Without a context or its resources, neither receiver is called.
        if (context == null || null == context.getResources()) {
            return;
        }
        new AppInstallReferrerReceiver().onReceive(context, intent);
        new CampaignTrackingReceiver().onReceive(context, intent);
    }
}
