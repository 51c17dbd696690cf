// Stand-in: the support library's PreferenceGroup: a preference holding others.
package android.support.v7.preference;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

public abstract class PreferenceGroup extends Preference {
    final List<Preference> children = new ArrayList<>();
    private PreferenceManager manager;

    PreferenceGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean addPreference(Preference preference) {
        // A preference already present is added again; the library returns true without adding it.
        children.add(preference);
        if (manager != null) {
            preference.attach(manager);
        }
        notifyChanged();
        return true;
    }

    public boolean removePreference(Preference preference) {
        boolean removed = children.remove(preference);
        notifyChanged();
        return removed;
    }

    public Preference findPreference(CharSequence key) {
        for (Preference child : children) {
            if (key.equals(child.getKey())) {
                return child;
            }
            if (child instanceof PreferenceGroup) {
                Preference found = ((PreferenceGroup) child).findPreference(key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    void attach(PreferenceManager manager) {
        super.attach(manager);
        this.manager = manager;
        for (Preference child : children) {
            child.attach(manager);
        }
    }
}
