/*
 * Builds the advanced keyboard settings screen from an XML resource and keeps it in step with
 * shared preferences and the keyboard settings service. onActivityCreated looks up the list and
 * checkbox entries, hides entries the build or device cannot use, fills the preview delay list and
 * attaches value proxies to the three seek bars. Later preference changes arrive in
 * onSharedPreferenceChanged, which forwards a set of boolean keys to the service, notifies backup,
 * runs one action per key and then recomputes enabled states and summaries before asking a
 * SettingsActivity host to rebuild the keyboard. The cached preference fields are set only in
 * onActivityCreated, so the update helpers depend on that call having run.
 */
package com.bralerix.ui.mine;

import android.app.backup.BackupManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.view.View;

import com.android.inputmethod.latin.CurrentLocaleHolder;
import com.android.inputmethod.latin.InputEventSender;
import com.nordara.keyboard.theme.fcbarcelona.R;
import com.bralerix.IMEApplication;
import com.bralerix.inputmethod.keyboard.KeyboardDefinition;
import com.bralerix.inputmethod.keyboard.settings.KeyboardSettings;
import com.bralerix.inputmethod.keyboard.service.loader.ServiceManager;
import com.bralerix.inputmethod.keyboard.service.loader.ServiceType;
import com.bralerix.preference.SeekBarPreference;
import com.bralerix.ui.activity.SettingsActivity;

