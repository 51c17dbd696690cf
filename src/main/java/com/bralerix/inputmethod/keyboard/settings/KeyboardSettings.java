/*
 * Keyboard preferences are read and written here in two ways. Static helpers go straight to shared
 * preferences through the application instance. The instance caches values lazily in fields, where
 * -1 or null means "not read yet". init() must run before any instance getter because it sets
 * appContext and prefs. start() then preloads a set of values and tops up the recent emoji list.
 * Instance setters update both the cache field and the stored preference. resetCachedValues()
 * returns the cached preference fields to their unread state, so the next getter reads storage
 * again. Keyboard height is stored without the number-row and selector-bar extras, and those
 * extras are added back on read.
 */
package com.bralerix.inputmethod.keyboard.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;

import com.android.inputmethod.core.dictionary.internal.DictionaryType;
import com.android.inputmethod.latin.CurrentLocaleHolder;
import com.android.inputmethod.latin.InputAttributes;
import com.android.inputmethod.latin.InputEventSender;
import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.utils.CodePointUtils;
import com.android.inputmethod.latin.utils.DictionaryFileListFactory;
import com.android.inputmethod.latin.utils.InputTypeUtils;
import com.android.inputmethod.latin.utils.ResourceUtils;
import com.android.inputmethod.latin.utils.SubtypeUtils;
import com.nordara.inputmethod.SuggestedWords;
import com.nordara.keyboard.theme.fcbarcelona.R;
import com.bralerix.IMEApplication;
import com.bralerix.inputmethod.keyboard.internal.KeySpecParser;
import com.bralerix.inputmethod.keyboard.service.loader.ServiceManager;
import com.bralerix.inputmethod.keyboard.service.loader.ServiceType;
import com.bralerix.inputmethod.keyboard.ime.InputTarget;
import com.bralerix.inputmethod.keyboard.ime.KeyboardStatus;
import com.bralerix.util.DebugPrefs;
import com.bralerix.util.DeviceInfoText;
import com.bralerix.util.LogUtils;
import com.bralerix.util.PreferenceUtils;
import com.xinmei.cpufeatures.CpuFeatures;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Lifecycle order matters: init() sets appContext, prefs and defaultStyle, and start() then calls
 * getters that depend on them. Calling any instance getter before init() would dereference a null
 * prefs or appContext.
 */
public final class KeyboardSettings implements LoaderLifecycle {

    private static int oneHandLeft = 2;
    private static int oneHandRight = 3;

    /**
     * These resource ids are checked in order against the stored suggestion setting. The matching
     * id itself, not its index, is cached in suggestionVisibility.
     */
    private static final int[] suggestionVisibilityValues = new int[]{
            R.string.prefs_suggestion_visibility_show_value,
            R.string.prefs_suggestion_visibility_show_only_portrait_value,
            R.string.prefs_suggestion_visibility_hide_value
    };

    private Context appContext;
    private SharedPreferences prefs;
    private Context packageContext;

    private boolean ready = false;
    private boolean suppressed = false;

    private String defaultStyle;
    private String wordSeparators;

    /**
     * Boolean caches in this block and below use three states: -1 means unread, 0 means false and
     * 1 means true. Getters test "> 0" once loaded, and setters write 0 or 1 directly.
     */
    private int landscapeSeparate = -1;
    private int cachedFlagF = -1;
    private int emojiStyleTipState = -1;
    private int sentenceSeparator = -1;

    private int autoCap = -1;
    private int hasSpaces = -1;
    /**
     * The -1 sentinel is kept in a long so it matches the resource integer widened by
     * getDoubleSpaceTimeout.
     */
    private long doubleSpaceTimeout = -1;

    private int vibrate = -1;
    private int soundOn = -1;
    private int shortcutState = -1;
    private int keyPreviewPopup = -1;
    /**
     * getKeypressVolumeValue treats any negative value as unread, not only -1, so a negative cache
     * always triggers a fresh read.
     */
    private float keypressVolume = -1;
    /**
     * getAutoCorrectionThreshold tests this field for exactly -1f. invalidateAutoCorrection and
     * resetCachedValues set it back to that value.
     */
    private float autoCorrectionThreshold = -1f;
    private int blockOffensive = -1;
    private int nextWordPrediction = -1;
    private int suggestionVisibility = -1;
    private int autoCorrect = -1;
    private int doubleSpacePeriod = -1;
    private int gestureInput = -1;
    private int gesturePreviewTrail = -1;
    private int gestureSpaceAware = -1;
    private int longpressTimeout = -1;
    private int vibrationDuration = -1;
    private int slidingKeyPreview = -1;

    private String emojiStyle;
    private String message;

    /**
     * These three arrays are sorted once on first use so that Arrays.binarySearch can test
     * membership. resetCachedValues leaves them alone.
     */
    private int[] precededSymbols;
    private int[] followedSymbols;
    private int[] connectorSymbols;

    /**
     * This is built once from the suggested_punctuations resource and, like wordSeparators, is not
     * cleared by resetCachedValues.
     */
    private SuggestedWords punctuationSuggestions;

    /**
     * This is a snapshot of the editor and fullscreen state taken when first requested. It stays
     * until resetCachedValues clears it, so switching editors needs a reset to be seen.
     */
    private InputAttributes settingsValues;

    /**
     * Static preference accessors like this one read through PreferenceUtils with the application
     * instance, so they work without init() having run.
     */
    public static boolean isOneHandEnabled() {
        return PreferenceUtils.getBoolean(IMEApplication.getInstance(), "pref_setting_one_hand", false);
    }

    public static int getOneHandOption() {
        return PreferenceUtils.getInt(IMEApplication.getInstance(), "pref_setting_one_hand_option", 1);
    }

    public static String getRecentEmojiKeys() {
        return PreferenceUtils.getString(IMEApplication.getInstance(), "emoji_recent_keys", "");
    }

    public static String getDictionaryLocalInfo() {
        return PreferenceUtils.getString(IMEApplication.getInstance(), "dictionary_local_info", "");
    }

