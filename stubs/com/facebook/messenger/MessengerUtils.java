// Stand-in: the Messenger SDK's share helpers. Sharing hands the content to the Messenger app with
// a plain send intent; a reply request is an intent carrying the "metadata" extra, and its result
// goes back to the caller as this activity's result.
package com.facebook.messenger;

import android.app.Activity;
import android.content.Intent;

public class MessengerUtils {
    public static final String PACKAGE_NAME = "com.facebook.orca";
    public static final String EXTRA_METADATA = "metadata";

    private static Intent contentIntent(ShareToMessengerParams params) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setDataAndType(params.uri, params.mimeType);
        intent.putExtra(Intent.EXTRA_STREAM, params.uri);
        intent.putExtra(EXTRA_METADATA, params.metaData);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    public static void shareToMessenger(Activity activity, int requestCode, ShareToMessengerParams params) {
        Intent intent = contentIntent(params);
        intent.setPackage(PACKAGE_NAME);
        // Without Messenger installed this throws ActivityNotFoundException; the SDK opens its
        // store page instead.
        activity.startActivityForResult(intent, requestCode);
    }

    public static void finishShareToMessenger(Activity activity, ShareToMessengerParams params) {
        activity.setResult(Activity.RESULT_OK, contentIntent(params));
        activity.finish();
    }

    public static MessengerThreadParams getMessengerThreadParamsForIntent(Intent intent) {
        String metadata = intent.getStringExtra(EXTRA_METADATA);
        return metadata == null ? null : new MessengerThreadParams(metadata);
    }
}
