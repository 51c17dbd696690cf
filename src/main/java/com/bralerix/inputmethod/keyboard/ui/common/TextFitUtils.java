/*
 * Measures text widths, and shrinks or ellipsizes a TextView's text or a spacebar label so it fits
 * a pixel width; it also guesses whether the end of some text looks like a URL. getScaleToFitWidth
 * and fitTextToWidth both measure through measureTextWidth. That method briefly sets the paint to
 * regular or bold according to the first StyleSpan that getTypefaceFor finds, then puts back the
 * paint's own typeface. fitTextToWidth and fitsOnSpacebar change the text scale of the view or
 * paint passed in, and callers keep that scale afterwards.
 */
package com.bralerix.inputmethod.keyboard.ui.common;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.widget.TextView;

import com.android.inputmethod.latin.utils.TypefaceUtils;
import com.nordara.keyboard.theme.fcbarcelona.R;
import com.bralerix.IMEApplication;

/**
 * Helpers for measuring text.
 */
public class TextFitUtils {

    /**
     * Returns 1.0 when the text already fits, otherwise width divided by the measured text width,
     * so the result is at most 1.0. For example, text measuring 200 px with a width of 150 gives
     * 0.75. The scale is reset to 1.0 first because getTextWidths honours the paint's current
     * scale, and a shrink left from an earlier call would make the text look narrower than it is.
     */
    public static float getScaleToFitWidth(final TextView view, final int width) {
        // Reset any pre-existing scaling
        view.getPaint().setTextScaleX(1.0f);
        final CharSequence text = view.getText();
        final int textWidth = TextFitUtils.measureTextWidth(text, view.getPaint());
        if (textWidth <= width) {
            return 1.0f;
        }
        return (float)width / textWidth;
    }

    /**
     * Returns 0 for null or empty text. Each character's width gets 0.5 added before rounding, so
     * 3.2 counts as 4 and an exact 3.0 also counts as 4, which means the total errs on the wide
     * side.
     */
    public static int measureTextWidth(
            final CharSequence text, final TextPaint paint) {
        if (TextUtils.isEmpty(text)) return 0;
        final Typeface savedTypeface = paint.getTypeface();
        paint.setTypeface(getTypefaceFor(text));
        int width = 0;
        final int len = text.length();
        final float[] widths = new float[len];
        // Only the first count entries are added up, because count is how many widths the paint
        // actually filled in.
        final int count = paint.getTextWidths(text, 0, len, widths);
        for (int i = 0; i < count; ++i) {
            width += Math.round(widths[i] + 0.5f);
        }
        paint.setTypeface(savedTypeface);
        return width;
    }

    /**
     * When fitting needs a scale below minScale, the text is middle-ellipsized to width/minScale,
     * so that at minScale it fills width. For example, width 100 and minScale 0.5 give a target of
     * 200.
     */
    public static void fitTextToWidth(
            final TextView view, final int width, float minScale) {
        final CharSequence text = view.getText();
        final TextPaint paint = view.getPaint();
        final float scaleX = getScaleToFitWidth(view, width);
        if (scaleX < minScale) {
            float targetWidth = width/minScale;
            CharSequence ellipsized = TextUtils.ellipsize(text, paint, targetWidth, TextUtils.TruncateAt.MIDDLE);
            float textWidth = TextFitUtils.measureTextWidth(ellipsized, paint);
            // The retry shrinks the bound by the overshoot plus 2. For example, a target of 200
            // and a measured 210 give 2*200-210-2 = 188.
            if (targetWidth<=textWidth) { // if the result is still too wide, ellipsize again with narrower bounds
                ellipsized = TextUtils.ellipsize(text, paint, (targetWidth*2)-textWidth-2, TextUtils.TruncateAt.MIDDLE);
            }
            view.setText(ellipsized);
        }
        // The applied scale never goes below minScale, even after ellipsizing.
        final float actualScale = Math.max(scaleX, minScale);
        view.setTextScaleX(actualScale);
    }

    /**
     * Returns true at once if the label at natural size is narrower than the whole width, not just
     * the space inside the margins. Otherwise the label must fit the inner width at a scale of at
     * least 0.8. For example, width 200 and a padding of 10 give an inner width of 180. A label
     * measuring 200 gets a scale of 0.9 and is then measured again, and it must come out under
     * 180. When that succeeds, the paint keeps the reduced scale.
     */
    public static boolean fitsOnSpacebar(int width, String language, Paint paint) {
        int padding = (int) IMEApplication.getInstance().getResources().getDimension(R.dimen.language_on_spacebar_horizontal_margin);
        final int targetWidth = width - (padding*2);
        paint.setTextScaleX(1.0f);
        float languageWidth = TypefaceUtils.getStringWidth(language, paint);
        if (languageWidth < width) {
            return true;
        }
        float scale = targetWidth/languageWidth;
        if (scale<0.8) {
            return false;
        }
        paint.setTextScaleX(scale);
        languageWidth = TypefaceUtils.getStringWidth(language, paint);
        if (languageWidth < targetWidth) {
            return true;
        }
        return false;
    }

    public static boolean isUrlLike(final CharSequence text) {
        int len = text.length();
        if (len == 0) return false;
        final int HEAD_OF_PATHNAME_OR_BEGINNING_OF_LINE = 1;
        final int WITHIN_HOSTNAME = 2;
        int state = 0;
        int c = 0;
        boolean dots = false;
        boolean slash = false;
        int w3count = 0;
        // Walk backwards over the trailing run of characters between '.' and 'z'.
        while (len > 0) {
            c = Character.codePointBefore(text, len);
            // The character that stops the scan stays in c, so the whitespace check after the loop
            // tests the character just before the run.
            if (c < '.' || c > 'z') break;
            if ('.' == c) dots = true;
            if ('/' == c) {
                if (++state == WITHIN_HOSTNAME) return true;
                slash = true;
            } else {
                state = 0;
            }
            if ('w' == c) {
                ++w3count;
            } else {
                w3count = 0;
            }
            len = Character.offsetByCodePoints(text, len, -1);
        }

        if (w3count >= 3 && dots) return true;

        // A state of 1 means the run begins with a single '/' that sits at the start of the text
        // or after whitespace, as in "see /path".
        if (HEAD_OF_PATHNAME_OR_BEGINNING_OF_LINE == state) {
            if (0 == len || Character.isWhitespace(c)) return true;
        }

        // Text with both a dot and a slash, like "abc.de/abc", is taken as a URL.
        return dots && slash;
    }

    /**
     * Only a SpannableString is inspected, and only its first StyleSpan. Bold gives DEFAULT_BOLD;
     * italic, bold-italic and every other case give DEFAULT.
     */
    private static Typeface getTypefaceFor(final CharSequence text) {
        if (!(text instanceof SpannableString)) {
            return Typeface.DEFAULT;
        }

        final SpannableString spannableText = (SpannableString)text;
        final int spanEnd = spannableText.length();
        final StyleSpan[] styleSpans = spannableText.getSpans(0, spanEnd, StyleSpan.class);
        if (styleSpans.length == 0) {
            return Typeface.DEFAULT;
        }

        final StyleSpan styleSpan = styleSpans[0];
        if (styleSpan.getStyle() == Typeface.BOLD) {
            return Typeface.DEFAULT_BOLD;
        }

        return Typeface.DEFAULT;
    }
}
