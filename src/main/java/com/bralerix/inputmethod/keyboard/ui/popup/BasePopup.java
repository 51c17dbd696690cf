/*
 * Abstract full-screen popup board that fades its layout in when shown and out on back, with top
 * and bottom control bars that a tap on the content slides in or out. Subclasses supply the
 * layout, the page type used to close the board and the file path that the send button shares. One
 * animating flag is shared by the fade and slide animations: while it is set, toggleControls
 * ignores taps and fadeOut closes at once. A posted runnable hides the bars three seconds after
 * resume or after they are shown.
 */
package com.bralerix.inputmethod.keyboard.ui.popup;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nordara.keyboard.theme.fcbarcelona.R;
import com.bralerix.inputmethod.keyboard.ui.page.PageType;
import com.bralerix.inputmethod.keyboard.ui.page.base.BaseBoard;
import com.bralerix.inputmethod.keyboard.ui.helper.GalleryShare;
import com.bralerix.inputmethod.keyboard.ui.helper.KeyboardAccess;
import com.bralerix.inputmethod.keyboard.ui.helper.MenuAnimationConfig;

public abstract class BasePopup extends BaseBoard {

    /**
     * Set in onCreateView; every other method dereferences it, so onCreateView must have run
     * first.
     */
    protected View popupView;
    protected View topContainer;
    protected View bottomContainer;

    /**
     * Set when an animation starts and cleared by that animation's end listener.
     */
    private boolean animating = false;
    /**
     * Starts true because the bars are laid out visible; toggleControls flips it before choosing
     * the animation values.
     */
    private boolean controlsVisible = true;

    /**
     * Back fades the popup out; send passes the subclass's getFilePath to GalleryShare.
     */
    private final View.OnClickListener buttonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.button_back) {
                fadeOut();
            } else if (v.getId() == R.id.button_send) {
                GalleryShare.shareImage(v.getContext(), getFilePath());
            }
        }
    };

    /**
     * Protected so subclasses can attach it to their content views, as ImagePopup does through its
     * pager adapter.
     */
    protected final View.OnClickListener rootClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            toggleControls();
        }
    };

    @Override
    public View onCreateView(ViewGroup parent) {
        popupView = LayoutInflater.from(KeyboardAccess.getContext())
                .inflate(getLayoutId(), null);
        // The layout from getLayoutId must contain views with these ids and with button_send and
        // button_back; a missing button makes its setOnClickListener call fail.
        topContainer = popupView.findViewById(R.id.top_container);
        bottomContainer = popupView.findViewById(R.id.bottom_container);

        View sendView = popupView.findViewById(R.id.button_send);
        sendView.setOnClickListener(buttonListener);
        View backView = popupView.findViewById(R.id.button_back);
        backView.setOnClickListener(buttonListener);
        return popupView;
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public void onShow() {
        fadeIn();
    }

    /**
     * Fades alpha from 0 to 1 over 300 ms.
     */
    private void fadeIn() {
        animating = true;
        ObjectAnimator animator = ObjectAnimator.ofFloat(
                popupView,
                "alpha",
                0f,
                1f
        );
        animator.setDuration(300);
        animator.addListener(new MenuAnimationConfig.AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }
        });
        animator.start();
    }

    // While an animation still runs, the popup is closed at once without fading out.
    private void fadeOut() {
        if (animating) {
            KeyboardAccess.closeBoard(getPopupType());
            return;
        }
        animating = false;
        ObjectAnimator animator = ObjectAnimator.ofFloat(
                popupView,
                "alpha",
                1f,
                0f
        );
        animator.setDuration(300);
        // The board is closed only when the fade ends, so the view stays on screen until its alpha
        // reaches 0.
        animator.addListener(new MenuAnimationConfig.AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                KeyboardAccess.closeBoard(getPopupType());
            }
        });
        animator.start();
    }

    /**
     * Layout inflated by onCreateView.
     */
    protected abstract int getLayoutId();

    /**
     * Page type passed to KeyboardAccess.closeBoard when the popup closes.
     */
    protected abstract PageType getPopupType();

    /**
     * File shared by the send button.
     */
    protected abstract String getFilePath();

    /**
     * Posted with a 3000 ms delay; when it runs it toggles the bars, which hides them if they are
     * shown at that moment.
     */
    private final Runnable autoHideRunnable = new Runnable() {
        @Override
        public void run() {
            toggleControls();
        }
    };

    // Slides the top and bottom bars in or out; when shown, they hide again after 3 seconds.
    private void toggleControls() {
        if (animating) {
            return;
        }

        // Flipped before the animators are built, so the values below describe the new state.
        // Example: bars shown, top height 120: controlsVisible becomes false and the top bar moves
        // from 0 to -120, off the upper edge.
        controlsVisible = !controlsVisible;

        animating = true;

        // Drops any pending auto-hide so that an earlier schedule cannot toggle the bars right
        // after this manual toggle.
        popupView.removeCallbacks(autoHideRunnable);

        ObjectAnimator animatorTop = ObjectAnimator.ofFloat(
                topContainer,
                "translationY",
                controlsVisible ? -topContainer.getHeight() : 0f,
                controlsVisible ? 0f : -topContainer.getHeight()
        );
        animatorTop.setDuration(300);
        // Only the top animator clears the flag; both run for 300 ms, so they end together.
        animatorTop.addListener(new MenuAnimationConfig.AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }
        });

        ObjectAnimator animatorBottom = ObjectAnimator.ofFloat(
                bottomContainer,
                "translationY",
                controlsVisible ? bottomContainer.getHeight() : 0f,
                controlsVisible ? 0f : bottomContainer.getHeight()
        );
        animatorBottom.setDuration(300);

        animatorTop.start();
        animatorBottom.start();

        // The auto-hide is scheduled only when the bars have just been shown.
        if (controlsVisible) {
            popupView.postDelayed(autoHideRunnable, 3000);
        }
    }

    @Override
    public void onResume() {
        popupView.postDelayed(autoHideRunnable, 3000);
    }

    @Override
    public void onHide() {
        // Stops a pending auto-hide from toggling the bars while the board is hidden.
        popupView.removeCallbacks(autoHideRunnable);
    }

    @Override
    public boolean onBack() {
        // Always returns true after starting the fade.
        fadeOut();
        return true;
    }
}
