// Stand-in: the support library's PreferenceFragmentCompat: a support Fragment showing its
// preference hierarchy in a stand-in RecyclerView, one row per visible preference (a category's
// preferences listed under it), where a click goes to the row's preference.
package android.support.v7.preference;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class PreferenceFragmentCompat extends Fragment {
    private PreferenceManager preferenceManager;
    private PreferenceScreen preferenceScreen;
    private RecyclerView listView;
    private int dividerHeight;
    private final PreferenceAdapter adapter = new PreferenceAdapter();

    public abstract void onCreatePreferences(Bundle savedInstanceState, String rootKey);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No theme check here; the library throws unless the theme sets preferenceTheme.
        preferenceManager = new PreferenceManager(getActivity());
        preferenceManager.adapter = adapter;
        onCreatePreferences(savedInstanceState, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new RecyclerView(getContext());
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        listView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Only a gap after every row, the last included; the library draws its divider
                // only where rows allow it.
                outRect.bottom = dividerHeight;
            }
        });
        listView.setAdapter(adapter);
        return listView;
    }

    public void addPreferencesFromResource(int preferencesResId) {
        preferenceScreen = preferenceManager.inflate(getContext(), preferencesResId, preferenceScreen);
        preferenceScreen.attach(preferenceManager);
        adapter.notifyDataSetChanged();
    }

    public Preference findPreference(CharSequence key) {
        return preferenceScreen == null ? null : preferenceScreen.findPreference(key);
    }

    public PreferenceManager getPreferenceManager() {
        return preferenceManager;
    }

    public PreferenceScreen getPreferenceScreen() {
        return preferenceScreen;
    }

    public RecyclerView getListView() {
        return listView;
    }

    public void setDividerHeight(int height) {
        dividerHeight = height;
        if (listView != null) {
            listView.requestLayout();
        }
    }

    public void onDisplayPreferenceDialog(Preference preference) {
        // Other types are ignored; the library throws for an unknown dialog type.
        if (preference instanceof ListPreference) {
            ((ListPreference) preference).showDialog();
        }
    }

    private static void addShown(PreferenceGroup group, List<Preference> out) {
        for (Preference preference : group.children) {
            if (preference.isShown()) {
                out.add(preference);
                if (preference instanceof PreferenceCategory) {
                    addShown((PreferenceGroup) preference, out);
                }
            }
        }
    }

    private class PreferenceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<Preference> shown = new ArrayList<>();

        @Override
        public int getItemCount() {
            shown.clear();
            if (preferenceScreen != null) {
                addShown(preferenceScreen, shown);
            }
            return shown.size();
        }

        @Override
        public int getItemViewType(int position) {
            // One view type per preference, so a row view is only ever rebound to its own preference.
            return System.identityHashCode(shown.get(position));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            for (Preference preference : shown) {
                if (System.identityHashCode(preference) == viewType) {
                    return new RecyclerView.ViewHolder(preference.getView(null, parent)) {
                    };
                }
            }
            throw new IllegalStateException("No preference for view type " + viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final Preference preference = shown.get(position);
            preference.getView(holder.itemView, listView);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    preference.performClick(PreferenceFragmentCompat.this);
                }
            });
        }
    }
}
