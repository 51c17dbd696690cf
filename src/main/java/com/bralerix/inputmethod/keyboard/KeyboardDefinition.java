package com.bralerix.inputmethod.keyboard;

import android.content.Context;
import android.text.InputType;
import android.util.SparseArray;
import android.view.inputmethod.EditorInfo;

import com.android.inputmethod.latin.utils.EditorInfoUtils;
import com.bralerix.inputmethod.keyboard.internal.KeyboardMetrics;
import com.bralerix.inputmethod.keyboard.internal.KeyboardParams;
import com.bralerix.inputmethod.keyboard.key.Key;
import com.bralerix.inputmethod.keyboard.settings.KeyboardSettings;
import com.bralerix.subtype.SubtypeContainer;

import java.util.Locale;

/**
 * The keyboards of one editor, built on first use: the current subtype's letters layout in its
 * shift states, its symbols layouts, and for number and phone fields the number and phone
 * layouts that layout names.
 */
public class KeyboardDefinition {
    private static final int TEXT = 0;
    private static final int NUMBER = 1;
    private static final int PHONE = 2;

    private final Context context;
    private final int kind;
    private final int imeAction;
    private final Locale locale;
    private final String layoutName;
    private final KeyboardMetrics metrics;
    private final boolean numberRow;
    private final SparseArray<Keyboard> keyboards = new SparseArray<>();

    private KeyboardDefinition(KeyboardBuilder builder) {
        this.context = builder.context;
        // Without an EditorInfo the field counts as text; only the class bits of inputType are
        // read.
        int inputClass = builder.editorInfo == null ? InputType.TYPE_CLASS_TEXT
                : builder.editorInfo.inputType & InputType.TYPE_MASK_CLASS;
        // Date and time fields take the number layout; every class but phone and number counts as
        // text.
        this.kind = inputClass == InputType.TYPE_CLASS_PHONE ? PHONE
                : inputClass == InputType.TYPE_CLASS_NUMBER || inputClass == InputType.TYPE_CLASS_DATETIME ? NUMBER : TEXT;
        this.imeAction = EditorInfoUtils.getImeAction(builder.editorInfo);
        this.locale = builder.locale;
        // The subtype is read once, so a later subtype change needs a new definition.
        this.layoutName = SubtypeContainer.getInstance().getCurrentSubtype().getKeyboardLayout();
        // Width is the full display width; height comes from setKeyboardSize and is 0 if that was
        // never called.
        this.metrics = new KeyboardMetrics(context.getResources().getDisplayMetrics().widthPixels, builder.keyboardHeight);
        this.numberRow = builder.numberKey;
    }

    /** Forgets the layouts read, so the keyboards built next follow changed settings. */
    public static void refresh() {
        // Keyboards already cached in a definition stay until rebuilt with
        // getKeyboardForMode(mode, true).
        com.bralerix.inputmethod.keyboard.internal.KeyboardBuilder.clearLayouts();
    }

    /** A text field's keyboard; number and phone fields have none of their own. */
    public boolean isActive() {
        return kind == TEXT;
    }

    public Keyboard getKeyboard(int mode) {
        return getKeyboardForMode(mode, false);
    }

    /** The keyboard a key opens, from the layout it names; the letters keyboard when it names none. */
    public Keyboard getKeyboardForKey(int mode, Key key) {
        String name = key.getMoreKeysLayout();
        if (name == null) {
            // A shifted key opens the manually shifted letters, any other mode the unshifted ones.
            return getKeyboard(mode == KeyboardId.MODE_KEY_SHIFTED ? KeyboardId.MODE_ALPHABET_MANUAL_SHIFTED : KeyboardId.MODE_ALPHABET);
        }
        // Built anew on every call and not cached under its mode.
        return build(name, mode, false);
    }

    /**
     * @param reload build it again even when it was built before
     */
    public Keyboard getKeyboardForMode(int mode, boolean reload) {
        // One keyboard per mode, built on first request and reused until a reload.
        Keyboard keyboard = keyboards.get(mode);
        if (keyboard == null || reload) {
            // The letters layout is read for every kind, since it names the number, phone and
            // symbols layouts.
            com.bralerix.model.keyboard.KeyboardLayout letters =
                    com.bralerix.inputmethod.keyboard.internal.KeyboardBuilder.readLayout(context, layoutName);
            boolean symbols = mode == KeyboardId.MODE_SYMBOLS || mode == KeyboardId.MODE_SYMBOLS_SHIFTED;
            String name;
            // A number field uses one layout for every mode; a phone field switches to its symbols
            // only in MODE_SYMBOLS_SHIFTED.
            if (kind == NUMBER) {
                name = letters.numberLayout;
            } else if (kind == PHONE) {
                name = mode == KeyboardId.MODE_SYMBOLS_SHIFTED ? letters.phoneSymbolsLayout : letters.phoneLayout;
            } else if (symbols) {
                name = mode == KeyboardId.MODE_SYMBOLS ? letters.symbolsLayout : letters.symbolsShiftedLayout;
            } else {
                name = layoutName;
            }
            // Only text-field letters count as letters, so isAlphabetKeyboard is false for
            // symbols, number and phone keyboards.
            keyboard = build(name, mode, kind == TEXT && !symbols);
            keyboards.put(mode, keyboard);
        }
        return keyboard;
    }

    /**
     * A fresh builder per keyboard; the digits row setting is passed whatever layout is built.
     */
    private Keyboard build(String name, int mode, boolean letters) {
        com.bralerix.inputmethod.keyboard.internal.KeyboardBuilder<KeyboardParams> builder =
                new com.bralerix.inputmethod.keyboard.internal.KeyboardBuilder<>(context, new KeyboardParams());
        builder.numberRow = numberRow;
        // The selector bar needs both a text field and the setting.
        builder.selectorBar = kind == TEXT && KeyboardSettings.isSelectorBarAllowed(context);
        builder.load(0, metrics, null,
                new KeyboardId(name, mode, locale, metrics.width, metrics.height, imeAction, letters), name);
        return builder.build();
    }

    /**
     * Collects what the keyboards of an editor depend on.
     */
    public static class KeyboardBuilder {
        private final Context context;
        private final EditorInfo editorInfo;
        private int keyboardHeight;
        private Locale locale;
        private boolean numberKey;

        public KeyboardBuilder(Context context, EditorInfo editorInfo) {
            this.context = context;
            this.editorInfo = editorInfo;
        }

        public void setKeyboardSize(int displayHeight, int keyboardHeight) {
            this.keyboardHeight = keyboardHeight;
        }

        public void setLocale(Locale locale) {
            this.locale = locale;
        }

        /**
         * @param suggestions whether the editor shows suggestions
         * @param voiceKey whether the voice key may show
         * @param languageSwitch whether more than one language is active
         * @param emojiKey whether the emoji key is on
         * @param numberKey whether the letters keyboards have a digits row
         */
        public void setConfig(boolean suggestions, boolean voiceKey, boolean languageSwitch,
                              boolean emojiKey, boolean numberKey) {
            this.numberKey = numberKey;
        }

        public KeyboardDefinition build() {
            return new KeyboardDefinition(this);
        }
    }
}
