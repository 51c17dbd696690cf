/*
 * Holds view animations for press feedback: a static set that combines a vertical scale-up from
 * the bottom edge with a fade-in, and a method that briefly enlarges a view and returns it to its
 * normal size.
 */
package com.bralerix.util;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;

public class PressAnimator {

    /**
     * Scales height from 80% to full size while width stays fixed, pivoting at the horizontal
     * center and the bottom edge.
     */
    private static ScaleAnimation pressScale = new ScaleAnimation(1.0F, 1.0F, 0.8F, 1.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 1.0F);
    private static AlphaAnimation pressAlpha = new AlphaAnimation(0.5f, 1.0f);
    private static AnimationSet pressSet = new AnimationSet(true);
    static {
        pressSet.addAnimation(pressScale);
        pressSet.addAnimation(pressAlpha);
        pressSet.setInterpolator(new OvershootInterpolator());
        // Both animations in the set share this 150 ms duration and the overshoot interpolator.
        pressSet.setDuration(150);
    }

    public static void animateBounce(View view) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.4f, 1.0f),
                PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.4f, 1.0f));
        // The view grows to 1.4 times its size and returns to 1.0 over 500 ms, with the overshoot
        // interpolator applied across the whole run.
        animator.setDuration(1000 / 2);
        animator.setInterpolator(new OvershootInterpolator());
        animator.start();
    }
}
