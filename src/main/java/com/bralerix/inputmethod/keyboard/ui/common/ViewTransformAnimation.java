/*
 * An Animation that never advances in time and instead holds a static transform for one view:
 * applyTransformation feeds the stored alpha and a matrix built from rotation, scale and
 * translation into each draw. attach reuses one instance per view through a weak map, and the
 * setters change a field and then invalidate either the whole view (alpha) or the parent area
 * covering the old and new bounds (translation).
 */
package com.bralerix.inputmethod.keyboard.ui.common;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * Transform Animation helper
 */
public final class ViewTransformAnimation extends Animation {

    public static final boolean isBeforeHoneycomb = Integer.valueOf(android.os.Build.VERSION.SDK) < Build.VERSION_CODES.HONEYCOMB;
    public static final boolean isBeforeIcs = Integer.valueOf(android.os.Build.VERSION.SDK) < Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    private final Camera camera = new Camera();
    private float rotationX, rotationY, rotationZ;
    private float translationX, translationY;
    private boolean hasPivot;
    private float pivotX, pivotY;
    private float alpha = 1f;
    private float scaleX = 1f, scaleY = 1f;
    private final RectF bounds = new RectF();
    private final RectF dirtyBounds = new RectF();
    private final Matrix matrix = new Matrix();
    private final WeakReference<View> viewRef;

    private static final WeakHashMap<View, ViewTransformAnimation> animations =
            new WeakHashMap<View, ViewTransformAnimation>();

    private ViewTransformAnimation(View view) {
        // Zero duration with fill-after keeps the transformation applied after the animation ends,
        // so the stored values stay on screen.
        setDuration(0);
        setFillAfter(true);

        view.setAnimation(this);
        viewRef = new WeakReference<View>(view);
    }

    public static ViewTransformAnimation attach(View view) {
        ViewTransformAnimation animation = animations.get(view);
        // A new instance is made when none is cached or when the view now carries a different
        // animation, since only the animation set on the view is applied when it draws.
        if (animation == null || animation != view.getAnimation()) {
            animation = new ViewTransformAnimation(view);
            animations.put(view, animation);
        }
        return animation;
    }

    private void updateBounds() {
        final View view = viewRef.get();
        if (view != null) {
            computeBounds(bounds, view);
        }
    }

    private void computeMatrix(Matrix matrix, View view) {
        final float viewWidth = view.getWidth();
        final float viewHeight = view.getHeight();

        final boolean hasPivot = this.hasPivot;
        // Without a set pivot, rotation and scale turn around the view center, e.g. (50, 25) for a
        // 100×50 view.
        final float pivotX = hasPivot ? this.pivotX : viewWidth / 2.0f;
        final float pivotY = hasPivot ? this.pivotY : viewHeight / 2.0f;

        final float rotationX = this.rotationX;
        final float rotationY = this.rotationY;
        final float rotationZ = this.rotationZ;

        if (!(rotationX == 0 && rotationY == 0 && rotationZ == 0)) {
            final Camera camera = this.camera;
            camera.save();
            camera.rotateX(rotationX);
            camera.rotateY(rotationY);
            camera.rotateZ(-rotationZ);
            camera.getMatrix(matrix);
            camera.restore();
            // Moving the pivot to the origin before the camera matrix and back after it makes the
            // rotation happen around the pivot.
            matrix.preTranslate(-pivotX, -pivotY);
            matrix.postTranslate(pivotX, pivotY);
        }

        final float scaleX = this.scaleX;
        final float scaleY = this.scaleY;
        if (!(scaleX == 1.0f && scaleY == 1.0f)) {
            matrix.postScale(scaleX, scaleY);
            // Scaling works from the top-left corner, so this shift keeps the pivot fixed: for
            // width 100, pivotX 50 and scaleX 2 it moves x by -(50/100)*(200-100) = -50, returning
            // the scaled pivot at 100 to 50.
            matrix.postTranslate(-(pivotX / viewWidth) * ((viewWidth * scaleX) - viewWidth),
                    -(pivotY / viewHeight) * ((viewHeight * scaleY) - viewHeight));
        }

        matrix.postTranslate(translationX, translationY);
    }

    /**
     * Maps the view's rectangle through the current matrix into parent coordinates, then swaps
     * edges so left ≤ right and top ≤ bottom even when a negative scale or rotation flips them.
     */
    private void computeBounds(RectF bounds, View view) {
        bounds.set(0, 0, view.getWidth(), view.getHeight());

        final Matrix matrix = this.matrix;
        matrix.reset();
        computeMatrix(matrix, view);
        matrix.mapRect(bounds);

        bounds.offset(view.getLeft(), view.getTop());

        if (bounds.right < bounds.left) {
            final float f = bounds.right;
            bounds.right = bounds.left;
            bounds.left = f;
        }
        if (bounds.bottom < bounds.top) {
            final float f = bounds.top;
            bounds.top = bounds.bottom;
            bounds.bottom = f;
        }
    }

    /**
     * Invalidates the union of the new bounds with the bounds saved by updateBounds before the
     * change, so the parent redraws both where the view was and where it is now; floor and ceil
     * round outward to whole pixels.
     */
    private void invalidateBounds() {
        final View view = viewRef.get();
        if (view != null && view.getParent() != null) {
            final RectF dirtyBounds = this.dirtyBounds;

            computeBounds(dirtyBounds, view);

            dirtyBounds.union(bounds);

            ((View) view.getParent()).invalidate((int) Math.floor(dirtyBounds.left),
                    (int) Math.floor(dirtyBounds.top), (int) Math.ceil(dirtyBounds.right),
                    (int) Math.ceil(dirtyBounds.bottom));
        }
    }

    public void setAlpha(float alpha) {
        if (this.alpha != alpha) {
            this.alpha = alpha;

            final View view = viewRef.get();
            if (view != null) {
                view.invalidate();
            }
        }
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        final View view = viewRef.get();
        if (view != null) {
            transformation.setAlpha(alpha);
            computeMatrix(transformation.getMatrix(), view);
        }
    }

    public void setTranslationX(float translationX) {
        if (this.translationX != translationX) {
            // Old bounds must be captured before the field changes and new bounds computed after
            // it, or the union misses one of the two areas.
            updateBounds();
            this.translationX = translationX;
            invalidateBounds();
        }
    }
}
