/*
 * Copies selected entries from Android TypedArray objects into a shared HashMap under fixed string
 * names, with one static loader per styleable group. Each loader reads by position, so every index
 * must match the attribute order of the styleable the caller used to obtain the array. ThemeLoader
 * passes its single attributeValues map to all loaders in turn, so a later loader overwrites any
 * key an earlier one wrote. Resource ids, colors and ints are stored as Integer, and the two
 * text-color-list keys as ColorStateList, so readers must pick the getter that matches each key.
 */
package com.bralerix.background;

import android.content.res.TypedArray;

import java.util.HashMap;

/**
 * Stateless holder of the loaders; no call keeps a reference to the array or the map after it
 * returns.
 */
public class ThemeAttributes {

    /**
     * Reads drawable resource ids for the special key icons from the Keyboard styleable. An
     * attribute the theme leaves unset is stored as 0, which ThemeLoader.getDrawable2 treats as no
     * drawable, not as a missing key.
     */
    public static void loadKeyboardAttributes(TypedArray attributes, HashMap<String, Object> properties) {
        properties.put("shift_key", attributes.getResourceId(19, 0));
        properties.put("delete_key", attributes.getResourceId(12, 0));
        properties.put("settings_key", attributes.getResourceId(18, 0));
        properties.put("space_key", attributes.getResourceId(25, 0));
        properties.put("enter_key", attributes.getResourceId(14, 0));
        properties.put("search_key", attributes.getResourceId(17, 0));
        properties.put("tab_key", attributes.getResourceId(28, 0));
        properties.put("shortcut_key", attributes.getResourceId(23, 0));
        properties.put("shortcut_for_label", attributes.getResourceId(22, 0));
        properties.put("space_key_for_number_layout", attributes.getResourceId(26, 0));
        properties.put("shift_key_shifted", attributes.getResourceId(20, 0));
        properties.put("shortcut_key_disabled", attributes.getResourceId(24, 0));
        properties.put("tab_key_preview", attributes.getResourceId(29, 0));
        properties.put("zwnj_key", attributes.getResourceId(32, 0));
        properties.put("zwj_key", attributes.getResourceId(31, 0));
        properties.put("emoji_key", attributes.getResourceId(13, 0));
        properties.put("arrow_key_up", attributes.getResourceId(11, 0));
        properties.put("arrow_key_down", attributes.getResourceId(8, 0));
        properties.put("arrow_key_left", attributes.getResourceId(9, 0));
        properties.put("arrow_key_right", attributes.getResourceId(10, 0));
        properties.put("voice_key", attributes.getResourceId(30, 0));
        properties.put("shift_key_shifted_locked", attributes.getResourceId(21, 0));
        properties.put("number_grid", attributes.getResourceId(16, 0));
        properties.put("iconAlphabet", attributes.getResourceId(7, 0));
    }

    /**
     * Reads background ids and one divider color from the KeyboardView styleable. The divider is
     * stored as a resolved color int rather than a resource id, so it must be read with getInt,
     * not getDrawable.
     */
    public static void loadKeyboardViewAttributes(TypedArray attributes, HashMap<String, Object> properties) {
        properties.put("keyboardBackground", attributes.getResourceId(11, 0));
        properties.put("keyBackground", attributes.getResourceId(2, 0));
        properties.put("flatKeyboardDivider", attributes.getColor(1, 0));
        properties.put("flatDeleteKeyBackground", attributes.getResourceId(0, 0));
    }

