package com.bralerix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view whose height is its width / ratio, as RatioFrameLayout.
 */
public class RatioTextView extends TextView {

    private float ratio;

    public RatioTextView(Context context) {
        super(context);
    }

    public RatioTextView(Context context, AttributeSet attrs) {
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
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (ratio > 0) {
            // Math.round keeps the height within half a pixel: width 100 at ratio 3 is 33.33,
            // measured as 33.
            super.onMeasure(RatioFrameLayout.exactly(getMeasuredWidth()),
                    RatioFrameLayout.exactly(Math.round(getMeasuredWidth() / ratio)));
        }
    }
}
