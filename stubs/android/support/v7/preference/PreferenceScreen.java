// Stand-in: the support library's PreferenceScreen: the root of a preference hierarchy, or a
// nested entry shown as one row.
package android.support.v7.preference;

import android.content.Context;
import android.util.AttributeSet;

public class PreferenceScreen extends PreferenceGroup {

    public PreferenceScreen(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.preferenceScreenStyle);
    }
}
