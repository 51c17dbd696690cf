/*
 * Scaffold, not the app's code: src/main/java/com/bralerix/share/MessageShareActivity.java stays out
 * of the build until the GIF issue brings in OnlineView and the Messenger share models. GalleryShare
 * names it; this placeholder has only those members: never launched from Messenger, and its shares
 * do nothing. Delete it when the real file joins the build.
 */
package com.bralerix.share;

import android.app.Activity;
import android.content.Context;

public class MessageShareActivity extends Activity {
    public boolean isFromMessenger;

    public static void start(Context context, String imgPath, int source) {
    }

    public static void shareImage(MessageShareActivity activity, String imgPath, int source) {
    }

    public static boolean isLaunchedFromMessenger(Context context) {
        return context instanceof MessageShareActivity && ((MessageShareActivity) context).isFromMessenger;
    }
}
