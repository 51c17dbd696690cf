/*
 * Draws two concentric circles centred in the canvas clip bounds: a fixed inner disc, and behind
 * it a coloured disc whose radius is larger by an animated progress value, so it shows as a
 * pulsing ring. startAnimation acts only on every third non-negative call. It then runs an
 * ObjectAnimator that drives setProgress from 0 up to a peak and back to 0 over 300 ms.
 * setProgress clamps the value and invalidates, so each animator frame redraws. setAlpha and
 * setColorFilter change only the inner disc's paint.
 */
package com.bralerix.inputmethod.keyboard.voice;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

import com.nordara.keyboard.theme.fcbarcelona.R;

public class CircleDrawable extends Drawable {

    protected final int base;
    protected final int maxProgress;
    protected Interpolator interpolator;
    protected ObjectAnimator strokeAnimator;
    protected Paint paint;
    protected Paint paintAnim;
    protected static final int MAX_COUNT = 3;
    protected static final int RATIO = 1;
    protected static final int DURATION = 300;
    /**
     * Counts accepted startAnimation calls and drops back to 0 each time it reaches MAX_COUNT.
     */
    protected int count = 0;

    protected int radius;
    protected Rect rect;
    protected float progress = 0;

    public CircleDrawable(Context context, int radius) {
        interpolator = new AccelerateInterpolator();
        this.radius = radius;

        paint = new Paint();
        paint.setAntiAlias(true);

        // maxProgress is both the cap on progress and the scale for volume in startAnimation; base
        // is added to every peak, and both are taken off the radius of the inner disc.
        maxProgress = context.getResources().getDimensionPixelOffset(R.dimen.max_progress_width);
        base = context.getResources().getDimensionPixelOffset(R.dimen.progress_base);
        paintAnim = new Paint();
        paintAnim.setColor(context.getResources().getColor(R.color.suggested_word_center_color_graphite));
        paintAnim.setAntiAlias(true);
    }

    protected void animation(final float p) {
        // The "progress" name makes ObjectAnimator call setProgress and getProgress reflectively,
        // so renaming them stops the pulse; the 0, p, 0 values return the ring to its resting size
        // at the end.
        strokeAnimator = ObjectAnimator.ofFloat(this, "progress", 0.0f, p, 0.0f);
        strokeAnimator.setInterpolator(interpolator);
        strokeAnimator.setDuration(DURATION);
        strokeAnimator.start();
    }

    @Override
    public void draw(Canvas canvas) {
        rect = canvas.getClipBounds();
        int mCenterX = (rect.left + rect.right) / 2;
        int mCenterY = (rect.top + rect.bottom) / 2;
        // The ring is drawn first so the inner disc paints over its centre. Example: with radius
        // 40, base 4 and maxProgress 10, the inner disc has radius 26 and the ring reaches at most
        // 36.
        canvas.drawCircle(mCenterX, mCenterY, (radius - base - maxProgress) + progress, paintAnim);
        canvas.drawCircle(mCenterX, mCenterY, radius - base - maxProgress, paint);
    }

    /**
     * Animates 0 to 0 to 0, holding progress at rest for one duration.
     */
    public void finishAnimation() {
        animation(0);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public float getProgress() {
        return progress;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    public void setProgress(float progress) {
        // Any value whose magnitude is over maxProgress becomes plus maxProgress, so -15 with a
        // cap of 10 gives 10.
        float abs = Math.abs(progress);
        if (abs > maxProgress) {
            this.progress = maxProgress;
        } else
            this.progress = progress;

        invalidateSelf();
    }

    public void startAnimation(float f) {
        if (f < 0)
            return;
        count++;
        if (count < MAX_COUNT)
            return;
        count = 0;
        // Peak equals base plus volume times maxProgress over 10. With base 4 and maxProgress 10,
        // a volume of 5 peaks at 9, and a volume of 10 asks for 14, which setProgress cuts to 10.
        animation(base + f * maxProgress / 10);
    }
}