    public static boolean hasCpuFeatures() {
        return CpuFeatures.supported;
    }

    /**
     * Maps the stored auto-correction index to a threshold from the string array. An index outside
     * the array gives Float.MAX_VALUE. Two named entries map to Float.MAX_VALUE and
     * Float.NEGATIVE_INFINITY, and any other entry is parsed as a float.
     */
    private float loadAutoCorrectionThreshold(Resources res, String currentAutoCorrectionSetting) {
        final String[] array = res.getStringArray(R.array.auto_correction_threshold_values);

        float f = Float.MAX_VALUE;
        try {
            final int arrayIndex = Integer.parseInt(currentAutoCorrectionSetting);
            // If the stored index is 5 and the array has 3 entries, the method returns early with
            // Float.MAX_VALUE.
            if (arrayIndex < 0 || arrayIndex >= array.length) {
                return f;
            }

            final String underf = array[arrayIndex];
            if ("floatMaxValue".equals(underf)) {
                return Float.MAX_VALUE;
            }

            if ("floatNegativeInfinity".equals(underf)) {
                return Float.NEGATIVE_INFINITY;
            }
            // If either parse throws, the catch leaves f at its initial Float.MAX_VALUE, because f
            // is assigned only after a successful parse.
            f = Float.parseFloat(underf);
            // The doubling below applies only when the analytics service reports
            // "auto_correct_more", the device default language is "in" and the current typing
            // locale is en_US or en_GB. For example, a parsed 0.2 becomes 0.4.
            AnalyticsService log = (AnalyticsService) ServiceManager.get(ServiceType.SERVICE_LOG);
            if (log.isAvailable("auto_correct_more")) {
                Locale loc = Locale.getDefault();
                String localeStr = loc.getLanguage();
                if ("in".equals(localeStr)) {
                    Locale locale = CurrentLocaleHolder.getInstance().getCurrentLocale();
                    if (locale != null) {
                        localeStr = locale.toString();
                        if ("en_US".equals(localeStr)
                                || "en_GB".equals(localeStr)) {
                            f = f * 2f;
                        }
                    }
                }
            }
        } catch (NumberFormatException e) {
        }
        return f;
    }

    /**
     * Reverses setKeyboardHeight. It re-applies the portrait difference and adds 80 for each of
     * the number row and the selector bar that are on now. It then clamps the result between 0.8
     * and 1.2 times the default height. A stored 0 means no height was saved, and the default is
     * returned.
     */
    public static int getKeyboardHeight(Context context) {
        int defaultKeyboardHeight = getDefaultKeyboardHeight(context.getResources());

        int isWasLand = PreferenceUtils.getInt(context, "pref_keyboard_height");
        if (isWasLand == 0) {
            return defaultKeyboardHeight;
        }

        if (!ResourceUtils.isLandscape(context)) {
            // In portrait the stored value carries an extra keyboardHeightDiff, which
            // setKeyboardHeight added, so it is taken off here.
            isWasLand -= (int) context.getResources().getDimension(R.dimen.keyboardHeightDiff);
        }

        // The add-ons are judged by the current settings, not those at save time. Toggling the
        // number row after saving therefore changes the returned height by 80.
        if (hasNumberKey(IMEApplication.getInstance())) {
            isWasLand += 80;
        }

        if (isSelectorBarAllowed(IMEApplication.getInstance())) {
            isWasLand += 80;
        }
        int maxHeight = heightWithMargin(context, defaultKeyboardHeight);
        int minHeight = heightWithMarginSmall(context, defaultKeyboardHeight);
        // Worked example: a portrait display of 2000 gives a default of 520, or 600 with a number
        // row, so the range is 480 to 720. A stored 500 with a diff of 20 becomes 480 + 80 = 560,
        // which is already in range.
        int keyboardHeight = Math.max(Math.min(isWasLand, maxHeight), minHeight);
        return keyboardHeight;
    }

    /**
     * A definedHeight of -1 asks for the default height. Otherwise 1.2 times the given value is
     * truncated to int, so 600 gives 720.
     */
    public static int heightWithMargin(Context context, int definedHeight) {
        double ratio = 1.2;
        double height = definedHeight == -1 ? getDefaultKeyboardHeight(context.getResources()) : definedHeight;
        int heightWithMargin = (int) (ratio * height);
        return heightWithMargin;
    }

    public static int getDisplayHeight(Resources resources) {
        return ResourceUtils.getDisplayHeight(resources);
    }

    /**
     * Builds a suggestion list with one entry per word. Each label comes from
     * KeySpecParser.getLabel, the score is Integer.MAX_VALUE, and the source is the hardcoded
     * dictionary type. A null array gives an empty SuggestedWords.
     */
    private static SuggestedWords buildSuggestedWords(String[] toWords) {
        ArrayList<SuggestedWords.SuggestedWordInfo> suggestedWordInfos = DictionaryFileListFactory.newArrayList();
        if (toWords != null) {
            for (String word : toWords) {
                SuggestedWords.SuggestedWordInfo wordInfo = new SuggestedWords.SuggestedWordInfo(KeySpecParser.getLabel(word),
                        "", Integer.MAX_VALUE, 5, DictionaryType.DICTIONARY_HARDCODED,
                        -1, -1);
                suggestedWordInfos.add(wordInfo);
            }
        }
        return new SuggestedWords(suggestedWordInfos, false, false, true, false, false);
    }

    public static String getKeySoundName(Context context, String radio) {
        return PreferenceUtils.getString(context, "pref_keyboard_key_sound_name", radio);
    }

    /**
     * Lookup order: the language-specific key from languageKey, then the global
     * "auto_correction_threshold", then radio as the final default.
     */
    public static String getAutoCorrectionThresholdPref(SharedPreferences prefs, String radio) {
        return prefs.getString(languageKey("auto_correction_threshold"), prefs.getString("auto_correction_threshold", radio));
    }

