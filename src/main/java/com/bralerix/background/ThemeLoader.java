/*
 * Resolves a keyboard theme's attributes once into a flat name-to-value map and serves lookups
 * from that map. The constructor wraps the given context in a fixed theme style. loadTheme then
 * reads the KeyboardTheme styleable to find each sub-view style, obtains one TypedArray per
 * styleable, hands it to the matching ThemeAttributes loader and recycles it. The getters only
 * read the map, so before loadTheme runs they return their defaults or null. Drawables are built
 * lazily from the stored ids and cached by attribute name.
 */
package com.bralerix.background;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;

import com.nordara.keyboard.theme.fcbarcelona.R;

import java.util.HashMap;

public class ThemeLoader {

    /**
     * Every attribute lookup and drawable load goes through this wrapper, so values resolve
     * against the fixed theme style and not the caller's own theme.
     */
    private ContextThemeWrapper themeContext;
    /**
     * Filled only by getDrawable2 and never cleared, so a cached drawable stays even if a later
     * loadTheme stores a different id under the same name.
     */
    private HashMap<String, Drawable> drawableCache = new HashMap<>();
    /**
     * Shared target of every ThemeAttributes loader; it holds Integer values, plus a
     * ColorStateList (possibly null) under each text-color-list key.
     */
    private HashMap<String, Object> attributeValues = new HashMap<>();

    public ThemeLoader(Context context) {
        this.themeContext = new ContextThemeWrapper(context, R.style.KeyboardTheme_WIND);
    }

    /**
     * The second argument is returned unchanged when the name was never loaded. For example,
     * getInt("voice_key", 5) gives 5 before loadTheme and the stored id, possibly 0, after it.
     * Keys that hold a ColorStateList must use getColorStateList, because the value here is cast
     * to Integer.
     */
    public int getInt(String attrName, int attributeResourceId) {
        return attributeValues.containsKey(attrName) ? (Integer) attributeValues.get(attrName) : attributeResourceId;
    }

    /**
     * Misses and zero ids are not cached, so each call for an unset attribute repeats the map
     * lookup and returns null.
     */
    public Drawable getDrawable2(String attrName) {
        Drawable drawable = drawableCache.get(attrName);
        if (drawable == null) {
            Object drawableResourceId = attributeValues.get(attrName);
            // A stored id of 0 marks an attribute the theme left unset.
            if (drawableResourceId != null && ((Integer) drawableResourceId) != 0) {
                Resources resources = themeContext.getResources();
                // Resources.getDrawable(int) loads the drawable without applying a theme.
                drawable = resources.getDrawable((Integer) drawableResourceId);
                drawableCache.put(attrName, drawable);
            }
        }
        return drawable;
    }

