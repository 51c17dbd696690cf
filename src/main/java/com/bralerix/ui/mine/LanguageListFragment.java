/*
 * Builds its entries at runtime on top of an XML resource once the activity exists, reading active
 * and extra subtypes from the shared SubtypeContainer and downloadable languages from
 * LanguageManager. Clicks go to the host through LanguageListListener, which onAttach requires and
 * onDetach clears.
 */
package com.bralerix.ui.mine;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.view.View;

import com.android.inputmethod.latin.utils.SubtypeUtils;
import com.nordara.keyboard.theme.fcbarcelona.R;
import com.bralerix.language.LanguageManager;
import com.bralerix.model.keyboard.LanguageInfo;
import com.bralerix.subtype.DefaultSubtypes;
import com.bralerix.subtype.KeyboardSubtype;
import com.bralerix.subtype.SubtypeContainer;
import com.bralerix.utils.SubtypeKeyUtils;

import java.util.List;

/**
 * Lists each active keyboard subtype as a clickable entry that is passed to the host listener,
 * then the languages to remove or add: the predefined and installed subtypes, and the languages
 * whose pack is downloaded first.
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

        // Nothing is added when the container or its active list is missing.
        if (container != null &&
                container.getActiveSubtypes() != null) {
            for (KeyboardSubtype subtype : container.getActiveSubtypes()) {
                Preference preference = new Preference(getContext());
                // Every active-subtype entry gets the same key, so the key alone does not tell
                // which subtype was clicked.
                preference.setKey("pref_language_settings");
                preference.setTitle(subtype.getLocaleString());
                preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        return listener.onPreferenceSelected(LanguageListFragment.this, preference);
                    }
                });

                getPreferenceScreen().addPreference(preference);
            }

            // An active language can be removed while another one is left.
            List<KeyboardSubtype> installed = DefaultSubtypes.getDefaults();
            // The installed list holds the defaults followed by the extra subtypes.
            installed.addAll(container.getExtraSubtypes());
            for (KeyboardSubtype subtype : installed) {
                // With two or more active subtypes every installed one is listed; with a single
                // active subtype that one is left out, so the last language cannot be removed.
                if (container.getActiveSubtypes().size() > 1 || !container.getActiveSubtypes().contains(subtype)) {
                    addChoice(container, subtype, null);
                }
            }
            for (LanguageInfo info : LanguageManager.getInstance().getLanguageInfos()) {
                String layout = info.getLayoutNameAndSetPair(0).first;
                // The subtype is built from the language's first layout and matched by contains,
                // so an installed subtype with the same locale, layout and key hides the download
                // entry.
                KeyboardSubtype subtype = SubtypeUtils.create(info.locale, layout, SubtypeKeyUtils.getKey(info.locale, layout));
                if (!installed.contains(subtype)) {
                    // info is passed so the host knows the pack must be downloaded first.
                    addChoice(container, subtype, info);
                }
            }
        }
    }

    /** An entry that removes the subtype when it is active and adds it otherwise. */
    private void addChoice(SubtypeContainer container, final KeyboardSubtype subtype, final LanguageInfo info) {
        Preference preference = new Preference(getContext());
        // Uses the remove string for an active subtype and the add string otherwise, with the
        // locale name filled in.
        preference.setTitle(getResources().getString(container.getActiveSubtypes().contains(subtype)
                ? R.string.language_remove : R.string.language_add, subtype.getLocaleString()));
        preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                listener.onLanguageChosen(subtype, info);
                // Returning true marks the click as handled.
                return true;
            }
        });
        getPreferenceScreen().addPreference(preference);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement LanguageListListener throws
        // ClassCastException.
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

        /** A language to add or remove; info is given when its pack is to be downloaded. */
        void onLanguageChosen(KeyboardSubtype subtype, LanguageInfo info);
    }
}
