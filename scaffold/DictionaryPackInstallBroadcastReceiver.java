/*
 * Scaffold, not the app's code: com.android.inputmethod.core.dictionary.internal
 * .DictionaryPackInstallBroadcastReceiver is missing; the suggestions issue writes it. This
 * placeholder has only what the compiled code calls: it takes the package and dictionary pack
 * broadcasts and does nothing with them. Delete it when the real class is written.
 */
package com.android.inputmethod.core.dictionary.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DictionaryPackInstallBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