    public void loadTheme() {

        // Keyboard
        TypedArray keyboard = themeContext.obtainStyledAttributes(com.keyboard.core.R.styleable.Keyboard);
        // The Keyboard styleable is read straight from the wrapper's theme, with no intermediate
        // style id.
        ThemeAttributes.loadKeyboardAttributes(keyboard, attributeValues);
        keyboard.recycle();

        // KeyboardTheme
        TypedArray keyboardThemeStyle = themeContext.obtainStyledAttributes(com.keyboard.core.R.styleable.KeyboardTheme);

        // KeyboardView
        int keyboardViewStyle = keyboardThemeStyle.getResourceId(2, R.style.KeyboardView);
        // The KeyboardView and Keyboard_Key arrays both come from the style id just read from
        // KeyboardTheme, which falls back to the app's KeyboardView style when the theme names
        // none.
        TypedArray keyboardView = themeContext.obtainStyledAttributes(keyboardViewStyle, com.keyboard.core.R.styleable.KeyboardView);
        ThemeAttributes.loadKeyboardViewAttributes(keyboardView, attributeValues);
        keyboardView.recycle();
        TypedArray keyboardViewKey = themeContext.obtainStyledAttributes(keyboardViewStyle, com.keyboard.core.R.styleable.Keyboard_Key);
        ThemeAttributes.loadKeyAttributes(keyboardViewKey, attributeValues);
        keyboardViewKey.recycle();

        // MainKeyboardView
        int mainKeyboardViewStyle = keyboardThemeStyle.getResourceId(3, R.style.MainKeyboardView);
        TypedArray mainKeyboardView = themeContext.obtainStyledAttributes(mainKeyboardViewStyle, com.keyboard.core.R.styleable.MainKeyboardView);
        ThemeAttributes.loadMainKeyboardViewAttributes(mainKeyboardView, attributeValues);
        mainKeyboardView.recycle();

        // EmojiPalettesView
        int emojiPalettesViewStyle = keyboardThemeStyle.getResourceId(0, R.style.EmojiPalettesView);
        TypedArray emojiView = themeContext.obtainStyledAttributes(emojiPalettesViewStyle, com.keyboard.core.R.styleable.EmojiPalettesView);
        ThemeAttributes.loadEmojiPalettesAttributes(emojiView, attributeValues);
        emojiView.recycle();

        // MoreKeysKeyboardView
        int moreKeysKeyboardViewStyle = keyboardThemeStyle.getResourceId(6, R.style.MoreKeysKeyboardView);
        // The more-keys style is read with the same two styleables as the keyboard view. Its
        // values go under separately named keys, except keyTypeface, which is overwritten.
        TypedArray moreKeysKeyboardView = themeContext.obtainStyledAttributes(moreKeysKeyboardViewStyle, com.keyboard.core.R.styleable.KeyboardView);
        ThemeAttributes.loadMoreKeysViewAttributes(moreKeysKeyboardView, attributeValues);
        moreKeysKeyboardView.recycle();
        TypedArray moreKeysKeyboardViewKey = themeContext.obtainStyledAttributes(moreKeysKeyboardViewStyle, com.keyboard.core.R.styleable.Keyboard_Key);
        ThemeAttributes.loadMoreKeysKeyAttributes(moreKeysKeyboardViewKey, attributeValues);
        moreKeysKeyboardViewKey.recycle();

        // MoreKeysKeyboardContainer
        int moreKeysKeyboardContainerViewStyle = keyboardThemeStyle.getResourceId(4, R.style.MoreKeysKeyboardContainer);
        TypedArray moreKeysContainerViewStyle = themeContext.obtainStyledAttributes(moreKeysKeyboardContainerViewStyle, com.keyboard.core.R.styleable.MoreKeysContainerView);
        ThemeAttributes.loadMoreKeysContainerAttributes(moreKeysContainerViewStyle, attributeValues);
        moreKeysContainerViewStyle.recycle();

        // Suggestion strip
        int suggestionStripViewStyle = keyboardThemeStyle.getResourceId(7, R.style.SuggestionStripView);
        TypedArray suggestionStripView = themeContext.obtainStyledAttributes(suggestionStripViewStyle, com.keyboard.core.R.styleable.SuggestionStripView);
        ThemeAttributes.loadSuggestionStripAttributes(suggestionStripView, attributeValues);
        suggestionStripView.recycle();

        // Recycled last because every section above reads a style id from it; recycling it earlier
        // would leave those reads working on a released array.
        keyboardThemeStyle.recycle();
    }

    /**
     * Gives the same result as getIntOrDefault(attrName, 0).
     */
    public int getIntOrZero(String attrName) {
        return getInt(attrName, 0);
    }

    /**
     * Behaves exactly like getInt.
     */
    public int getIntOrDefault(String attrName, int defaultValue) {
        return attributeValues.containsKey(attrName) ? (Integer) attributeValues.get(attrName) : defaultValue;
    }

    /**
     * Returns null both for a name that was never loaded and for a loaded attribute the theme left
     * unset.
     */
    public ColorStateList getColorStateList(String attrName) {
        return (ColorStateList) attributeValues.get(attrName);
    }
}
