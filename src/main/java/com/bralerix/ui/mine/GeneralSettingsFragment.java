/*
 * Builds the general keyboard settings screen from an XML resource, removes entries the device or
 * build cannot use, and keeps the vibration and sound checkboxes matched to the keyboard settings
 * service. All setup happens in onCreatePreferences, including registering for preference changes,
 * which stay handled until onDestroy unregisters. onSharedPreferenceChanged notifies backup,
 * clears the service's cached values before re-syncing the checkboxes, and then runs a per-key
 * action such as marking the service not ready, refreshing the keyboard definition or broadcasting
 * a refresh. A click on the advanced settings entry is handed to the host through
 * GeneralSettingsListener.
 */
package com.bralerix.ui.mine;

import android.app.backup.BackupManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceGroup;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.util.Log;
import android.view.View;

import com.android.inputmethod.latin.CurrentLocaleHolder;
import com.android.inputmethod.latin.InputEventSender;
import com.android.inputmethod.latin.userdictionary.UserDictionarySettings;
import com.nordara.keyboard.theme.fcbarcelona.R;
import com.bralerix.IMEApplication;
import com.bralerix.inputmethod.keyboard.KeyboardDefinition;
import com.bralerix.inputmethod.keyboard.settings.KeyboardSettings;
import com.bralerix.inputmethod.keyboard.service.loader.ServiceManager;
import com.bralerix.inputmethod.keyboard.service.loader.ServiceType;
import com.bralerix.preference.SeekBarPreference;
import com.bralerix.ui.activity.SettingsActivity;

