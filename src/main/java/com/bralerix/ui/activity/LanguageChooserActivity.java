package com.bralerix.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.Preference;
import android.support.v7.widget.Toolbar;

import com.nordara.keyboard.theme.fcbarcelona.R;
import com.bralerix.ui.mine.LanguageListFragment;
import com.bralerix.ui.mine.LanguageSettingsFragment;

/**
 * The active languages; a language opens its own settings. Leaving the screen makes the keyboard
 * follow what was changed here.
 */
public class LanguageChooserActivity extends AppCompatActivity implements LanguageListFragment.LanguageListListener {

    public static Intent createIntent(Context context) {
        return new Intent(context, LanguageChooserActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_host);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, LanguageListFragment.newInstance()).commit();
        }
    }

    /** The entries share one key; the title is the language's locale. */
    @Override
    public boolean onPreferenceSelected(Fragment fragment, Preference preference) {
        LanguageSettingsFragment settings = LanguageSettingsFragment.newInstance();
        settings.setLanguageCode(preference.getTitle().toString());
        getSupportFragmentManager().beginTransaction().replace(R.id.container, settings).addToBackStack(null).commit();
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        SettingsActivity.refreshKeyboard(this);
    }
}