    /**
     * Reads text attributes from the Keyboard_Key styleable. keyTextColor comes from
     * getColorStateList, which returns null when the attribute is unset, so the map can hold a
     * null value under a key that is present.
     */
    public static void loadKeyAttributes(TypedArray attributes, HashMap<String, Object> properties) {
        properties.put("keyTypeface", attributes.getInt(32, 0));
        properties.put("keyTextColor", attributes.getColorStateList(29));
        properties.put("keyTextInactivatedColor",
                attributes.getColor(30, 0));
        properties.put("keyHintLetterColor",
                attributes.getColor(9, 0));
        properties.put("keyHintLabelColor",
                attributes.getColor(6, 0));
        properties.put("keyShiftedLetterHintInactivatedColor",
                attributes.getColor(26, 0));
        properties.put("keyShiftedLetterHintActivatedColor",
                attributes.getColor(25, 0));
        properties.put("keyPreviewTextColor",
                attributes.getColor(22, 0));
        properties.put("keyTextShadowColor",
                attributes.getColor(31, 0));
    }

    /**
     * Reads the gesture and spacebar colors plus one preview background id for each preview
     * position: plain, left, right, middle, bottom and single.
     */
    public static void loadMainKeyboardViewAttributes(TypedArray attributes, HashMap<String, Object> properties) {
        properties.put("gestureTrailColor",
                attributes.getColor(23, 0));
        properties.put("spacebarTextColor",
                attributes.getColor(61, 0));
        properties.put("keyPreviewBG",
                attributes.getResourceId(37, 0));
        properties.put("keyPreviewBGLeft",
                attributes.getResourceId(39, 0));
        properties.put("keyPreviewBGRight",
                attributes.getResourceId(41, 0));
        properties.put("keyPreviewBGMiddle",
                attributes.getResourceId(40, 0));
        properties.put("keyPreviewBGBottom",
                attributes.getResourceId(38, 0));
        properties.put("keyPreviewBGSingle",
                attributes.getResourceId(42, 0));
    }

    /**
     * Unlike the other colors, emojiBaseContainerColor falls back to a fixed nonzero ARGB constant
     * instead of 0 when the theme omits it.
     */
    public static void loadEmojiPalettesAttributes(TypedArray attributes, HashMap<String, Object> properties) {
        properties.put("emojiBaseContainerColor",
                attributes.getColor(0, 0xffe5e7e7));
        properties.put("emojiCategoryIconStyle",
                attributes.getInt(1, 0));
    }

    /**
     * The suffixed key keeps this background apart from the main keyBackground, although both are
     * read from the same position of the KeyboardView styleable.
     */
    public static void loadMoreKeysViewAttributes(TypedArray attributes, HashMap<String, Object> properties) {
        properties.put("keyBackground_InMoreKeysKeyboardView",
                attributes.getResourceId(2, 0));
    }

    /**
     * Writes keyTypeface a second time. ThemeLoader calls this after loadKeyAttributes, so the
     * value from the more-keys style replaces the one from the keyboard-view style.
     */
    public static void loadMoreKeysKeyAttributes(TypedArray attributes, HashMap<String, Object> properties) {
        properties.put("keyTypeface", attributes.getInt(32, 0));
        properties.put("moreKeysKeyboardKeyTextColor",
                attributes.getColorStateList(29));
    }

    /**
     * Stores position 0 of the container styleable under android_background as a resource id, or 0
     * when unset.
     */
    public static void loadMoreKeysContainerAttributes(TypedArray attributes, HashMap<String, Object> properties) {
        properties.put("android_background", attributes.getResourceId(0, 0));
    }

    /**
     * Reads the three suggestion word colors as color ints and three strip drawables as resource
     * ids.
     */
    public static void loadSuggestionStripAttributes(TypedArray attributes, HashMap<String, Object> properties) {
        properties.put("colorTypedWord",
                attributes.getColor(4, 0));
        properties.put("colorAutoCorrect",
                attributes.getColor(2, 0));
        properties.put("colorSuggested",
                attributes.getColor(3, 0));
        properties.put("suggestionMenuKeyBackground",
                attributes.getResourceId(9, 0));
        properties.put("topBarReplaceTexting",
                attributes.getResourceId(17, 0));
        properties.put("suggestionStripBackground",
                attributes.getResourceId(15, 0));
    }
}
