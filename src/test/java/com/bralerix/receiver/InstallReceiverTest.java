package com.bralerix.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.bralerix.AppTestBase;
import com.bralerix.util.PreferenceUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The store's install broadcast, as the manifest routes it. */
public class InstallReceiverTest extends AppTestBase {

    @Test
    public void theInstallReferrerIsKept() {
        Application app = RuntimeEnvironment.getApplication();
        // Sent as a broadcast so the manifest's routing is what reaches the receiver.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source=store"));
        // Receivers run on the main looper and have not run until it is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("utm_source=store", PreferenceUtils.getString(app, AppInstallReferrerReceiver.PREF_INSTALL_REFERRER));
    }
}
