/*
 * Slides a side menu in and out, swaps two switch icons by alpha, and fades the entry views the
 * opposite way. A tap on the switch toggles the menu; a tap on the item root only closes it.
 * FUNCTION_MENU_HIDE events from other items close it, animated or not according to the payload.
 * The animating flag blocks new toggles until the slide's end listener clears it. menuOpen is
 * copied into MenuAnimationConfig.menuOpen whenever it changes.
 */
package com.bralerix.inputmethod.keyboard.ui.function;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;

import com.nordara.keyboard.theme.fcbarcelona.R;
import com.bralerix.inputmethod.keyboard.ui.common.UiEvent;
import com.bralerix.inputmethod.keyboard.ui.common.ViewAnimUtils;
import com.bralerix.inputmethod.keyboard.ui.helper.ExtraViews;
import com.bralerix.inputmethod.keyboard.ui.helper.MenuAnimationConfig;
import com.bralerix.inputmethod.keyboard.ui.model.EntryModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MenuSwitchItem extends PopupItem {

    /**
     * The offset in pixels that keeps the menu off-screen, equal to the item width times
     * MenuAnimationConfig.scale; for example, 60 px × 3 = 180 px.
     */
    private int slideDistance;
    private View menuRoot;
    private View entryImageView;
    private View cycleThemeView;
    private View emojiContainer;

    private ImageView switchOn;
    private ImageView switchOff;

    /**
     * Set only while an animated open or close of the menu root is running; plain visibility fades
     * do not set it.
     */
    private boolean animating = false;
    private boolean menuOpen = false;

    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks on the root do nothing while the menu is closed or moving.
            if (menuOpen && !animating) {
                toggleMenu(false, true);
            }
        }
    };

    private View.OnClickListener toggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (animating) {
                return;
            }
            if (menuOpen) {
                toggleMenu(false, true);
            } else {
                toggleMenu(true, true);
            }
        }
    };

    @Override
    public void bind(EntryModel entry) {
        viewFinder.find(R.id.menu_switch).setOnClick(toggleListener);
        viewFinder.setOnClick(closeClickListener);
        menuRoot = viewFinder.find(R.id.menu_root).getView();
        entryImageView = viewFinder.find(R.id.entry_image_button).getView();
        cycleThemeView = viewFinder.find(R.id.menu_cycle_theme).getView();
        emojiContainer = viewFinder.find(R.id.function_emoji_container).getView();
        switchOn = (ImageView) viewFinder.find(R.id.menu_switch_on).getView();
        switchOff = (ImageView) viewFinder.find(R.id.menu_switch_off).getView();

        switchOn.setImageResource(R.drawable.ic_menu_ip);
        // Both icons use the same drawable, so the two switch states differ only in which icon is
        // opaque.
        switchOff.setImageResource(R.drawable.ic_menu_ip);

        Resources resources = viewFinder.getContext().getResources();
        slideDistance = resources.getDimensionPixelSize(R.dimen.function_menu_item_width) * MenuAnimationConfig.scale;
        // The menu starts hidden, at slideDistance, which matches menuOpen being false.
        ViewAnimUtils.setViewTranslationX(menuRoot, slideDistance);

        EventBus.getDefault().register(this);
    }

    @Override
    protected void onUnbind() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * updateEntries runs even when updateMenuRoot returns early for an unchanged state, so a hide
     * event while already closed still reapplies the closed look of the entries, and re-animates
     * it when animate is true.
     */
    private void toggleMenu(boolean open, boolean animate) {
        if (animating) {
            return;
        }
        updateMenuRoot(open, animate);
        updateEntries(open, animate);
    }

    private void updateMenuRoot(final boolean open, boolean animate) {
        // Returns on an unchanged state, so extras and the BG_MENU_OPEN event fire only on a real
        // change.
        if (menuOpen == open) {
            return;
        }
        if (open) {
            // open
            ExtraViews.showExtra(ExtraViews.gameExtra);
            EventBus.getDefault().post(new UiEvent(UiEvent.UiEventType.BG_MENU_OPEN));
        } else {
            // close
            ExtraViews.showNoneExtra();
        }
        // The state changes before the animation starts, so menuOpen already reports the target
        // while the menu is still sliding.
        menuOpen = open;
        MenuAnimationConfig.menuOpen = menuOpen;
        if (animate) {
            // Only the translation's end listener clears this flag; the alpha animators use the
            // same 400 ms duration.
            animating = true;

            // Opening slides from slideDistance to 0, and closing slides from 0 back to
            // slideDistance.
            ObjectAnimator translation = ObjectAnimator.ofFloat(menuRoot, "translationX", open ? slideDistance : 0, open ? 0 : slideDistance);
            translation.setDuration(400);
            translation.addListener(new MenuAnimationConfig.AnimationEndListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    animating = false;
                }
            });

            ObjectAnimator alphaOn = ObjectAnimator.ofFloat(switchOn, "alpha", open ? 0 : 1, open ? 1 : 0);
            alphaOn.setDuration(400);

            ObjectAnimator alphaOff = ObjectAnimator.ofFloat(switchOff, "alpha", open ? 1 : 0, open ? 0 : 1);
            alphaOff.setDuration(400);

            translation.start();
            alphaOff.start();
            alphaOn.start();
        } else {
            ViewAnimUtils.setViewTranslationX(menuRoot, open ? 0 : slideDistance);
            switchOn.setAlpha(open ? 1f : 0f);
            switchOff.setAlpha(open ? 0f : 1f);
        }
    }

    /**
     * Entry views fade out while the menu opens and fade back in while it closes.
     */
    private void updateEntries(final boolean open, boolean animate) {
        if (animate) {
            // All three views are made visible first so their fades can be seen even if an earlier
            // change left them invisible.
            cycleThemeView.setVisibility(View.VISIBLE);
            entryImageView.setVisibility(View.VISIBLE);
            emojiContainer.setVisibility(View.VISIBLE);

            ObjectAnimator alpha1 = ObjectAnimator.ofFloat(cycleThemeView, "alpha", open ? 1 : 0, open ? 0 : 1);
            alpha1.setDuration(400);
            alpha1.addListener(new MenuAnimationConfig.AnimationEndListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Visibility settles after the fade; INVISIBLE keeps the view's layout space.
                    cycleThemeView.setVisibility(open ? View.INVISIBLE : View.VISIBLE);
                }
            });
            alpha1.start();

            ObjectAnimator alpha2 = ObjectAnimator.ofFloat(entryImageView, "alpha", open ? 1 : 0, open ? 0 : 1);
            alpha2.setDuration(400);
            alpha2.addListener(new MenuAnimationConfig.AnimationEndListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    entryImageView.setVisibility(open ? View.INVISIBLE : View.VISIBLE);
                }
            });
            alpha2.start();

            // On open the emoji container vanishes at once instead of fading.
            if (open) {
                emojiContainer.setAlpha(0f);
                emojiContainer.setVisibility(View.INVISIBLE);

            } else {
                ObjectAnimator alpha3 = ObjectAnimator.ofFloat(emojiContainer, "alpha", 0, 1);
                alpha3.setDuration(400);
                alpha3.addListener(new MenuAnimationConfig.AnimationEndListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        emojiContainer.setVisibility(View.VISIBLE);
                    }
                });
                alpha3.start();
            }
        } else {
            cycleThemeView.setAlpha(open ? 0f : 1f);
            cycleThemeView.setVisibility(open ? View.INVISIBLE : View.VISIBLE);

            entryImageView.setAlpha(open ? 0f : 1f);
            entryImageView.setVisibility(open ? View.INVISIBLE : View.VISIBLE);

            emojiContainer.setAlpha(open ? 0f : 1f);
            emojiContainer.setVisibility(open ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UiEvent event) {
        switch (event.type) {
            case FUNCTION_MENU_HIDE:
                // The payload must be a Boolean; it decides whether the close is animated.
                toggleMenu(false, (boolean) event.payload);
                break;
            default:
                break;
        }
    }
}
