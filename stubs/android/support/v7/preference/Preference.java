// Stand-in: the support library's Preference, on the framework's android.preference.Preference
// (attributes, row view, persistence and default values), plus visibility and a click listener
// that takes this class.
package android.support.v7.preference;

import android.content.Context;
import android.util.AttributeSet;

public class Preference extends android.preference.Preference {
    private boolean visible = true;
    private OnPreferenceClickListener clickListener;
    private PreferenceManager manager;

    public interface OnPreferenceClickListener {
        boolean onPreferenceClick(Preference preference);
    }

    public Preference(Context context) {
        this(context, null);
    }

    public Preference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    Preference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        notifyChanged();
    }

    boolean isShown() {
        return visible;
    }

    public void setOnPreferenceClickListener(OnPreferenceClickListener listener) {
        clickListener = listener;
    }

    void attach(PreferenceManager manager) {
        this.manager = manager;
        onAttachedToHierarchy(manager.framework);
    }

    /** A click on this preference's row: the listener, then the preference itself, then its dialog. */
    void performClick(PreferenceFragmentCompat fragment) {
        // Unlike the library, which calls onClick first, a listener returning true here also stops
        // onClick.
        if (!isEnabled() || !isSelectable() || (clickListener != null && clickListener.onPreferenceClick(this))) {
            return;
        }
        onClick();
        fragment.onDisplayPreferenceDialog(this);
    }

    @Override
    protected void notifyChanged() {
        if (manager != null) {
            manager.notifyChanged();
        }
    }
}
