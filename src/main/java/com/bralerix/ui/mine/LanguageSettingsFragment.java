/*
 * Shows per-language auto-correction and next-word prediction options whose preference keys start
 * with a language code set by the caller. setLanguageCode must be called before onActivityCreated,
 * where both keys are built; a code never set makes the prefix the text "null". The prediction
 * checkbox is enabled only while auto-correction is not off, and a preference listener re-checks
 * this when this language's threshold changes.
 */
package com.bralerix.ui.mine;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.view.View;

import com.nordara.keyboard.theme.fcbarcelona.R;
import com.bralerix.IMEApplication;
import com.bralerix.preference.SeekBarPreference;

public class LanguageSettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {

    public static LanguageSettingsFragment newInstance() {
        return new LanguageSettingsFragment();
    }

    private ListPreference autoCorrectionThresholdPref;
    private CheckBoxPreference nextWordPredictionPref;
    /**
     * Prefix for both preference keys, so each language keeps its own values.
     */
    private String languageCode;

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        addPreferencesFromResource(R.xml.prefs_language_settings);
    }

    public void setLanguageCode(String code) {
        this.languageCode = code;
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        if (preference instanceof SeekBarPreference) {
            ((SeekBarPreference) preference).showDialog(this);
        } else {
            super.onDisplayPreferenceDialog(preference);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        autoCorrectionThresholdPref = new ListPreference(getContext());
        autoCorrectionThresholdPref.setKey(languageCode + "_auto_correction_threshold");
        // Persistent, so the value is kept under the prefixed key in the screen's shared
        // preferences.
        autoCorrectionThresholdPref.setPersistent(true);
        autoCorrectionThresholdPref.setTitle(R.string.auto_correction);
        autoCorrectionThresholdPref.setEntries(R.array.auto_correction_threshold_modes);
        autoCorrectionThresholdPref.setEntryValues(R.array.auto_correction_threshold_mode_indexes);
        // Starts at the second entry value; this runs before the list is added to the screen.
        autoCorrectionThresholdPref.setValueIndex(1);
        autoCorrectionThresholdPref.setSummary(R.string.auto_correction_summary);
        getPreferenceScreen().addPreference(autoCorrectionThresholdPref);

        nextWordPredictionPref = new CheckBoxPreference(getContext());
        nextWordPredictionPref.setKey(languageCode + "_next_word_prediction");
        nextWordPredictionPref.setPersistent(true);
        nextWordPredictionPref.setTitle(R.string.bigram_prediction);
        nextWordPredictionPref.setSummary(R.string.bigram_prediction_summary);
        // Reads the threshold value set above, so it must come after it, and runs before the
        // checkbox joins the screen.
        updateAutoCorrectionState();
        getPreferenceScreen().addPreference(nextWordPredictionPref);

        SharedPreferences preferences = getPreferenceManager().getSharedPreferences();
        // Registered after both preferences exist, since the listener calls
        // updateAutoCorrectionState, which uses them.
        preferences.registerOnSharedPreferenceChangeListener(this);
    }

    private void updateAutoCorrectionState() {
        final Resources res = IMEApplication.getInstance().getResources();
        final String offValue = res.getString(R.string.auto_correction_threshold_mode_index_off);
        final String currentSetting = autoCorrectionThresholdPref.getValue();
        // If the stored value equals the off string from resources, the checkbox is disabled; any
        // other value enables it.
        final boolean autoCorrectionOn = !currentSetting.equals(offValue);
        nextWordPredictionPref.setEnabled(autoCorrectionOn);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setBackgroundResource(R.color.white);
        setDividerHeight(0);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only this language's threshold key is acted on; the prediction key and other languages'
        // keys are ignored.
        if (key.equals(languageCode + "_auto_correction_threshold")) {
            updateAutoCorrectionState();
        }
    }
}
