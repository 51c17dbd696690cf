/*
 * Attaches an inflated layout to a parent ViewGroup and detaches it again, with optional show and
 * hide animations. show inflates the view on first use through initView (onPreInflate,
 * getLayoutId, onPostInflate), then calls setData, adds the view and calls onShown. dismiss either
 * removes the view at once or waits for the hide animation's duration before removing it and
 * calling onDismissed. The showing flag and pendingRemoval are shared by both paths, and show
 * forces any pending removal to finish first.
 */
package com.bralerix.inputmethod.keyboard.popup;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

public abstract class BasePopup implements Popup {

    private boolean showing = false;
    private boolean cancelable = true;
    private boolean touchable = true;
    protected ViewGroup parentView;
    protected View contentView;
    private Animation showAnimation;
    private Animation hideAnimation;
    /**
     * Non-null only between a delayed dismiss and the moment its removal runs; show and dismiss
     * both check it so the view is removed only once.
     */
    private Runnable pendingRemoval;

    protected abstract int getLayoutId();

    @Override
    public void onDestroy() {

    }

    /**
     * Stops any running animation before detaching, and clears showing so the next show attaches
     * the view again.
     */
    private void removeFromParent() {
        contentView.clearAnimation();
        parentView.removeView(contentView);
        showing = false;
    }

    protected final View findViewById(int id) {
        return contentView.findViewById(id);
    }

    @Override
    public final void dismiss(final Bundle bundle) {
        if (!showing) {
            return;
        }
        if (parentView == null || contentView == null) {
            return;
        }
        if (pendingRemoval != null) {
            return;
        }
        if (hideAnimation != null) {
            contentView.clearAnimation();
            contentView.startAnimation(hideAnimation);
            // The view stays attached for the animation's duration, e.g. a 200 ms hide animation
            // keeps it on screen 200 ms after dismiss.
            long delay = hideAnimation.getDuration();
            // A second dismiss during this delay is ignored, since a removal is already pending.
            pendingRemoval = new Runnable() {
                @Override
                public void run() {
                    pendingRemoval = null;
                    removeFromParent();
                    onDismissed(bundle);
                }
            };
            contentView.postDelayed(pendingRemoval, delay);
        } else {
            removeFromParent();
            onDismissed(bundle);
        }
    }

    @Override
    public final void show(ViewGroup parent, PopupData data) {
        if (parent == null) {
            return;
        }
        // A removal still waiting on its hide animation is cancelled and run right away, so the
        // view is detached and onDismissed fires before the popup is shown again; this also resets
        // showing so the code below continues.
        if (pendingRemoval != null) {
            Runnable removal = pendingRemoval;
            contentView.removeCallbacks(removal);
            removal.run();
        }
        // Stored before the showing check; initView uses it as the inflation root.
        parentView = parent;
        if (showing) {
            return;
        }
        // The view is inflated once and reused, so onPostInflate lookups happen only on the first
        // show.
        if (contentView == null) {
            initView(parent.getContext());
        }
        // Runs after inflation so subclasses can write into their views.
        setData(data);

        // addView fails on a view that already has a parent, so it is detached from any earlier
        // parent first.
        if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        parentView.addView(contentView);

        if (showAnimation != null) {
            contentView.clearAnimation();
            contentView.startAnimation(showAnimation);
        }
        showing = true;
        onShown(parent, contentView, data);
    }

    protected void onShown(ViewGroup parent, View contentView, PopupData data) {

    }

    protected void setShowAnimation(Animation showAnimation) {
        this.showAnimation = showAnimation;
    }

    protected void setHideAnimation(Animation hideAnimation) {
        this.hideAnimation = hideAnimation;
    }

    protected final void initView(Context context) {
        onPreInflate(context);
        // With attachToRoot false the parent only supplies layout params; show adds the view
        // itself.
        contentView = LayoutInflater.from(context).inflate(getLayoutId(), parentView, false);
        onPostInflate(context);
    }

    protected void onDismissed(Bundle bundle) {
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /**
     * Indicates whether this popup is currently attached and showing.
     *
     * @return {@code true} if the popup is showing
     */
    @Override
    public final boolean isShowing() {
        return showing;
    }

    /**
     * {@link #dismiss(Bundle)} without a result bundle
     */
    public final void close() {
        dismiss(null);
    }

    protected void onPreInflate(Context context) {
    }

    protected void onPostInflate(Context context) {
    }

    @Override
    public boolean isCancelable() {
        return cancelable;
    }

    /**
     * 当该画面显示中，是不是能够相应用户的点击
     *
     * @return true，能够相应；false，不会相应
     */
    @Override
    public boolean isTouchable() {
        return touchable;
    }

    @Override
    public boolean isModal() {
        return false;
    }

    @Override
    public boolean isFloating() {
        return false;
    }
}
