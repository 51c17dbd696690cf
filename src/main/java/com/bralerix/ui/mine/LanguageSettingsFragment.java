package com.bralerix.ui.mine;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.f;
import android.view.View;

import com.nordara.keyboard.theme.fcbarcelona.R;
import com.bralerix.IMEApplication;
import com.bralerix.preference.SeekBarPreference;

/**
 * Per-language correction settings; their keys are prefixed with the language code.
 */
public class LanguageSettingsFragment extends f implements SharedPreferences.OnSharedPreferenceChangeListener {

    public static LanguageSettingsFragment newInstance() {
        return new LanguageSettingsFragment();
    }

    private ListPreference autoCorrectionThresholdPref;
    private CheckBoxPreference nextWordPredictionPref;
    private String languageCode;

    @Override
    public void a(Bundle bundle, String s) {
        b(R.xml.prefs_language_settings);
    }

    /**
     * Must be called before onActivityCreated, otherwise keys are built with the prefix "null".
     */
    public void setLanguageCode(String code) {
        this.languageCode = code;
    }

    @Override
    public void b(Preference preference) {
        if (preference instanceof SeekBarPreference) {
            ((SeekBarPreference) preference).showDialog(this);
        } else {
            super.b(preference);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        autoCorrectionThresholdPref = new ListPreference(getContext());
        // Example: language code "en" gives the key "en_auto_correction_threshold".
        autoCorrectionThresholdPref.d(languageCode + "_auto_correction_threshold");
        autoCorrectionThresholdPref.d(true);
        autoCorrectionThresholdPref.f(R.string.auto_correction);
        autoCorrectionThresholdPref.c(R.array.auto_correction_threshold_modes);
        autoCorrectionThresholdPref.d(R.array.auto_correction_threshold_mode_indexes);
        // Preselects the entry at index 1 when nothing has been stored yet.
        autoCorrectionThresholdPref.b(1);
        autoCorrectionThresholdPref.g(R.string.auto_correction_summary);
        b().d(autoCorrectionThresholdPref);

        nextWordPredictionPref = new CheckBoxPreference(getContext());
        nextWordPredictionPref.d(languageCode + "_next_word_prediction");
        nextWordPredictionPref.d(true);
        nextWordPredictionPref.f(R.string.bigram_prediction);
        nextWordPredictionPref.g(R.string.bigram_prediction_summary);
        // Both preferences must exist before this call; it is made before the checkbox is added to
        // the screen.
        updateAutoCorrectionState();
        b().d(nextWordPredictionPref);

        SharedPreferences preferences = a().c();
        preferences.registerOnSharedPreferenceChangeListener(this);
    }

    private void updateAutoCorrectionState() {
        final Resources res = IMEApplication.getInstance().getResources();
        final String offValue = res.getString(R.string.auto_correction_threshold_mode_index_off);
        final String currentSetting = autoCorrectionThresholdPref.o();
        final boolean autoCorrectionOn = !currentSetting.equals(offValue);
        nextWordPredictionPref.a(autoCorrectionOn);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setBackgroundResource(R.color.white);
        a(0);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only this language's threshold key is reacted to; changes to other keys are ignored.
        if (key.equals(languageCode + "_auto_correction_threshold")) {
            updateAutoCorrectionState();
        }
    }
}
