package com.nordara.voice;

import android.content.Context;
import android.provider.Settings;

/**
 * This device's number, which the speech server gets in the duid header.
 */
public class DeviceId {
    public static int getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The hash of the Android ID string, which may be negative; 0 when the platform gives no
        // ID.
        return id == null ? 0 : id.hashCode();
    }
}