    /**
     * The key of a setting for the language the keyboard types in, as the language settings store
     * it ("en_US_next_word_prediction"); the global key while no language is set. A language's
     * setting, once stored, goes before the global one.
     */
    static String languageKey(String key) {
        Locale locale = CurrentLocaleHolder.getInstance().getLocale();
        return locale == null ? key : locale + "_" + key;
    }

    /**
     * Each index gets its own key, so draw 3 writes "PREF_EMOJI_MASK_KEYS3". getEmojiMaskKeys
     * reads the same key with a default of 0.
     */
    public static void setEmojiMaskKeys(int draw, int isWasLand) {
        PreferenceUtils.putInt(IMEApplication.getInstance(), "PREF_EMOJI_MASK_KEYS" + draw, isWasLand);
    }

    /**
     * This is the inverse of getKeyboardHeight. It takes off 80 for each add-on shown now and, in
     * portrait, adds keyboardHeightDiff before storing. Example: 560 with a number row becomes
     * 480, and with a diff of 20 it becomes 500. Both methods must change together, or a saved
     * height drifts on every round trip.
     */
    public static void setKeyboardHeight(int keyboardHeight, Context context) {
        if (hasNumberKey(IMEApplication.getInstance())) {
            keyboardHeight = keyboardHeight - 80;
        }
        if (isSelectorBarAllowed(IMEApplication.getInstance())) {
            keyboardHeight = keyboardHeight - 80;
        }
        if (!ResourceUtils.isLandscape(context)) {
            keyboardHeight += (int) context.getResources().getDimension(R.dimen.keyboardHeightDiff);
        }
        PreferenceUtils.putInt(context, "pref_keyboard_height", keyboardHeight);
    }

    /**
     * A null preferences object is treated as the emoji key being on.
     */
    public static boolean isEmojiKeyEnabled(SharedPreferences prefs) {
        if (prefs == null) {
            return true;
        }
        return prefs.getBoolean("pref_emoji_key", true);
    }

    /**
     * When the build hides the key-preview option, the stored "popup_on" value is ignored and the
     * resource default applies.
     */
    public static boolean isKeyPreviewPopupEnabled(SharedPreferences prefs, Resources res) {
        final boolean deflt = res.getBoolean(R.bool.config_default_key_preview_popup);
        if (!isKeyPreviewOptionEnabled(res)) {
            return deflt;
        }
        return prefs.getBoolean("popup_on", deflt);
    }

    /**
     * This is the lower clamp bound used by getKeyboardHeight: 0.8 times the given height,
     * truncated, with -1 meaning the default height. So 600 gives 480.
     */
    public static int heightWithMarginSmall(Context context, int definedHeight) {
        double height = definedHeight == -1 ? getDefaultKeyboardHeight(context.getResources()) : definedHeight;
        int heightWithMargin = (int) (0.8 * height);
        return heightWithMargin;
    }

    /**
     * Any negative stored duration means none was chosen, and the device-override default is
     * returned instead.
     */
    public static int getVibrationDuration(SharedPreferences prefs, Resources res) {
        final int isWasLand = prefs.getInt("pref_vibration_duration_settings", -1);
        return isWasLand < 0 ? getDefaultVibrationDuration(res) : isWasLand;
    }

    /**
     * The default is a share of the display height: 0.55 in landscape and 0.26 in portrait.
     * Orientation is read from the application instance, not from res. For example, a landscape
     * height of 1080 gives 594, plus 80 each for the number row and selector bar.
     */
    public static int getDefaultKeyboardHeight(Resources res) {
        int displayHeight = getDisplayHeight(res);

        double ratio;
        if (ResourceUtils.isLandscape(IMEApplication.getInstance())) {
            ratio = 0.55;
        } else {
            ratio = 0.26;
        }
        int defaultHeight = (int) (ratio * displayHeight);
        if (hasNumberKey(IMEApplication.getInstance())) {
            defaultHeight += 80;
        }

        if (isSelectorBarAllowed(IMEApplication.getInstance())) {
            defaultHeight += 80;
        }
        return defaultHeight;
    }

    public static void setKeySoundName(Context context, String soundName) {
        PreferenceUtils.putString(context, "pref_keyboard_key_sound_name", soundName);
    }

    /**
     * Enabled when the analytics flag or the debug preference is on, and only if the device also
     * supports emoji recommendation.
     */
    public static boolean isEmojiRecommendationEnabled(Context context) {
        AnalyticsService log = (AnalyticsService) ServiceManager.get(ServiceType.SERVICE_LOG);
        boolean stat = log.isAvailable("emoji_recent_recommendation") ||
                DebugPrefs.getBoolean(context, "emoji_recent_sticker", false);
        return stat && DeviceInfoText.isEmojiRecommendationSupported(context);
    }

    public static void setCustomInputStyles(String styles) {
        PreferenceUtils.putString(IMEApplication.getInstance(), "custom_input_styles", styles);
    }

    /**
     * If the default SharedPreferences is null, the resource default is returned instead of the
     * stored choice.
     */
    public static boolean hasNumberKey(Context context) {
        final boolean deflt = context.getResources().getBoolean(R.bool.config_default_key_has_number_key);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        if (sp == null) {
            return deflt;
        }
        return sp.getBoolean("pref_number_input_key", deflt);
    }

    public static boolean isSoundEnabled(SharedPreferences prefs, Resources res) {
        return prefs.getBoolean("sound_on", res.getBoolean(R.bool.config_default_sound_enabled));
    }

    public static boolean isGestureInputEnabledByBuild(Resources res) {
        return res.getBoolean(R.bool.config_gesture_input_enabled_by_build_config);
    }

    public static void setRecentEmojiKeys(String keys) {
        PreferenceUtils.putString(IMEApplication.getInstance(), "emoji_recent_keys", keys);
    }

    /**
     * A resource-level hide overrides the user's selector-bar preference.
     */
    public static boolean isSelectorBarAllowed(Context context) {
        if (ResourceUtils.hidesSelectorBar(context)) {
            return false;
        }
        return isSelectorBarEnabled(context);
    }

