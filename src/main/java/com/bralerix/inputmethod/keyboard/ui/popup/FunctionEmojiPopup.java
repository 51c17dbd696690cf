/*
 * Shows an animated GIF sticker from the app's assets, sitting on the bottom edge of its parent at
 * a horizontal position carried in the model. Each time the board resumes, it plays a 3-second
 * animation that grows the sticker while shaking it. The model arrives as a parcelable extra in
 * onIntent, which must run before onCreateView and onResume because both read it. The animator is
 * built once and reused, and onHide cancels it.
 */
package com.bralerix.inputmethod.keyboard.ui.popup;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.nordara.keyboard.theme.fcbarcelona.R;
import com.bralerix.inputmethod.keyboard.ui.page.base.BaseBoard;
import com.bralerix.inputmethod.keyboard.ui.helper.AssetUtils;
import com.bralerix.inputmethod.keyboard.ui.model.FunctionEmojiModel;

public class FunctionEmojiPopup extends BaseBoard {

    private Intent intent;

    private ImageView imageView;

    /**
     * Its name selects the asset, and middleX gives the horizontal centre in pixels.
     */
    private FunctionEmojiModel model;

    /**
     * Built on the first resume and reused afterwards.
     */
    private ObjectAnimator animator;

    @Override
    public View onCreateView(ViewGroup parent) {
        rootView = View.inflate(parent.getContext(), R.layout.layout_module_function_emoji, null);
        imageView = (ImageView) rootView.findViewById(R.id.image_view);
        Glide.with(rootView.getContext())
                .load("file:///android_asset/" + AssetUtils.getAssetPath(model.name)).asGif()
                .into(imageView);
        return rootView;
    }

    @Override
    public void onIntent(Intent intent) {
        super.onIntent(intent);
        this.intent = intent;
        // A null intent leaves model unchanged; on the first call it stays null and the reads of
        // model then fail.
        if (this.intent != null) {
            model = this.intent.getParcelableExtra("model");
        }
    }

    @Override
    public boolean isVisible() {
        // isShown is true only while the view and all its ancestors are visible and the view is
        // attached to a window.
        return rootView.isShown();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The layout is set before the animation starts, so the pivots are in place before the
        // first scale frame.
        updateLayout();
        startAnimation();
    }

    // Sizes the sticker and centres it horizontally on the model's middleX, anchored to the bottom.
    private void updateLayout() {
        // The cast requires the parent to be a RelativeLayout.
        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) rootView.getLayoutParams();
        int stickerSize = rootView.getContext().getResources()
                .getDimensionPixelSize(R.dimen.function_menu_sticker_size);
        params.width = stickerSize;
        params.height = stickerSize;
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The pivot sits at the bottom centre, so scaling grows the sticker upward from its base
        // and the rotation rocks around that point.
        imageView.setPivotX(stickerSize / 2.0f);
        imageView.setPivotY(stickerSize);
        // Example: middleX 540 and sticker size 200 give leftMargin 440, which puts the sticker's
        // centre at 540; the int cast truncates any fraction.
        params.leftMargin = (int) (model.middleX - stickerSize / 2.0f);
        rootView.setLayoutParams(params);
    }

    // Grows the sticker while shaking it with increasing amplitude.
    private void startAnimation() {
        if (animator == null) {
            // Scale rises from 0.2 to 2.0, by 0.2 per tenth of the run up to 1.8 at 80%, then by
            // 0.1 per tenth; halfway, at 1.5 s, it is 1.2.
            PropertyValuesHolder holderX = PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                    Keyframe.ofFloat(0.0f, 0.2f),
                    Keyframe.ofFloat(0.1f, 0.4f),
                    Keyframe.ofFloat(0.2f, 0.6f),
                    Keyframe.ofFloat(0.3f, 0.8f),
                    Keyframe.ofFloat(0.4f, 1.0f),
                    Keyframe.ofFloat(0.5f, 1.2f),
                    Keyframe.ofFloat(0.6f, 1.4f),
                    Keyframe.ofFloat(0.7f, 1.6f),
                    Keyframe.ofFloat(0.8f, 1.8f),
                    Keyframe.ofFloat(0.9f, 1.9f),
                    Keyframe.ofFloat(1.0f, 2.0f));
            PropertyValuesHolder holderY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                    Keyframe.ofFloat(0.0f, 0.2f),
                    Keyframe.ofFloat(0.1f, 0.4f),
                    Keyframe.ofFloat(0.2f, 0.6f),
                    Keyframe.ofFloat(0.3f, 0.8f),
                    Keyframe.ofFloat(0.4f, 1.0f),
                    Keyframe.ofFloat(0.5f, 1.2f),
                    Keyframe.ofFloat(0.6f, 1.4f),
                    Keyframe.ofFloat(0.7f, 1.6f),
                    Keyframe.ofFloat(0.8f, 1.8f),
                    Keyframe.ofFloat(0.9f, 1.9f),
                    Keyframe.ofFloat(1.0f, 2.0f));
            // The swing widens from ±3° over the first 40%, to ±6° up to 80%, to ±9°; from 90% the
            // direction flips every 1.25%, which is 37.5 ms of 3000, and the sticker ends upright
            // at 0°.
            PropertyValuesHolder holderRot = PropertyValuesHolder.ofKeyframe(View.ROTATION,
                    Keyframe.ofFloat(0.000f, 0.0f),
                    Keyframe.ofFloat(0.100f, 3.0f),
                    Keyframe.ofFloat(0.200f, -3.0f),
                    Keyframe.ofFloat(0.300f, 3.0f),
                    Keyframe.ofFloat(0.400f, -3.0f),
                    Keyframe.ofFloat(0.500f, 6.0f),
                    Keyframe.ofFloat(0.600f, -6.0f),
                    Keyframe.ofFloat(0.700f, 6.0f),
                    Keyframe.ofFloat(0.750f, -6.0f),
                    Keyframe.ofFloat(0.800f, 6.0f),
                    Keyframe.ofFloat(0.850f, -9.0f),
                    Keyframe.ofFloat(0.900f, 9.0f),
                    Keyframe.ofFloat(0.9125f, -9.0f),
                    Keyframe.ofFloat(0.925f, 9.0f),
                    Keyframe.ofFloat(0.9375f, -9.0f),
                    Keyframe.ofFloat(0.950f, 9.0f),
                    Keyframe.ofFloat(0.9625f, -9.0f),
                    Keyframe.ofFloat(0.975f, 9.0f),
                    Keyframe.ofFloat(0.9875f, -9.0f),
                    Keyframe.ofFloat(1.000f, 0.0f));
            // The holders animate imageView, not rootView, so the layout set by updateLayout stays
            // fixed while the image scales and turns.
            animator = ObjectAnimator.ofPropertyValuesHolder(imageView, holderX, holderY, holderRot)
                    .setDuration(3000);
        }
        animator.start();
    }

    @Override
    public void onHide() {
        super.onHide();
        if (animator != null) {
            // cancel leaves scale and rotation at their current values; the next onResume starts
            // the animator again from its first keyframe.
            animator.cancel();
        }
    }
}
