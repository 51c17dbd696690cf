package com.bralerix.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.Preference;
import android.support.v7.widget.Toolbar;

import com.nordara.keyboard.theme.fcbarcelona.R;
import com.bralerix.inputmethod.keyboard.service.loader.ServiceManager;
import com.bralerix.inputmethod.keyboard.service.loader.ServiceType;
import com.bralerix.inputmethod.keyboard.settings.KeyboardSettings;
import com.bralerix.ui.mine.AdvancedSettingsFragment;
import com.bralerix.ui.mine.GeneralSettingsFragment;

/**
 * The keyboard's settings: the general ones, the advanced ones behind them, or the fragment
 * named by the ":android:show_fragment" extra (the personal dictionary).
 */
public class SettingsActivity extends AppCompatActivity implements
        GeneralSettingsFragment.GeneralSettingsListener, AdvancedSettingsFragment.AdvancedSettingsListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_host);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if (savedInstanceState == null) {
            Fragment fragment = GeneralSettingsFragment.newInstance();
            // The extra names a fragment class by its full name. The class needs a public
            // no-argument constructor and must be a support Fragment, or the cast throws.
            String name = getIntent().getStringExtra(":android:show_fragment");
            if (name != null) {
                try {
                    fragment = (Fragment) Class.forName(name).newInstance();
                } catch (ReflectiveOperationException e) {
                    // An unknown name fails the launch rather than falling back to the general
                    // settings.
                    throw new IllegalArgumentException("No settings fragment " + name, e);
                }
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }

    @Override
    public boolean onPreferenceSelected(Fragment fragment, Preference preference) {
        // Every preference that reaches this listener opens the advanced settings; which
        // preference it was is not checked.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, AdvancedSettingsFragment.newInstance()).addToBackStack(null).commit();
        return true;
    }

    /** Makes the keyboard follow a changed setting. */
    public void refreshKeyboard() {
        refreshKeyboard(this);
    }

    /**
     * The settings are read again from the stored preferences, and the running keyboard is told
     * to reload (ReceiverRegistry listens for the broadcast).
     */
    static void refreshKeyboard(Context context) {
        // The cached values go first, so the keyboard reloading on the broadcast reads the new
        // settings.
        ServiceManager.<KeyboardSettings>get(ServiceType.SERVICE_SETTING).resetCachedValues();
        // A local broadcast reaches receivers in this process only.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("action_refresh_keyboard"));
    }
}