    /**
     * Side effect: if the stored voice_mode differs from the resource's main mode, voice_mode is
     * reset to it and the voice-key preference is written as false. That switch then reads as off.
     * A null voice_mode counts as matching and causes no write.
     */
    private static boolean isVoiceKeyEnabled(SharedPreferences prefs, Resources res) {
        String voiceMode = res.getString(R.string.voice_mode_main);
        String voiceType = PreferenceUtils.getString(IMEApplication.getInstance(), "voice_mode", voiceMode);
        boolean voiceValid = (voiceType == null || voiceType.equals(voiceMode));
        if (!voiceValid) {
            PreferenceUtils.putString(IMEApplication.getInstance(), "voice_mode", voiceMode);
            prefs.edit().putBoolean("pref_voice_input_key", false).apply();
        }
        return prefs.getBoolean("pref_voice_input_key", true);
    }

    public static boolean isKeyPreviewOptionEnabled(Resources res) {
        return res.getBoolean(R.bool.config_enable_show_option_of_key_preview_popup);
    }

    /**
     * Returns the custom styles string if one was stored, otherwise the predefined subtypes joined
     * by SubtypeUtils. Null resources or any exception during lookup give "".
     */
    public static String getDefaultInputStyles(Resources resources) {
        if (resources == null) {
            return "";
        }
        String result;
        try {
            String[] stringArray = resources.getStringArray(R.array.predefined_subtypes);
            String defaultStyles = SubtypeUtils.joinSubtypes(stringArray);
            result = PreferenceUtils.getString(IMEApplication.getInstance(), "custom_input_styles", defaultStyles);
        } catch (Exception e) {
            return "";
        }
        return result;
    }

    private void setUpPreferences(Context context) {
    }

    public static void setDictionaryLocalInfo(String message) {
        PreferenceUtils.putString(IMEApplication.getInstance(), "dictionary_local_info", message);
    }

