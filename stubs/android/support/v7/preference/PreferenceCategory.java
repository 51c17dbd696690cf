// Stand-in: the support library's PreferenceCategory: a titled header whose preferences are listed
// below it.
package android.support.v7.preference;

import android.content.Context;
import android.util.AttributeSet;

public class PreferenceCategory extends PreferenceGroup {

    public PreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.preferenceCategoryStyle);
    }

    @Override
    public boolean isEnabled() {
        return false;
    }
}
