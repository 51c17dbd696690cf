/*
 * Wraps auto-corrected text in a SuggestionSpan that carries the platform's FLAG_AUTO_CORRECTION
 * value. That value is looked up by reflection once, when the class loads, so where the constant
 * is absent the text comes back plain.
 */
package com.bralerix.inputmethod.compat;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.SuggestionSpan;

import java.lang.reflect.Field;

public final class AutoCorrectSpans {
    public AutoCorrectSpans() {
    }

    public static final Field autoCorrectField = CompatUtils.findField(SuggestionSpan.class, "FLAG_AUTO_CORRECTION");
    /**
     * The flag is read as a static field, so no receiver is needed; the value stays null when the
     * field lookup failed.
     */
    public static final Integer autoCorrectFlag = (Integer) CompatUtils.getFieldValue((Object) null, (Object) null, autoCorrectField);

    public static CharSequence createAutoCorrectText(Context context, String autoCorrectedText) {
        if(!TextUtils.isEmpty(autoCorrectedText) && autoCorrectFlag != null) {
            Spannable spannable = new SpannableString(autoCorrectedText);
            spannable.setSpan(new SuggestionSpan(context, new String[0], autoCorrectFlag.intValue()), 0, autoCorrectedText.length(), 289);
            return spannable;
        } else {
            return autoCorrectedText;
        }
    }
}
