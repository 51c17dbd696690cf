package com.bralerix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view whose height is its width / ratio, as RatioFrameLayout.
 */
public class RatioImageView extends ImageView {

    private float ratio;

    public RatioImageView(Context context) {
        super(context);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The new ratio takes effect on the next layout, which this call requests.
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measured twice: first for the width from the parent's spec, then exactly. Width 400 with
        // ratio 2 gives height 200.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (ratio > 0) {
            super.onMeasure(RatioFrameLayout.exactly(getMeasuredWidth()),
                    RatioFrameLayout.exactly(Math.round(getMeasuredWidth() / ratio)));
        }
    }
}