public class GeneralSettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * True on API 18 and below, where the user dictionary is shown inside SettingsActivity instead
     * of through the system settings action.
     */
    private static final boolean isLegacyOs = Build.VERSION.SDK_INT <= 18;
    private GeneralSettingsListener listener;
    private CheckBoxPreference vibratePref;
    private CheckBoxPreference popupOnPref;
    private CheckBoxPreference voiceInputKeyPref;

    public static GeneralSettingsFragment newInstance() {
        GeneralSettingsFragment settingsFragment = new GeneralSettingsFragment();
        return settingsFragment;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the intent be started from a context that is not an activity.
     */
    public static Intent createUserDictionaryIntent(Context context) {
        Intent intent = new Intent();
        if(isLegacyOs){
            intent.setClass(context, SettingsActivity.class);
            // SettingsActivity receives the dictionary fragment's class name in this extra for the
            // fragment to show.
            intent.putExtra(":android:show_fragment", UserDictionarySettings.class.getName());
        } else {
            intent.setAction("android.settings.USER_DICTIONARY_SETTINGS");
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String s) {
        addPreferencesFromResource(R.xml.prefs_compat);
        // Looked up before the removals below, so the fields keep the preferences even after they
        // leave the group.
        vibratePref = (CheckBoxPreference) findPreference("vibrate_on");
        popupOnPref = (CheckBoxPreference) findPreference("popup_on");
        voiceInputKeyPref = (CheckBoxPreference) findPreference("pref_voice_input_key");
        Resources resources = getResources();
        CurrentLocaleHolder.init(getActivity());
        InputEventSender.getInstance().loadSettings();
        SharedPreferences preferences = getPreferenceManager().getSharedPreferences();
        // Registered during creation, so changes can arrive before an activity is attached;
        // onSharedPreferenceChanged checks for that.
        preferences.registerOnSharedPreferenceChangeListener(this);

        PreferenceGroup generalSettings = (PreferenceGroup) findPreference("general_settings");

        // The voice key entry is removed when the resource flag is off; onResume may try to remove
        // it again, and PreferenceGroup returns false for an entry already gone.
        if (!resources.getBoolean(R.bool.config_enable_show_voice_key_option)) {
            generalSettings.removePreference(voiceInputKeyPref);
        }

        // Keypress vibration duration settings
        setupVibrationSeekBar(preferences, resources);

        // Sets the checkboxes and the duration entry's enabled state from the service before the
        // screen is shown.
        updatePreferenceStates(preferences, resources);

        // Settings: Actions
        ((PreferenceGroup) findPreference("pref_advanced_settings")).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The host's return value tells the preference library whether the click was
                // handled; listener is null only after onDetach.
                return listener.onPreferenceSelected(GeneralSettingsFragment.this, preference);
            }
        });

        // Without a vibrator the vibrate checkbox is removed from the group.
        if (!InputEventSender.getInstance().hasVibrator()) {
            generalSettings.removePreference(vibratePref);
        }

        if (!KeyboardSettings.isKeyPreviewOptionEnabled(resources)) {
            generalSettings.removePreference(popupOnPref);
        }
    }

    private void syncVibrationAndSoundPrefs(final SharedPreferences sp, Resources res) {
        KeyboardSettings settings = (KeyboardSettings) ServiceManager.get(ServiceType.SERVICE_SETTING);
        // The vibrate box follows the service, while the sound box is read from preferences
        // through a static helper.
        setCheckBoxChecked("vibrate_on", settings.isVibrateOn());
        setCheckBoxChecked("sound_on", KeyboardSettings.isSoundEnabled(sp, res));
    }

    private void setCheckBoxChecked(final String key, final boolean checked) {
        Preference preference = findPreference(key);
        if (preference instanceof CheckBoxPreference) {
            ((CheckBoxPreference) preference).setChecked(checked);
        }
    }

    private void updatePreferenceStates(final SharedPreferences sp, Resources res) {
        KeyboardSettings settings = (KeyboardSettings) ServiceManager.get(ServiceType.SERVICE_SETTING);

        final boolean vibration = settings.isVibrateOn();
        setCheckBoxChecked("vibrate_on", vibration);
        // The duration seek bar is usable only while vibration is on.
        setPreferenceEnabled("pref_vibration_duration_settings", vibration);

        Preference preference = findPreference("pref_vibration_duration_settings");
        if (preference != null) {
            // The disabled duration entry is also drawn as disabled.
            preference.setShouldDisableView(true);
        }

        setCheckBoxChecked("sound_on", KeyboardSettings.isSoundEnabled(sp, res));
    }

    private void setPreferenceEnabled(final String key, final boolean enabled) {
        final Preference preference = findPreference(key);
        if (preference != null) {
            preference.setEnabled(enabled);
        }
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
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement GeneralSettingsListener throws
        // ClassCastException.
        listener = (GeneralSettingsListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        Resources res = getResources();
        // Re-syncs the boxes on each resume, since the service's values may have changed while the
        // screen was away.
        syncVibrationAndSoundPrefs(getPreferenceManager().getSharedPreferences(), res);

        // Remove the voice input key option when voice input is unavailable
        if (!CurrentLocaleHolder.getInstance().isShortcutImeEnabled()) {
            ((PreferenceGroup) findPreference("general_settings")).removePreference(voiceInputKeyPref);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Changes arriving with no activity attached are only logged and otherwise ignored.
        FragmentActivity activity = getActivity();
        if (null == activity) {
            Log.w("SettingsFragment", "onSharedPreferenceChanged called before activity starts.");
            return;
        }
        if (key.equals("PREF_SHARE_FILE_NAME")) {
            return;
        }

        // A removed key makes get return null and toString throw; the catch prints it and handling
        // goes on.
        try {
            if (!key.equals("pref_keyboard_layout") &&
                    !key.equals("emoji_recent_keys") &&
                    !key.startsWith("pref_keyboard_font") &&
                    !key.equals("pref_apktheme_package_name") &&
                    !key.equals("last_user_dictionary_write_time")
                    ) {
                String pref = sharedPreferences.getAll().get(key).toString();
                boolean isEnable = false;
                if(pref.equals("true")) {
                    isEnable = true;
                }else if(pref.equals("false")) {
                    isEnable = false;
                }
            }
        } catch (Exception e) { e.printStackTrace();}

        // Uses the activity as context, which the check above guarantees is non-null.
        new BackupManager(activity).dataChanged();
        Resources res = getResources();
        // The boxes are synced with the settings service, so it reads the changed value first.
        ((KeyboardSettings) ServiceManager.get(ServiceType.SERVICE_SETTING)).resetCachedValues();
        updatePreferenceStates(sharedPreferences, res);

        KeyboardSettings serviceSettings = (KeyboardSettings) ServiceManager.get(ServiceType.SERVICE_SETTING);
        // At most one branch runs per key; keys not listed get only the backup notice and checkbox
        // sync above.
        if (key.equals("popup_on")) {
            setPreferenceEnabled("pref_key_preview_popup_dismiss_delay", KeyboardSettings.isKeyPreviewPopupEnabled(sharedPreferences, res));
        } else if (key.equals("sound_on")) {
            // Reads the service's sound switch after the cache reset above, so it reflects the
            // changed value.
            KeyboardSettings.applySoundChange(serviceSettings.isSoundOn());
        }else if (key.equals("keyboard_size_setting")) {
            serviceSettings.setReady(false);
        } else if (key.equals("pref_emoji_key")) {
            KeyboardDefinition.refresh();
        } else if (key.equals("pref_number_input_key")||key.equals("pref_selector_bar")){
            // Number key and selector bar changes need a full rebuild: the service is marked not
            // ready, the definition refreshed, and action_refresh_keyboard is broadcast locally
            // within the app process.
            serviceSettings.setReady(false);
            KeyboardDefinition.refresh();
            android.support.v4.content.LocalBroadcastManager.getInstance(IMEApplication.getInstance())
                    .sendBroadcast(new Intent("action_refresh_keyboard"));
        }


        // Only a SettingsActivity host is asked to rebuild its keyboard.
        if (activity instanceof SettingsActivity) {
            ((SettingsActivity) activity).refreshKeyboard();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setBackgroundResource(R.color.white);
        setDividerHeight(0);
    }

    /**
     * Values live in preferences under the seek bar's key, negative progress means the system
     * default, and adjusting gives a vibration of the chosen length.
     */
    private void setupVibrationSeekBar(final SharedPreferences sp, final Resources res) {
        SeekBarPreference pref = (SeekBarPreference) findPreference("pref_vibration_duration_settings");
        if (pref == null) {
            return;
        }
        pref.setValueProxy(new SeekBarPreference.ValueProxy() {
            @Override
            public int readValue(String key) {
                return KeyboardSettings.getVibrationDuration(sp, res);
            }

            @Override
            public void writeValue(int progress, String key) {
                sp.edit().putInt(key, progress).apply();
            }

            @Override
            public String getValueText(int progress) {
                if (progress < 0) {
                    return res.getString(R.string.settings_system_default);
                }
                return res.getString(R.string.abbreviation_unit_milliseconds, String.valueOf(progress));
            }

            @Override
            public void feedbackValue(int oldProgress) {
                InputEventSender.getInstance().vibrate(oldProgress);
            }

            @Override
            public int readDefaultValue(String key) {
                return KeyboardSettings.getDefaultVibrationDuration(res);
            }

            @Override
            public void resetValue(String key) {
                // Removing the key brings the default back.
                sp.edit().remove(key).apply();
            }
        });
    }

    /**
     * Implemented by the host activity, which decides what a selected preference opens.
     */
    public interface GeneralSettingsListener {
        boolean onPreferenceSelected(Fragment fragment, Preference preference);
    }
}
