/*
 * A keyboard Key that carries an integer value, an icon resource id and an enabled flag, and
 * exposes the value through FunItemModel.DataItem. Every constructor gives the base Key an empty
 * label. getIcon returns no icon whenever the emoji style setting is a system style, and otherwise
 * defers to the base lookup.
 */
package com.bralerix.inputmethod.keyboard.emoji;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.bralerix.inputmethod.keyboard.internal.KeyDrawParams2;
import com.bralerix.inputmethod.keyboard.internal.KeyDrawParams;
import com.bralerix.inputmethod.keyboard.internal.KeyStyle;
import com.bralerix.inputmethod.keyboard.key.Key;
import com.bralerix.inputmethod.keyboard.settings.KeyboardSettings;
import com.bralerix.inputmethod.keyboard.service.loader.ServiceManager;
import com.bralerix.inputmethod.keyboard.service.loader.ServiceType;
import com.bralerix.inputmethod.keyboard.ui.model.fun.FunItemModel;

public class FunKeyItem extends Key implements FunItemModel.DataItem {

    private int value; // first value in c-list attribute
    private int iconResId = -1;
    private boolean enabled = false;
    public int style = 1;

    private Resources resources = null;

    /**
     * Creates a key with no icon (-1) that is not enabled.
     */
    public FunKeyItem(KeyStyle keyStyle, String moreKeys, String compatiableKeys, int value, int width, String hintLabel, int labelFlags, int x, int y, int height, int horizontalGap, int verticalGap, Resources r){
        super(keyStyle, moreKeys, compatiableKeys, "", width, hintLabel, labelFlags, x, y, height, horizontalGap, verticalGap, null);
        this.value = value;
        this.resources = r;
        this.iconResId = -1;
        this.enabled = false;
    }

    /**
     * Same as the full constructor, with hasPopup set to false.
     */
    public FunKeyItem(KeyStyle keyStyle, String moreKeys, String compatiableKeys, int value, int width, String hintLabel, int labelFlags, int x, int y, int height, int horizontalGap, int verticalGap, Resources r, int iconId) {
        this(keyStyle, moreKeys, compatiableKeys, value, width, hintLabel, labelFlags, x, y, height, horizontalGap, verticalGap, r, iconId, false);
    }

    /**
     * The hasPopup argument becomes the value that isEnabled reports.
     */
    public FunKeyItem(KeyStyle keyStyle, String moreKeys, String compatiableKeys, int value, int width, String hintLabel, int labelFlags, int x, int y, int height, int horizontalGap, int verticalGap, Resources r, int iconId, boolean hasPopup) {
        super(keyStyle, moreKeys, compatiableKeys, "", width, hintLabel, labelFlags, x, y, height, horizontalGap, verticalGap, null);
        this.value = value;
        this.resources = r;
        this.iconResId = iconId;
        this.enabled = hasPopup;
    }

    /**
     * Reads the emoji style from the settings service on every call. When it isn't a system style,
     * the base icon lookup runs with null in place of the given defaultParams.
     */
    @Override
    public Drawable getIcon(KeyDrawParams2 drawState, int keyState, KeyDrawParams defaultParams) {
        if (KeyboardSettings.isSystemStyle(((KeyboardSettings) ServiceManager.get(ServiceType.SERVICE_SETTING)).getEmojiStyle())) {
            return null;
        } else {
            return super.getIcon(drawState, keyState, null);
        }
    }

    public int getValue() {
        return this.value;
    }

    /**
     * DataItem view of this key: the int is value, and getString has no string form, returning
     * null.
     */
    @Override
    public int getInt() {
        return this.value;
    }

    @Override
    public String getString() {
        return null;
    }

    public int getIconResId() {
        return iconResId;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** An emoji with no icon, drawn by the font as text. */
    public boolean isTextEmoji() {
        return value == 0;
    }
}