public class AdvancedSettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Looked up by key in onActivityCreated and null before it, so updateSuggestionSummary,
     * updateAutoCorrectionState and updatePreviewDelaySummary must not run earlier.
     */
    private ListPreference showSuggestionsPref;
    private ListPreference autoCorrectionThresholdPref;
    private ListPreference previewDismissDelayPref;
    private CheckBoxPreference nextWordPredictionPref;

    /**
     * Host activity cast in onAttach and cleared in onDetach; attaching to a host that does not
     * implement AdvancedSettingsListener throws ClassCastException.
     */
    private AdvancedSettingsListener listener;

    public static AdvancedSettingsFragment newInstance() {
        AdvancedSettingsFragment settingsFragment = new AdvancedSettingsFragment();
        return settingsFragment;
    }

    /**
     * Next-word prediction is enabled only while the threshold is not the off value from
     * resources; the threshold list must hold a value, because equals is called on it.
     */
    private void updateAutoCorrectionState() {
        final Resources res = IMEApplication.getInstance().getResources();
        final String offValue = res.getString(R.string.auto_correction_threshold_mode_index_off);
        final String currentSetting = autoCorrectionThresholdPref.getValue();
        final boolean autoCorrectionOn = !currentSetting.equals(offValue);
        nextWordPredictionPref.setEnabled(autoCorrectionOn);
    }

    private void updateSuggestionSummary() {
        Resources res = IMEApplication.getInstance().getResources();
        String[] values = res.getStringArray(R.array.prefs_suggestion_visibilities);
        // findIndexOfValue gives the position of the stored value among the preference's entry
        // values, and that position indexes a separate label array, so the two must be in the same
        // order; a value not among the entry values gives -1, which is out of range for the array.
        String summary = values[showSuggestionsPref.findIndexOfValue(showSuggestionsPref.getValue())];
        showSuggestionsPref.setSummary(summary);
    }

    private void updatePreviewDelaySummary() {
        ListPreference pref = previewDismissDelayPref;
        CharSequence[] entries = pref.getEntries();
        // When key preview is off, onActivityCreated hides this list without filling its entries,
        // so there may be no label to show.
        if (null == entries || entries.length <= 0) {
            return;
        }
        // With entry values {"0", default}, a stored "0" gives index 0 and the no-delay label
        // becomes the summary; the stored default gives index 1 and the default-delay label.
        pref.setSummary(entries[pref.findIndexOfValue(pref.getValue())]);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String s) {
        addPreferencesFromResource(R.xml.prefs_advanced_compat);
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        // Seek bars open their own dialog through showDialog; every other preference type keeps
        // the support library's dialog handling.
        if (preference instanceof SeekBarPreference) {
            ((SeekBarPreference) preference).showDialog(this);
        } else {
            super.onDisplayPreferenceDialog(preference);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sets up the locale holder and reloads the input event sender's settings before the
        // sender is queried for a vibrator below.
        CurrentLocaleHolder.init(this.getContext());
        InputEventSender.getInstance().loadSettings();
        Resources resources = getResources();
        SharedPreferences preferences = getPreferenceManager().getSharedPreferences();
        // Changes are handled from here until onDestroy unregisters, including changes made while
        // the screen is paused.
        preferences.registerOnSharedPreferenceChangeListener(this);
        showSuggestionsPref = (ListPreference) findPreference("show_suggestions_setting");
        autoCorrectionThresholdPref = (ListPreference) findPreference("auto_correction_threshold");
        nextWordPredictionPref = (CheckBoxPreference) findPreference("next_word_prediction");
        // Must follow both lookups above, since it reads the threshold list and updates the
        // prediction checkbox.
        updateAutoCorrectionState();

        // Auto cap and auto-correct settings are hidden
        findPreference("auto_cap").setVisible(false);
        findPreference("pref_auto_correct_settings").setVisible(false);

        // Preview popup dismiss delay
        previewDismissDelayPref = (ListPreference)findPreference("pref_key_preview_popup_dismiss_delay");

        // Without a vibrator the duration seek bar is hidden; setupVibrationSeekBar below still
        // attaches its proxy to it.
        if (!InputEventSender.getInstance().hasVibrator()) {
            findPreference("pref_vibration_duration_settings").setVisible(false);
        }

        // Setup preview delay menu
        if (!KeyboardSettings.isKeyPreviewOptionEnabled(resources)) {
            previewDismissDelayPref.setVisible(false);
        } else {
            // The default entry's value is the configured linger timeout as text, so a configured
            // 700 gives the entry values {"0", "700"}.
            final String defaultValue = Integer.toString(
                    resources.getInteger(R.integer.config_key_preview_linger_timeout));

            previewDismissDelayPref.setEntries(new String[]{
                    resources.getString(R.string.key_preview_popup_dismiss_no_delay),
                    resources.getString(R.string.key_preview_popup_dismiss_default_delay)});
            previewDismissDelayPref.setEntryValues(new String[]{"0", defaultValue});

            // The default delay is stored only when nothing is stored yet, so an earlier choice
            // survives.
            if (previewDismissDelayPref.getValue() == null) {
                previewDismissDelayPref.setValue(defaultValue);
            }
            // The delay list is usable only while the key preview popup itself is on;
            // onSharedPreferenceChanged re-evaluates this when popup_on changes.
            previewDismissDelayPref.setEnabled(KeyboardSettings.isKeyPreviewPopupEnabled(preferences, resources));
        }

        // Gesture
        if (!KeyboardSettings.isGestureInputEnabledByBuild(resources)) {
            findPreference("gesture_typing_settings").setVisible(false);
        }

        // Long press timeout settings
        setupLongpressTimeoutSeekBar(preferences, resources);

        // Keypress vibration duration settings
        setupVibrationSeekBar(preferences, resources);

        // Keypress volume settings
        setupKeypressVolumeSeekBar(preferences, resources);

        // sync engine config
        syncEnginePrefs(preferences, resources);

        // Asks the list to redraw so the visibility, entry and enabled changes made above are
        // shown.
        getListView().getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (AdvancedSettingsListener) context;
    }

    @Override
    public void onDestroy() {
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Summaries are refreshed on each resume as well as after each change handled by the
        // listener.
        updateSuggestionSummary();
        updatePreviewDelaySummary();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Changes to this key are ignored before any service update, backup notice or refresh.
        if (key.equals("PREF_SHARE_FILE_NAME")) {
            return;
        }
        // A removed key reads as null and is ignored, so a seek bar reset through resetValue
        // triggers none of the handling below.
        Object set = sharedPreferences.getAll().get(key);
        if (set == null) {
            return;
        }

        KeyboardSettings serviceSettings = (KeyboardSettings) ServiceManager.get(ServiceType.SERVICE_SETTING);
        // Any stored type is turned into text and only the exact text "true" sets isEnable;
        // "false", numbers and other strings all give false.
        String pref = sharedPreferences.getAll().get(key).toString();
        boolean isEnable = false;
        if (pref.equals("true")) {
            isEnable = true;
        } else isEnable = pref.equals("false") ? false : false;

        // An exception thrown by a service setter is printed, and the backup notice and refresh
        // below still run.
        try {
            // The listed keys, and any key starting with pref_keyboard_font, skip the switch
            // entirely.
            if (!key.equals("pref_keyboard_layout") && !key.equals("emoji_recent_keys") && !key.startsWith("pref_keyboard_font") && !key.equals("pref_apktheme_package_name") && !key.equals("last_user_dictionary_write_time")) {
                // Only these six boolean keys are pushed to the settings service here; other keys
                // are not forwarded by this switch.
                switch (key) {
                    case "gesture_input":
                        serviceSettings.setGestureInput(isEnable);
                        break;
                    case "pref_key_block_potentially_offensive":
                        serviceSettings.setBlockOffensive(isEnable);
                        break;
                    case "pref_gesture_preview_trail":
                        serviceSettings.setGesturePreviewTrail(isEnable);
                        break;
                    case "next_word_prediction":
                        serviceSettings.setNextWordPrediction(isEnable);
                        break;
                    case "pref_sliding_key_input_preview":
                        serviceSettings.setSlidingKeyPreview(isEnable);
                        break;
                    case "pref_key_use_double_space_period":
                        serviceSettings.setDoubleSpacePeriod(isEnable);
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) { e.printStackTrace();}

        // Tells the Android backup service that app data changed, for every key that got past the
        // checks above.
        new BackupManager(IMEApplication.getInstance()).dataChanged();

        final Resources res = IMEApplication.getInstance().getResources();

        // Maps the key to an action code, 1 for the two auto-correction keys, 0 for popup_on, 3
        // for keyboard size, 4 for the emoji key and -1 for anything else; code 2 is never
        // produced.
        int doloadKeyboard = -1;
        switch (key) {
            case "auto_correction_threshold":
            case "pref_auto_correct_settings":
                doloadKeyboard = 1;
                break;
            case "popup_on":
                doloadKeyboard = 0;
                break;
            case "keyboard_size_setting":
                doloadKeyboard = 3;
                break;
            case "pref_emoji_key":
                doloadKeyboard = 4;
                break;
            default:
                doloadKeyboard = -1;
        }
        switch (doloadKeyboard) {
            case 0:
                // The dismiss delay list follows the popup switch, matching the enabled state set
                // in onActivityCreated.
                setPreferenceEnabled("pref_key_preview_popup_dismiss_delay",
                        KeyboardSettings.isKeyPreviewPopupEnabled(sharedPreferences, res));
                break;
            case 1:
                serviceSettings.invalidateAutoCorrection(isEnable);
                break;
            case 3:
                // A keyboard size change marks the settings service as not ready.
                serviceSettings.setReady(false);
                break;
            case 4:
                // Switching the emoji key rebuilds the keyboard definition.
                KeyboardDefinition.refresh();
                break;
            default:
                break;
        }

        // States and summaries are recomputed after every handled change, whichever key it was,
        // since one change can affect several entries.
        updateAutoCorrectionState();
        updateSuggestionSummary();
        updatePreviewDelaySummary();
        // Vibration and volume entries follow the service's switches, which may have changed with
        // this key.
        syncEnginePrefs(sharedPreferences, IMEApplication.getInstance().getResources());
        // Only a SettingsActivity host is asked to rebuild the keyboard; a null activity after
        // detaching fails the instanceof check.
        FragmentActivity activity = getActivity();
        if (activity instanceof SettingsActivity) {
            ((SettingsActivity) activity).refreshKeyboard();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // White background and zero-height dividers for the preference list.
        view.setBackgroundResource(R.color.white);
        setDividerHeight(0);
    }

    /**
     * The on and off switches come from the settings service, not from the passed preferences.
     */
    private void syncEnginePrefs(SharedPreferences sp, Resources res) {
        KeyboardSettings settings = (KeyboardSettings) ServiceManager.get(ServiceType.SERVICE_SETTING);
        setPreferenceEnabled("pref_vibration_duration_settings", settings.isVibrateOn());
        setPreferenceEnabled("pref_keypress_sound_volume", settings.isSoundOn());
    }

    private void setPreferenceEnabled(final String key, final boolean enabled) {
        final Preference preference = findPreference(key);
        // Keys may be absent from the XML, so a missing preference is skipped rather than
        // dereferenced.
        if (preference != null) {
            preference.setEnabled(enabled);
        }
    }

    /**
     * Links the long press timeout seek bar to the settings service; if the XML has no such
     * preference, nothing is attached.
     */
    private void setupLongpressTimeoutSeekBar(final SharedPreferences sp, final Resources res) {
        SeekBarPreference pref = (SeekBarPreference) findPreference("pref_key_longpress_timeout");
        if (pref == null) {
            return;
        }
        pref.setValueProxy(new SeekBarPreference.ValueProxy() {

            @Override
            public int readValue(String key) {
                KeyboardSettings settings = (KeyboardSettings) ServiceManager.get(ServiceType.SERVICE_SETTING);
                return settings.getLongpressTimeout();
            }

            @Override
            public void writeValue(int progress, String key) {
                // The value is saved to preferences and pushed to the service at once, so
                // readValue, which asks the service, sees it straight away.
                sp.edit().putInt(key, progress).apply();
                KeyboardSettings settings = (KeyboardSettings) ServiceManager.get(ServiceType.SERVICE_SETTING);
                settings.setLongpressTimeout(progress);
            }

            @Override
            public String getValueText(int progress) {
                // The progress fills the millisecond unit string, so a progress of 300 shows as
                // that string with "300".
                return res.getString(R.string.abbreviation_unit_milliseconds, String.valueOf(progress));
            }

            // Adjusting the timeout gives no feedback.
            @Override
            public void feedbackValue(int oldProgress) {
            }

            @Override
            public int readDefaultValue(String key) {
                // The default comes from the integer resource, not from the service.
                return res.getInteger(R.integer.config_default_longpress_key_timeout);
            }

            @Override
            public void resetValue(String key) {
                // Removing the key brings the default back; the change listener then sees a null
                // value and ignores it.
                sp.edit().remove(key).apply();
            }
        });
    }

    private void setupVibrationSeekBar(final SharedPreferences sp, final Resources res) {
        // Same key as the entry hidden in onActivityCreated when there is no vibrator.
        SeekBarPreference pref = (SeekBarPreference) findPreference("pref_vibration_duration_settings");
        if (pref == null) {
            return;
        }
        pref.setValueProxy(new SeekBarPreference.ValueProxy() {

            @Override
            public int readValue(String key) {
                // Reads the duration from the passed preferences through KeyboardSettings rather
                // than from the service.
                return KeyboardSettings.getVibrationDuration(sp, res);
            }

            @Override
            public void writeValue(int progress, String key) {
                // Only preferences are written; the change listener then sees this key, which
                // matches none of its cases and gets only the general refresh.
                sp.edit().putInt(key, progress).apply();
            }

            @Override
            public String getValueText(int progress) {
                // A negative progress stands for the system default and shows that label instead
                // of milliseconds.
                if (progress < 0) {
                    return res.getString(R.string.settings_system_default);
                }
                return res.getString(R.string.abbreviation_unit_milliseconds, String.valueOf(progress));
            }

            @Override
            public void feedbackValue(int oldProgress) {
                // Vibrates for the given duration so the chosen length can be felt.
                InputEventSender.getInstance().vibrate(oldProgress);
            }

            @Override
            public int readDefaultValue(String key) {
                return KeyboardSettings.getDefaultVibrationDuration(res);
            }

            @Override
            public void resetValue(String key) {
                sp.edit().remove(key).apply();
            }
        });
    }

    private void setupKeypressVolumeSeekBar(final SharedPreferences sp, final Resources res) {
        SeekBarPreference pref = (SeekBarPreference) findPreference("pref_keypress_sound_volume");
        if (pref == null) {
            return;
        }
        // getActivity is set here, as this runs from onActivityCreated.
        final AudioManager am = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);

        pref.setValueProxy(new SeekBarPreference.ValueProxy() {
            // Volume is stored as 0..1, shown as percent
            private int toPercent(float volume) {
                // Truncates toward zero, so a volume of 0.257 becomes 25.
                return (int) (volume * 100);
            }

            private float toVolume(int progress) {
                // Float division, so a progress of 50 becomes 0.5.
                return (float) progress / 100;
            }

            @Override
            public int readValue(String key) {
                KeyboardSettings settings = (KeyboardSettings) ServiceManager.get(ServiceType.SERVICE_SETTING);
                settings.getKeypressVolumeValue();
                return toPercent(settings.getKeypressVolumeValue());
            }

            @Override
            public void writeValue(int progress, String key) {
                float volume = toVolume(progress);
                // Stored as a fraction, so a progress of 40 is saved as 0.4 under the seek bar's
                // key.
                sp.edit().putFloat(key, volume).apply();
            }

            @Override
            public String getValueText(int progress) {
                // A negative progress shows the system default label; other values show the bare
                // percent number.
                if (progress < 0) {
                    return res.getString(R.string.settings_system_default);
                }
                return Integer.toString(progress);
            }

            @Override
            public void feedbackValue(int progress) {
                // Plays the standard key click at the chosen fraction so the level can be heard.
                am.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD,
                        toVolume(progress));
            }

            @Override
            public int readDefaultValue(String key) {
                // The resource default fraction converted to percent, matching readValue's scale.
                return toPercent(KeyboardSettings.getKeypressVolume(res));
            }

            @Override
            public void resetValue(String key) {
                sp.edit().remove(key).apply();
            }
        });

    }

    /**
     * Host activities must implement this; onAttach casts the context to it.
     */
    public interface AdvancedSettingsListener {
    }
}
