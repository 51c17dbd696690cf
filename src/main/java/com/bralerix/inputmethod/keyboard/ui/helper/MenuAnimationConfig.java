package com.bralerix.inputmethod.keyboard.ui.helper;

import android.animation.Animator;

/**
 * The function menu's open state and the animations that open and close it.
 */
public final class MenuAnimationConfig {
    /** How far the menu items travel, in item widths. */
    public static int scale = 1;
    /**
     * Static, so there is one open state for the whole process.
     */
    public static boolean menuOpen;

    private MenuAnimationConfig() {
    }

    /** An animator listener that only acts at the end. */
    public abstract static class AnimationEndListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }
}
