package com.bralerix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame whose height follows its width: height = width / ratio (width to height). A ratio
 * that is not above 0, such as 0 or NaN, leaves the usual measure.
 */
public class RatioFrameLayout extends FrameLayout {

    private float ratio;

    public RatioFrameLayout(Context context) {
        super(context);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass finds the width and the second fixes both sizes exactly. For example,
        // width 300 and ratio 1.5 give height 200.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (ratio > 0) {
            super.onMeasure(exactly(getMeasuredWidth()), exactly(Math.round(getMeasuredWidth() / ratio)));
        }
    }

    /**
     * Package-private so that RatioImageView and RatioTextView can share it.
     */
    static int exactly(int size) {
        return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
    }
}
