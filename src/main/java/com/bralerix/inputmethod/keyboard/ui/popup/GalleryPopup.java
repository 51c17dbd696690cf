/*
 * Full-screen gallery board that slides up from below the display when shown and slides down on
 * back, opening its pager at the index passed in the intent. Its content is bound once by a
 * GalleryBinder through a ViewBinder. On back, if GalleryShare reports its gallery showing, it
 * calls hideGallery instead of closing. The animating flag lets a back press during the slide-in
 * close the board at once.
 */
package com.bralerix.inputmethod.keyboard.ui.popup;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.inputmethod.latin.utils.ResourceUtils;
import com.nordara.keyboard.theme.fcbarcelona.R;
import com.bralerix.inputmethod.keyboard.ui.binding.ViewBinder;
import com.bralerix.inputmethod.keyboard.ui.page.PageType;
import com.bralerix.inputmethod.keyboard.ui.presenter.gallery.GalleryBinder;
import com.bralerix.inputmethod.keyboard.ui.page.base.BaseBoard;
import com.bralerix.inputmethod.keyboard.ui.helper.GalleryShare;
import com.bralerix.inputmethod.keyboard.ui.helper.KeyboardAccess;
import com.bralerix.inputmethod.keyboard.ui.helper.MenuAnimationConfig;

public class GalleryPopup extends BaseBoard {

    private View galleryView;
    private ViewPager pager;

    /**
     * Pager page to open, read from the "index" extra and defaulting to 0.
     */
    private int index = 0;

    private boolean animating = false;

    @Override
    public View onCreateView(ViewGroup parent) {
        galleryView =
                LayoutInflater.from(KeyboardAccess.getContext()).inflate(R.layout.popup_layout_gallery, null);
        ViewBinder binder = new ViewBinder(galleryView);
        // The binding is refreshed once, when the view is created.
        binder.bind(new GalleryBinder()).refresh(null);
        pager = (ViewPager) galleryView.findViewById(R.id.gallery_viewpager);

        View backView = galleryView.findViewById(R.id.menu_back);
        backView.setOnClickListener(backClickListener);
        return galleryView;
    }

    @Override
    public void onIntent(Intent intent) {
        // A null intent keeps the previous index; onNewIntent below follows the same rule.
        if (intent == null) {
            return;
        }
        index = intent.getIntExtra("index", 0);
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        index = intent.getIntExtra("index", 0);
    }

    @Override
    public void onShow() {
        // The page is chosen before the slide starts, so the popup rises already showing it.
        pager.setCurrentItem(index);
        slideIn();
    }

    private void slideIn() {
        animating = true;
        // The slide starts one full display height below, so the view begins off screen whatever
        // its own height.
        ObjectAnimator animator = ObjectAnimator.ofFloat(
                galleryView,
                "translationY",
                ResourceUtils.getDisplayHeight(galleryView.getResources()),
                0f
        );
        animator.setDuration(400);
        animator.addListener(new MenuAnimationConfig.AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }
        });
        animator.start();
    }

    // While the entrance animation still runs, the popup is closed at once without sliding out.
    private void slideOut() {
        if (animating) {
            KeyboardAccess.closeBoard(PageType.POPUP_GALLERY);
            return;
        }
        animating = false;
        // Slides down by the view's own height, then closes the board when the animation ends.
        ObjectAnimator animator = ObjectAnimator.ofFloat(
                galleryView,
                "translationY",
                0f,
                galleryView.getHeight()
        );
        animator.setDuration(400);
        animator.addListener(new MenuAnimationConfig.AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                KeyboardAccess.closeBoard(PageType.POPUP_GALLERY);
            }
        });
        animator.start();
    }

    private final View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            slideOut();
        }
    };

    @Override
    public boolean onBack() {
        if (GalleryShare.galleryShowing) {
            GalleryShare.hideGallery();
        } else {
            slideOut();
        }
        // Always returns true, in both branches.
        return true;
    }
}
