/*
 * Scaffold, not the app's code: com.bralerix.ui.activity.LanguageChooserActivity is missing; the settings app issue
 * writes it. This placeholder has only what the compiled code names: an empty activity. Delete it
 * when the real class is written.
 */
package com.bralerix.ui.activity;

import android.app.Activity;

public class LanguageChooserActivity extends Activity {
}
