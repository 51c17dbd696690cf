package com.bralerix.ui.mine;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.view.View;

import com.nordara.keyboard.theme.fcbarcelona.R;
import com.bralerix.subtype.KeyboardSubtype;
import com.bralerix.subtype.SubtypeContainer;

/**
 * Lists each active keyboard subtype as a clickable entry that is passed to the host listener.
 */
public class LanguageListFragment extends PreferenceFragmentCompat {

    public static LanguageListFragment newInstance() {
        return new LanguageListFragment();
    }

    private LanguageListListener listener;

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        addPreferencesFromResource(R.xml.prefs_auto_correct_settings);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        SubtypeContainer container = SubtypeContainer.getInstance();

        // With no container or no active subtypes, only the static preferences from XML are shown.
        if (container != null &&
                container.getActiveSubtypes() != null) {
            for (KeyboardSubtype subtype : container.getActiveSubtypes()) {
                Preference preference = new Preference(getContext());
                // All entries share one key; the host has to tell them apart by their title.
                preference.setKey("pref_language_settings");
                preference.setTitle(subtype.getLocaleString());
                preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        // Fails if clicked after detach, because the listener is cleared then.
                        return listener.onPreferenceSelected(LanguageListFragment.this, preference);
                    }
                });

                getPreferenceScreen().addPreference(preference);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The hosting context must implement LanguageListListener.
        listener = (LanguageListListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setBackgroundResource(R.color.white);
        setDividerHeight(0);
    }

    public interface LanguageListListener {
        boolean onPreferenceSelected(Fragment fragment, Preference preference);
    }
}
