/*
 * Process-wide singleton that forwards every call to one ThemeLoader. init must run before any
 * other method, because until then the loader field is null. Calling init again replaces the
 * loader and drops its loaded values and drawable cache, so loadTheme must then be called again.
 */
package com.bralerix.background;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

public class ThemeManager {

    private ThemeLoader themeLoader;

    private ThemeManager() {
    }

    public static ThemeManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public int getInt(String attrName, int attributeResourceId) {
        return themeLoader.getInt(attrName, attributeResourceId);
    }

    public Drawable getDrawable(String attrName) {
        return themeLoader.getDrawable2(attrName);
    }

    public void init(Context context) {
        themeLoader = new ThemeLoader(context);
    }

    public int getIntOrZero(String attrName) {
        return themeLoader.getIntOrZero(attrName);
    }

    public int getIntOrDefault(String attrName, int defaultValue) {
        return themeLoader.getIntOrDefault(attrName, defaultValue);
    }

    public void loadTheme() {
        themeLoader.loadTheme();
    }

    public ColorStateList getColorStateList(String attrName) {
        return themeLoader.getColorStateList(attrName);
    }

    /**
     * Lazy holder: the instance is created on the first getInstance call, and the JVM runs this
     * class's initialization only once.
     */
    private static class InstanceHolder {
        private static final ThemeManager INSTANCE = new ThemeManager();
    }
}
