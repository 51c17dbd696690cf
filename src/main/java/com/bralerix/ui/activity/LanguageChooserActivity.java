package com.bralerix.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.Preference;
import android.support.v7.widget.Toolbar;

import com.nordara.keyboard.theme.fcbarcelona.R;
import com.bralerix.model.keyboard.LanguageInfo;
import com.bralerix.request.RequestManager;
import com.bralerix.service.LanguageDownloadService;
import com.bralerix.subtype.KeyboardSubtype;
import com.bralerix.subtype.SubtypeContainer;
import com.bralerix.ui.mine.LanguageListFragment;
import com.bralerix.ui.mine.LanguageSettingsFragment;

/**
 * The active languages; a language opens its own settings. Languages are added and removed here,
 * a downloadable one once its pack is installed. Leaving the screen makes the keyboard follow
 * what was changed here.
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
        // Only on first creation; after recreation the fragment manager restores the shown page
        // and its back stack.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, LanguageListFragment.newInstance()).commit();
        }
    }

    /** The entries share one key; the title is the language's locale. */
    @Override
    public boolean onPreferenceSelected(Fragment fragment, Preference preference) {
        LanguageSettingsFragment settings = LanguageSettingsFragment.newInstance();
        // The title must be the locale string; it is handed on as the language code.
        settings.setLanguageCode(preference.getTitle().toString());
        getSupportFragmentManager().beginTransaction().replace(R.id.container, settings).addToBackStack(null).commit();
        return true;
    }

    /**
     * A language with a pack to download gets its subtype at once, so the download's notification
     * names it; the subtype is kept and turned on once the pack is installed (status 5), dropped
     * when the download stops (4) or fails (6). Another language is removed when active and added
     * otherwise.
     */
    @Override
    public void onLanguageChosen(final KeyboardSubtype subtype, LanguageInfo info) {
        SubtypeContainer container = SubtypeContainer.getInstance();
        // A subtype already in the full list is not downloaded again, whether its download is
        // running or it is installed.
        if (info != null && !container.getAllSubtypes().contains(subtype)) {
            // Added to the full list only for now; every outcome of the download removes it again
            // below.
            container.getAllSubtypes().add(subtype);
            // One receiver per download. It stays registered through statuses below 4 and
            // unregisters itself on the first status of 4 or more for its locale.
            LocalBroadcastManager.getInstance(this).registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    int status = intent.getIntExtra("status", 0);
                    // Broadcasts for other locales are ignored, as several downloads can run at
                    // once, each with its own receiver.
                    if (status >= 4 && subtype.getLocaleString().equals(intent.getStringExtra("locale"))) {
                        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                        SubtypeContainer container = SubtypeContainer.getInstance();
                        container.getAllSubtypes().remove(subtype);
                        // Only an installed pack (5) makes the subtype saved and active; 4 and 6
                        // leave it removed.
                        if (status == 5) {
                            container.addExtraSubtypeAndSave(subtype);
                            container.addActiveSubtypeAndSave(subtype);
                        }
                    }
                }
            }, new IntentFilter("com.nordara.action.DOWNLOAD_STATUS_CHANGED_LANGUAGE"));
            // The receiver is registered before the service starts, so no status is missed. The
            // URL is the base URL with the info's download path appended; the locale extra is what
            // the status broadcast is matched against.
            startService(new Intent(this, LanguageDownloadService.class).setAction("com.nordara.action.DOWNLOAD_LANGUAGE")
                    .putExtra("url", RequestManager.getBaseUrl(this) + info.downloadUrl).putExtra("locale", info.locale));
        } else if (info == null && container.getActiveSubtypes().contains(subtype)) {
            container.removeActiveSubtype(subtype);
        } else if (info == null) {
            container.addActiveSubtypeAndSave(subtype);
        }
        // The list is rebuilt so it shows the language's new state.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, LanguageListFragment.newInstance()).commit();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // On pause rather than on destroy, so the keyboard follows the changes as soon as this
        // screen is left.
        SettingsActivity.refreshKeyboard(this);
    }
}