    /**
     * The device-override value is parsed as a float. A parse or lookup failure is logged and
     * leaves the volume at 0.
     */
    public static float getKeypressVolume(Resources res) {
        float f = 0f;
        try {
            f = Float.parseFloat(ResourceUtils.getDeviceOverrideValue(res, R.array.keypress_volumes));
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        return f;
    }

    private static boolean isSelectorBarEnabled(Context context) {
        final boolean deflt = context.getResources().getBoolean(R.bool.config_default_selector_bar);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        if (sp == null) {
            return deflt;
        }
        return sp.getBoolean("pref_selector_bar", deflt);
    }

    /**
     * The stored style is treated as default when it equals "Default" or "0". isSystemStyle is the
     * matching check for "System" or "1".
     */
    public static boolean isDefaultValue(String key) {
        return TextUtils.equals(key, "Default") || TextUtils.equals(key,"0");
    }

    /**
     * On a parse failure, the device-override lookup tables are logged for diagnosis and the
     * fallback of 8 is returned. A successful parse returns before that point.
     */
    public static int getDefaultVibrationDuration(Resources res) {
        try {
            return Integer.parseInt(ResourceUtils.getDeviceOverrideValue(res, R.array.keypress_vibration_durations));
        } catch (NumberFormatException e) {
            final StringBuilder info = new StringBuilder();
            info.append("sDeviceOverrideValueMap = ").append(ResourceUtils.deviceOverrideValueMap);
            info.append("\nBUILD_KEYS_AND_VALUES = ");
            for (int i = 0; i < ResourceUtils.buildKeysAndValues.length; i++) {
                info.append(ResourceUtils.buildKeysAndValues[i]).append(",");
            }
            info.append("\nsBuildKeyValues = ").append(ResourceUtils.buildKeyValues);
            info.append("\nsBuildKeyValuesDebugString = ").append(ResourceUtils.buildKeyValuesDebugString);
            LogUtils.logException(new Exception(info.toString()));
        }
        return 8;
    }

    public static void setOneHandWidth(int width) {
        PreferenceUtils.putInt(IMEApplication.getInstance(), "pref_setting_one_hand_width", width);
    }

    /**
     * Tops up the recent-emoji list to the keyboard's maximum count from the fixed code points
     * below, in order. Example: with a maximum of 30 and 5 stored keys, the first 25 are appended.
     * The 28 built-in entries cap how many can be added, and a list already at the maximum is left
     * untouched.
     */
    private void addDefaultEmojis(Context context) {
        if (context == null) return;
        List<Object> currentKeys = CodePointUtils.stringToList(getRecentEmojiKeys());
        int maxkey = context.getResources().getInteger(R.integer.emoji_keyboard_max_key_count);
        if (currentKeys == null || currentKeys.size() >= maxkey) return;

        final int[] defaultkeys = {
                0x1f602, 0x2764, 0x1f60d, 0x1f618, 0x1f62d, 0x1f60a, 0x1f498, 0x263a,
                0x1f495, 0x1f49c, 0x1f496, 0x1f601, 0x1f497, 0x1f612, 0x1f44c, 0x1f648,
                0x1f380, 0x1f622, 0x1f60f, 0x1f44f, 0x1f42b, 0x1f436, 0x1f431, 0x1f42d,
                0x1f439, 0x1f430, 0x1f43b, 0x1f43c
        };

        int need = maxkey - currentKeys.size();
        // An empty list is swapped for a new one from DictionaryFileListFactory before anything is
        // added.
        if (currentKeys.isEmpty()) {
            currentKeys = DictionaryFileListFactory.newArrayList();
        }
        for (int i = 0; i < need && i < defaultkeys.length; i++) {
            currentKeys.add(defaultkeys[i]);
        }

        setRecentEmojiKeys(CodePointUtils.listToString(currentKeys));
    }

    public static boolean isSystemStyle(String key) {
        return TextUtils.equals(key, "System") || TextUtils.equals(key, "1");
    }

    public static boolean isFullscreenMode2(Resources res) {
        return res.getBoolean(R.bool.config_use_fullscreen_mode);
    }

    public static int getEmojiMaskKeys(int draw) {
        return PreferenceUtils.getInt(IMEApplication.getInstance(), "PREF_EMOJI_MASK_KEYS" + draw, 0);
    }

    /**
     * Turning sound on while the stored sound name is "Sound Off" resets the name to "Default".
     * InputEventSender is notified in both the on and the off case.
     */
    public static void applySoundChange(boolean applyOn) {
        final Context context = IMEApplication.getInstance();
        if (applyOn && "Sound Off".equals(getKeySoundName(context, "Default"))) {
            setKeySoundName(context, "Default");
        }
        InputEventSender.getInstance().onSoundSettingChanged();
    }

    /**
     * The argument is the fallback when the preference has never been written, not a value to
     * store.
     */
    public static boolean isDeveloperOptions(boolean isWasLand) {
        return PreferenceUtils.getBoolean(IMEApplication.getInstance(), "pref_developer_options", isWasLand);
    }

    public static void setDeveloperOptions(boolean isWasLand) {
        PreferenceUtils.putBoolean(IMEApplication.getInstance(), "pref_developer_options", isWasLand);
    }

    public static boolean isFirstStartup() {
        return PreferenceUtils.getBoolean(IMEApplication.getInstance(), "pref_is_first_startup", true);
    }

    public static void markStartupDone() {
        PreferenceUtils.putBoolean(IMEApplication.getInstance(), "pref_is_first_startup", false);
    }

    @Override
    public void init() {
        // appContext and prefs must be set before start() or any instance getter, because every
        // lazy load below reads them.
        appContext = IMEApplication.getInstance();
        prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        defaultStyle = "Default";
        setUpPreferences(appContext);
    }

    /**
     * The threshold is computed once from the stored mode, with the "modest" index as the default,
     * and then cached. invalidateAutoCorrection and resetCachedValues force a recompute.
     */
    public float getAutoCorrectionThreshold() {
        float value = autoCorrectionThreshold;
        if (value == -1f) {
            final String currentAutoCorrectionSetting = KeyboardSettings.getAutoCorrectionThresholdPref(this.prefs,
                    appContext.getString(R.string.auto_correction_threshold_mode_index_modest));
            value = loadAutoCorrectionThreshold(appContext.getResources(), currentAutoCorrectionSetting);
            autoCorrectionThreshold = value;
        }
        return value;
    }

    public int getVibrationDurationValue() {
        int value = vibrationDuration;
        if (value == -1) {
            value = KeyboardSettings.getVibrationDuration(this.prefs, appContext.getResources());
            vibrationDuration = value;
        }
        return value;
    }

    /**
     * If the stored "msg" is itself null, the cache stays null and storage is read again on every
     * call.
     */
    public String getMessage() {
        String msg = this.message;
        if (msg == null) {
            msg = PreferenceUtils.getString(appContext, "msg");
            this.message = msg;
        }
        return msg;
    }

    public boolean needsEmojiStyleTip() {
        if (emojiStyleTipState == -1) {
            // The assignment inside the expression caches 0 or 1 and returns the same boolean in
            // one step.
            return (this.emojiStyleTipState = PreferenceUtils.getBoolean(appContext, "pref_need_show_emoji_style_tip", false) ? 1 : 0) != 0;
        }
        return emojiStyleTipState > 0;
    }

    /**
     * The first call settles the style. Devices that favour or ship system emoji switch
     * defaultStyle to "System". Devices lacking or with a broken system emoji font, and with no
     * stored choice, store "Default" at once. Otherwise the stored style is used with defaultStyle
     * as fallback. A stored "System" is mapped to "Default" before setEmojiStyle, so that path
     * never stores "System".
     */
    public String getEmojiStyle() {
        String style = this.emojiStyle;
        if (style == null) {
            if (DeviceInfoText.prefersSystemEmoji() || DeviceInfoText.hasNativeEmojiSupport()
                    || DeviceInfoText.hasBuiltInEmojiFont()) {
                defaultStyle = "System";
            }
            if ((DeviceInfoText.lacksSystemEmojiFont() || DeviceInfoText.hasBrokenSystemEmoji())
                    && !PreferenceUtils.contains(appContext, "list_emoji_style1")) {
                setEmojiStyle("Default");
                return "Default";
            }

            style = PreferenceUtils.getString(appContext, "list_emoji_style1", defaultStyle);
            if (TextUtils.equals(style, "System")) {
                style = "Default";
            }
            setEmojiStyle(style);
        }
        return style;
    }

    /**
     * Stores defaultStyle as it is. Unlike getEmojiStyle, this can write "System" if getEmojiStyle
     * switched the default earlier.
     */
    public void reloadEmojiStyle() {
        setEmojiStyle(defaultStyle);
    }

    /**
     * Gestures are active only with the suggestion strip on and either auto-correct enabled or
     * suggestions visible in the current orientation from KeyboardStatus.
     */
    public boolean isGestureInputActive() {
        return getSettingsValues().suggestionStripOn
                && (isAutoCorrectEnabled() ||
                isSuggestionVisible(KeyboardStatus.getInstance().getOrientation()));
    }

    public boolean isSmartPunctuation() {
        return getSettingsValues().smartPunctuation;
    }

    /**
     * Falls back to the application context when setEmojiStyle could not create a package context
     * for the style.
     */
    public Context getPackageContext() {
        return packageContext == null ? appContext : packageContext;
    }

    public boolean isLandscapeSeparate() {
        if (landscapeSeparate == -1) {
            return (this.landscapeSeparate = PreferenceUtils.getBoolean(appContext, "PREF_KEYBORD_LAND_SEPARATE", false) ? 1 : 0) != 0;
        }
        return landscapeSeparate > 0;
    }

    /**
     * Built from the editor that InputTarget reports at first call and from LatinIME's fullscreen
     * state. Later calls return the same object until resetCachedValues.
     */
    public InputAttributes getSettingsValues() {
        InputAttributes values = this.settingsValues;
        if (values == null) {
            values = new InputAttributes(InputTarget.getInstance().getCurrentEditorInfo(), LatinIME.getInstance().isFullscreenMode());
            this.settingsValues = values;
        }
        return values;
    }

    public boolean isSpaceBarVisible() {
        return getSettingsValues().spaceBarVisible;
    }

    /**
     * A negative stored timeout means unset, and the resource default is used. setLongpressTimeout
     * can overwrite the cache without storing anything.
     */
    public int getLongpressTimeout() {
        int timeout = this.longpressTimeout;
        if (timeout == -1) {
            timeout = prefs.getInt("pref_key_longpress_timeout", -1);
            if (timeout < 0) {
                timeout = appContext.getResources().getInteger(R.integer.config_default_longpress_key_timeout);
            }
            this.longpressTimeout = timeout;
        }
        return timeout;
    }

    /**
     * The style string is passed as a package name to createPackageContext. packageContext is
     * cleared first so that a failed lookup, whose exception is swallowed, leaves it null.
     * getPackageContext then falls back to appContext.
     */
    public void setEmojiStyle(String emojiStyle) {
        this.emojiStyle = emojiStyle;
        packageContext = null;
        PreferenceUtils.putString(appContext, "list_emoji_style1", emojiStyle);
        try {
            packageContext = appContext.createPackageContext(emojiStyle, Context.CONTEXT_IGNORE_SECURITY);
        } catch (Exception e) {
        }
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /**
     * The code points come from a resource string and are sorted once, since Arrays.binarySearch
     * only gives correct answers on a sorted array.
     */
    public boolean isSymbolPrecededBySpace(int code) {
        if (precededSymbols == null) {
            precededSymbols = CodePointUtils.toCodePointArray(appContext.getResources().getString(R.string.symbols_preceded_by_space));
            Arrays.sort(precededSymbols);
        }
        return Arrays.binarySearch(precededSymbols, code) >= 0;
    }

    /**
     * The voice-key preference is cached in shortcutState, and isVoiceKeyEnabled runs only while
     * that is -1. The key is shown only when shortcut IME is enabled, the preference is on and the
     * editor is not a password field. A null EditorInfo is checked as input type 0.
     */
    public boolean shouldShowVoiceKey(EditorInfo info) {
        boolean voiceKeyEnabled;
        if (shortcutState > 0) {
            voiceKeyEnabled = true;
        } else {
            voiceKeyEnabled = false;
        }
        if (shortcutState == -1) {
            voiceKeyEnabled = KeyboardSettings.isVoiceKeyEnabled(prefs, appContext.getResources());
            shortcutState = voiceKeyEnabled ? 1 : 0;
        }
        boolean shortcutImeEnabled = CurrentLocaleHolder.getInstance().isShortcutImeEnabled();
        int inputType = info != null ? info.inputType : 0;
        return shortcutImeEnabled && voiceKeyEnabled && !InputTypeUtils.isPasswordInputType(inputType);
    }

    @Override
    public void start() {
        // Preloads the caches in this order. getEmojiStyle runs before addDefaultEmojis, and
        // isLandscapeSeparate fills the field that isQwertyLayout reads without loading.
        getMessage();
        needsEmojiStyleTip();
        getEmojiStyle();
        isLandscapeSeparate();
        addDefaultEmojis(appContext);

        //preload
        getPunctuationSuggestions();
        getSentenceSeparator();
        isAutoCap();
        isSpaceLanguage();
        getDoubleSpaceTimeout();

        isVibrateOn();
        isSoundOn();
    }

    public void setSuppressed(boolean suppressed) {
        this.suppressed = suppressed;
    }

    public boolean isSymbolFollowedBySpace(int code) {
        if (followedSymbols == null) {
            followedSymbols = CodePointUtils.toCodePointArray(appContext.getResources().getString(R.string.symbols_followed_by_space));
            Arrays.sort(followedSymbols);
        }
        return Arrays.binarySearch(followedSymbols, code) >= 0;
    }

    public boolean isInputTypeAllowed(EditorInfo info) {
        return getSettingsValues().isSameInputType(info);
    }

    public boolean isQwertyLayout(String curLayout) {
        // Reads landscapeSeparate directly, so it returns false until isLandscapeSeparate or
        // setLandscapeSeparate has filled it. "kbd_qwerty" matches after the prefix is removed.
        return landscapeSeparate > 0 && curLayout != null && "qwerty".equals(curLayout.replace("kbd_", ""));
    }

    /**
     * Only cached preference values are cleared. The symbol arrays, word separators, punctuation
     * suggestions, packageContext and defaultStyle keep their values. Clearing emojiStyle makes
     * the next getEmojiStyle rerun its device checks and call setEmojiStyle again.
     */
    public void resetCachedValues() {
        landscapeSeparate = -1;
        cachedFlagF = -1;
        emojiStyleTipState = -1;
        emojiStyle = null;
        message = null;
        settingsValues = null;
        sentenceSeparator = -1;
        autoCap = -1;
        hasSpaces = -1;
        doubleSpaceTimeout = -1;
        vibrate = -1;
        soundOn = -1;
        shortcutState = -1;
        keyPreviewPopup = -1;
        keypressVolume = -1;
        autoCorrectionThreshold = -1f;
        blockOffensive = -1;
        nextWordPrediction = -1;
        suggestionVisibility = -1;
        autoCorrect = -1;
        doubleSpacePeriod = -1;
        gestureInput = -1;
        gesturePreviewTrail = -1;
        gestureSpaceAware = -1;
        longpressTimeout = -1;
        vibrationDuration = -1;
        slidingKeyPreview = -1;
    }

    public void setBlockOffensive(boolean isBlockOffensive) {
        // Setters in this class update the cache first and then write with apply(), so the new
        // value is visible at once even before the asynchronous write finishes.
        blockOffensive = isBlockOffensive ? 1 : 0;
        prefs.edit().putBoolean("pref_key_block_potentially_offensive", isBlockOffensive).apply();
    }

    public boolean isWordConnector(int code) {
        if (connectorSymbols == null) {
            connectorSymbols = CodePointUtils.toCodePointArray(appContext.getResources().getString(R.string.symbols_word_connectors));
            Arrays.sort(connectorSymbols);
        }
        return Arrays.binarySearch(connectorSymbols, code) >= 0;
    }

    public void setNextWordPrediction(boolean isNextWordPrediction) {
        nextWordPrediction = isNextWordPrediction ? 1 : 0;
        prefs.edit().putBoolean("next_word_prediction", isNextWordPrediction).apply();
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isWordCharacter(int code) {
        return Character.isLetter(code) || isWordConnector(code);
    }

    public void invalidateAutoCorrection(boolean clearCache) {
        // Both auto-correct caches are cleared together, so the next isAutoCorrectEnabled or
        // getAutoCorrectionThreshold reads the stored mode and the editor snapshot again.
        autoCorrect = -1;
        autoCorrectionThreshold = -1f;
    }

    public boolean isSuppressed() {
        return suppressed;
    }

    public boolean isWordSeparator(int code) {
        if (wordSeparators == null) {
            // The separators come from one resource string. Membership is a substring test on the
            // code truncated to a single char.
            wordSeparators = appContext.getResources().getString(R.string.symbols_word_separators);
        }
        return wordSeparators.contains(String.valueOf((char) code));
    }

    public SuggestedWords getPunctuationSuggestions() {
        if (punctuationSuggestions == null) {
            // The resource string is split into key specs, and each becomes one hardcoded
            // suggestion through buildSuggestedWords.
            punctuationSuggestions = buildSuggestedWords(KeySpecParser.splitKeySpecs(appContext.getResources().getString(R.string.suggested_punctuations)));
        }
        return punctuationSuggestions;
    }

    public void setDoubleSpacePeriod(boolean isDoubleSpacePeriod) {
        doubleSpacePeriod = isDoubleSpacePeriod ? 1 : 0;
        prefs.edit().putBoolean("pref_key_use_double_space_period", isDoubleSpacePeriod).apply();
    }

    /**
     * Caches the matched resource id; suggestions are visible for "show", for "portrait only" in
     * portrait, or when no stored value matches.
     */
    public boolean isSuggestionVisible(int config) {
        // When nothing matches, the cache stays -1, so this loop runs again on every call.
        if (suggestionVisibility == -1) {
            final Resources res = appContext.getResources();
            // "1" is the fallback when the preference was never stored.
            final String pref = prefs.getString("show_suggestions_setting", "1");
            for (int i = 0; i < suggestionVisibilityValues.length; i++) {
                final int visibility = suggestionVisibilityValues[i];
                if (pref.equals(res.getString(visibility))) {
                    suggestionVisibility = visibility;
                    break;
                }
            }
        }
        return suggestionVisibility == -1
                || suggestionVisibility == R.string.prefs_suggestion_visibility_show_value
                || (suggestionVisibility == R.string.prefs_suggestion_visibility_show_only_portrait_value
                && config == Configuration.ORIENTATION_PORTRAIT);
    }

    public String getWordSeparators() {
        if (wordSeparators == null) {
            wordSeparators = appContext.getResources().getString(R.string.symbols_word_separators);
        }
        return wordSeparators;
    }

    public void setGestureInput(boolean isGestureInput) {
        gestureInput = isGestureInput ? 1 : 0;
        prefs.edit().putBoolean("gesture_input", isGestureInput).apply();
    }

    public int getSentenceSeparator() {
        int separator = this.sentenceSeparator;
        if (separator == -1) {
            separator = appContext.getResources().getInteger(R.integer.sentence_separator);
            this.sentenceSeparator = separator;
        }
        return separator;
    }

    public void setGesturePreviewTrail(boolean isGesturePreviewTrail) {
        gesturePreviewTrail = isGesturePreviewTrail ? 1 : 0;
        prefs.edit().putBoolean("pref_gesture_preview_trail", isGesturePreviewTrail).apply();
    }

    /**
     * Only the cache changes and nothing is stored. The value lasts until resetCachedValues, after
     * which the stored or resource timeout returns.
     */
    public void setLongpressTimeout(int integer) {
        longpressTimeout = integer;
    }

    public void setSlidingKeyPreview(boolean isChecked) {
        slidingKeyPreview = isChecked ? 1 : 0;
        prefs.edit().putBoolean("pref_sliding_key_input_preview", isChecked).apply();
    }

    public boolean isAutoCap() {
        if (autoCap == -1) {
            return (this.autoCap = prefs.getBoolean("auto_cap", true) ? 1 : 0) != 0;
        }
        return this.autoCap > 0;
    }

    public void setVibrate(boolean isVibrate) {
        vibrate = isVibrate ? 1 : 0;
        prefs.edit().putBoolean("vibrate_on", isVibrate).apply();
    }

    public boolean isBlockOffensive() {
        if (blockOffensive == -1) {
            return (blockOffensive = prefs.getBoolean("pref_key_block_potentially_offensive",
                    appContext.getResources().getBoolean(R.bool.config_block_potentially_offensive)) ? 1 : 0) != 0;
        }
        return blockOffensive > 0;
    }

    public void setSoundOn(boolean isSoundOn) {
        soundOn = isSoundOn ? 1 : 0;
        prefs.edit().putBoolean("sound_on", isSoundOn).apply();
        // applySoundChange runs after the preference write, so InputEventSender is notified once
        // the new state is in the cache.
        KeyboardSettings.applySoundChange(isSoundOn);
    }

    public boolean isNextWordPrediction() {
        if (nextWordPrediction == -1) {
            // Lookup order: the language-specific key, then the global "next_word_prediction",
            // then the resource default.
            return (nextWordPrediction = prefs.getBoolean(languageKey("next_word_prediction"), prefs.getBoolean("next_word_prediction",
                    appContext.getResources().getBoolean(R.bool.config_default_next_word_prediction))) ? 1 : 0) != 0;
        }
        return nextWordPrediction > 0;
    }

    /**
     * Auto-correct is off when the stored threshold mode equals the "off" index, or when the
     * editor snapshot marks its input type as not auto-correcting. The result is cached until
     * invalidated.
     */
    public boolean isAutoCorrectEnabled() {
        if (autoCorrect == -1) {
            boolean value = true;
            final String currentAutoCorrectionSetting = getAutoCorrectionThresholdPref(prefs,
                    appContext.getResources().getString(R.string.auto_correction_threshold_mode_index_modest));
            if (currentAutoCorrectionSetting.equals(appContext.getResources().getString(R.string.auto_correction_threshold_mode_index_off))) {
                value = false;
            } else if (getSettingsValues().inputTypeNoAutoCorrect) {
                value = false;
            }
            autoCorrect = value ? 1 : 0;
            return value;
        }
        return autoCorrect > 0;
    }

    public void setEmojiStyleTipShown(boolean need) {
        emojiStyleTipState = need ? 1 : 0;
        PreferenceUtils.putBoolean(IMEApplication.getInstance(), "pref_need_show_emoji_style_tip", need);
    }

    public boolean isDoubleSpacePeriod() {
        if (doubleSpacePeriod == -1) {
            return (doubleSpacePeriod = prefs.getBoolean("pref_key_use_double_space_period", true) ? 1 : 0) != 0;
        }
        return doubleSpacePeriod > 0;
    }

    public void setLandscapeSeparate(boolean landscapeSeparate) {
        this.landscapeSeparate = landscapeSeparate ? 1 : 0;
        PreferenceUtils.putBoolean(appContext, "PREF_KEYBORD_LAND_SEPARATE", landscapeSeparate);
    }

    public boolean isGestureInputEnabled() {
        if (gestureInput == -1) {
            // The build flag must allow gestures before the user preference, which defaults to
            // true, is consulted.
            final boolean gestureInput = isGestureInputEnabledByBuild(appContext.getResources())
                    && prefs.getBoolean("gesture_input", true);
            this.gestureInput = gestureInput ? 1 : 0;
            return gestureInput;
        }
        return gestureInput > 0;
    }

    public boolean isGesturePreviewTrail() {
        if (gesturePreviewTrail == -1) {
            return (gesturePreviewTrail = prefs.getBoolean("pref_gesture_preview_trail", true) ? 1 : 0) != 0;
        }
        return gesturePreviewTrail > 0;
    }

    public boolean isSlidingKeyPreview() {
        if (slidingKeyPreview == -1) {
            return (slidingKeyPreview = prefs.getBoolean("pref_sliding_key_input_preview", true) ? 1 : 0) != 0;
        }
        return slidingKeyPreview > 0;
    }

    public boolean isGestureSpaceAware() {
        int value = gestureSpaceAware;
        if (value == -1) {
            // Read through PreferenceUtils rather than the cached prefs, with the phrase-gesture
            // resource as the default.
            value = PreferenceUtils.getBoolean(appContext, "pref_gesture_space_aware",
                    appContext.getResources().getBoolean(R.bool.config_default_phrase_gesture_enabled)) ? 1 : 0;
            gestureSpaceAware = value;
            return value != 0;
        }
        return value > 0;
    }

    public boolean isSpaceLanguage() {
        int value = hasSpaces;
        if (value == -1) {
            // This comes from a resource, not a preference, so it reflects the resources at first
            // read until the cache is reset.
            value = appContext.getResources().getBoolean(R.bool.current_language_has_spaces) ? 1 : 0;
            hasSpaces = value;
            return value != 0;
        }
        return value > 0;
    }

    public long getDoubleSpaceTimeout() {
        long t = doubleSpaceTimeout;
        if (t == -1) {
            t = appContext.getResources().getInteger(R.integer.config_double_space_period_timeout);
            doubleSpaceTimeout = t;
        }
        return t;
    }

    public boolean isVibrateOn() {
        int value = vibrate;
        if (value == -1) {
            // Vibration counts as on only if InputEventSender reports a vibrator and the
            // preference, with the resource as its default, is true.
            value = InputEventSender.getInstance().hasVibrator()
                    && prefs.getBoolean("vibrate_on",
                    appContext.getResources().getBoolean(R.bool.config_default_vibration_enabled)) ? 1 : 0;
            vibrate = value;
            return value != 0;
        }
        return value > 0;
    }

    public boolean isSoundOn() {
        if (soundOn == -1) {
            // An absent key is stored as true and reported on. After that first read the key
            // exists, so the resource default passed to getBoolean is no longer reached.
            if (prefs.contains("sound_on")) {
                return (soundOn = prefs.getBoolean("sound_on", appContext.getResources().getBoolean(R.bool.config_default_sound_enabled)) ? 1 : 0) != 0;
            }
            soundOn = 1;
            prefs.edit().putBoolean("sound_on", true).apply();
            return true;
        }
        return soundOn > 0;
    }

    public boolean isKeyPreviewPopupOn() {
        if (keyPreviewPopup == -1) {
            return (keyPreviewPopup = KeyboardSettings.isKeyPreviewPopupEnabled(prefs, appContext.getResources()) ? 1 : 0) != 0;
        }
        return keyPreviewPopup > 0;
    }

    public float getKeypressVolumeValue() {
        float value = keypressVolume;
        if (value < 0) {
            value = PreferenceUtils.getFloat(appContext, "pref_keypress_sound_volume", -1.0F);
            // The negated test also catches NaN, which fails ">= 0" just as negative values do, so
            // both fall back to the device-override volume.
            if (!(value >= 0)) {
                value = getKeypressVolume(appContext.getResources());
            }
            keypressVolume = value;
        }
        return value;
    }

    /** Whether the editor takes suggestions: a text field that is no password or address. */
    public boolean canShowSuggestions(EditorInfo info) {
        // A fresh InputAttributes is built for the given editor on every call. The cached
        // settingsValues snapshot is neither used nor updated.
        return new InputAttributes(info, LatinIME.getInstance().isFullscreenMode()).suggestionStripOn;
    }

    /**
     * Not cached: each call reads the preference, which defaults to true.
     */
    public boolean isContactsDictEnabled() {
        return prefs.getBoolean("pref_key_use_contacts_dict", true);
    }
}
