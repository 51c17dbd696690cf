package com.bralerix.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.nordara.keyboard.theme.fcbarcelona.R;
import com.bralerix.subtype.SubtypeContainer;
import com.bralerix.ui.mine.MineFragment;

/**
 * The app's home screen (the launcher's entry): the navigation to settings, languages, the
 * personal dictionary, feedback and about, and a field to try the keyboard.
 */
public class NavigationActivity extends AppCompatActivity {

    /** source: where the app is opened from, "keyboard_setting" or "theme_shortcut". */
    public static Intent createIntent(Context context, String source) {
        // The extra is put on the intent; this activity's onCreate does not read it.
        return new Intent(context, NavigationActivity.class).putExtra("source", source);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_host);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // The settings and languages screens need the subtypes loaded.
        SubtypeContainer.getInstance();
        // Only on first creation; after recreation the fragment manager restores the page.
        if (savedInstanceState == null) {
            // MineFragment holds the navigation entries.
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new MineFragment()).commit();
        }
    }
}
