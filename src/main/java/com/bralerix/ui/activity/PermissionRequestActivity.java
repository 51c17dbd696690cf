package com.bralerix.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Asks for the permissions the keyboard needs (the keyboard, a service, cannot ask itself) and
 * closes once the user has answered.
 */
public class PermissionRequestActivity extends Activity {

    public static Intent newIntent(Context context, String[] permissions) {
        // NEW_TASK is needed because the keyboard service starts this from a context that is not
        // an activity.
        return new Intent(context, PermissionRequestActivity.class).putExtra("permissions", permissions)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asked only on first creation; after recreation the request already on screen still
        // delivers its result.
        if (savedInstanceState == null) {
            requestPermissions(getIntent().getStringArrayExtra("permissions"), 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The result is not read: the activity closes whether the permissions were granted or
        // denied.
        finish();
    }
}
