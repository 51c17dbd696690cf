/*
 * Sets a view's alpha or horizontal translation, choosing the path with
 * ViewTransformAnimation.isBeforeHoneycomb. On older platforms the value goes through the
 * animation object attached to the view; otherwise it goes straight through the View setters.
 */
package com.bralerix.inputmethod.keyboard.ui.common;

import android.annotation.TargetApi;
import android.view.View;

public final class ViewAnimUtils {

    /**
     * The API 11 setters are kept in this nested class, and the code here reaches them only after
     * the flag has been checked.
     */
    @TargetApi(11)
    private static final class HoneycombViewOps {
        static void setAlphaDirect(final View view, final float alpha) {
            view.setAlpha(alpha);
        }

        static void setTranslationXDirect(final View view, final float translationX) {
            view.setTranslationX(translationX);
        }
    }

    // Before Honeycomb the view is transformed through an animation, later through the View setters.
    public static void setViewAlpha(final View view, final float alpha) {
        if (ViewTransformAnimation.isBeforeHoneycomb) {
            ViewTransformAnimation.attach(view).setAlpha(alpha);
        } else {
            HoneycombViewOps.setAlphaDirect(view, alpha);
        }
    }

    public static void setViewTranslationX(final View view, final float translationX) {
        if (ViewTransformAnimation.isBeforeHoneycomb) {
            ViewTransformAnimation.attach(view).setTranslationX(translationX);
        } else {
            HoneycombViewOps.setTranslationXDirect(view, translationX);
        }
    }
}
