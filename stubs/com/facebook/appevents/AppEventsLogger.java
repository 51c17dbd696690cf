// Stand-in: the Facebook SDK's app-events logger. Analytics are not rebuilt: nothing is recorded
// or sent.
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {

    public static void activateApp(Context context) {
    }

    public static void deactivateApp(Context context) {
    }
}
