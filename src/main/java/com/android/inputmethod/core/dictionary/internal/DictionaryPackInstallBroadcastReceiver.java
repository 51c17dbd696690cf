package com.android.inputmethod.core.dictionary.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bralerix.analytics.EmojiPackageReceiver;
import com.bralerix.inputmethod.keyboard.controller.InputController;

/**
 * Takes the broadcasts of DictionaryManager that a dictionary for the current locale is ready
 * (extras dict_type and, for a replaced file, old_dict_file_path) and reloads that dictionary;
 * hands package added and removed events to the emoji package receiver.
 */
public class DictionaryPackInstallBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Package events are handed over and end here, so they never reload a dictionary.
        if (Intent.ACTION_PACKAGE_ADDED.equals(action) || Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            Uri data = intent.getData();
            if (data != null) {
                // For a "package:" URI this part is the package name.
                EmojiPackageReceiver.getInstance().onPackageEvent(action, data.getSchemeSpecificPart());
            }
            return;
        }
        String dictType = intent.getStringExtra("dict_type");
        // A broadcast without dict_type is ignored; old_dict_file_path may be absent, and then
        // null is passed.
        if (dictType != null) {
            InputController.getInstance().getDictionaryFacilitator()
                    .setLocale(dictType, intent.getStringExtra("old_dict_file_path"));
        }
    }
}
