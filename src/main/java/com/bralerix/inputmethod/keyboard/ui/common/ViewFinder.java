/*
 * Chainable helper for looking up and adjusting Android views. find looks a child up by id under
 * the root view, or under the activity when no root is set, stores it in viewCache and wraps it in
 * a fresh ViewFinder whose root and current view are that child; focus instead retargets this
 * instance. Each setter acts on the current view only when it is non-null or of the matching
 * widget type, otherwise does nothing, and returns this for chaining, while the as* methods cast
 * the current view directly.
 */
package com.bralerix.inputmethod.keyboard.ui.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.WeakHashMap;

public class ViewFinder {

    private static WeakHashMap<Dialog, Void> dialogs = new WeakHashMap<>();
    private Activity activity;
    private View rootView;
    /**
     * Only non-null entries count as hits: a stored null reads back as a miss, so an id that was
     * absent is searched again on the next call.
     */
    private final SparseArray<View> viewCache = new SparseArray<>();
    /**
     * Target of every setter; starts as the root view and moves through focus or setView.
     */
    private View currentView;


    public ViewFinder() {

    }

    public ViewFinder(View rootView) {
        this();
        this.rootView = rootView;
        this.currentView = rootView;
    }

    private void applySize(boolean isWidth, int size, boolean isDP) {
        if (currentView != null) {
            ViewGroup.LayoutParams layoutParams = currentView.getLayoutParams();
            Context context = getContext();
            // Only positive sizes are converted, so 0 and LayoutParams constants such as
            // MATCH_PARENT (-1) and WRAP_CONTENT (-2) pass through unchanged; on a density-2.0
            // screen, setHeight(48) writes 96 px.
            if (size > 0 && isDP) {
                size = DimensionUtil.dpToPx(context, size);
            }

            if (isWidth) {
                layoutParams.width = size;
            } else {
                layoutParams.height = size;
            }
            // Assigning the params back makes the view request a new layout with the changed size.
            currentView.setLayoutParams(layoutParams);
        }
    }

    private ViewFinder wrap(View view) {
        return new ViewFinder(view);
    }

    private View findChild(int id) {
        View view = viewCache.get(id);
        if (view != null) {
            return view;
        }

        if (rootView != null) {
            view = rootView.findViewById(id);
        } else if (activity != null) {
            view = activity.findViewById(id);
        }

        viewCache.put(id, view);
        return view;
    }

    public View getView() {
        return currentView;
    }


    /**
     * Setters chained on the result act on the child, not on this instance's current view; for a
     * missing id every setter on the returned wrapper does nothing.
     */
    public ViewFinder find(int id) {
        return wrap(findChild(id));
    }

    public ViewFinder setImage(Bitmap bitmap) {
        if (currentView instanceof ImageView) {
            ((ImageView) currentView).setImageBitmap(bitmap);
        }
        return this;
    }

    public ViewFinder setTypeface(Typeface typeface) {
        if (currentView instanceof TextView) {
            ((TextView) currentView).setTypeface(typeface);
        }
        return this;
    }

    public ViewFinder setOnClick(View.OnClickListener clickListener) {
        if (currentView != null) {
            currentView.setOnClickListener(clickListener);
        }
        return this;
    }

    public ViewFinder setOnLongClick(View.OnLongClickListener longClickListener) {
        if (currentView != null) {
            currentView.setOnLongClickListener(longClickListener);
        }
        return this;
    }

    public ViewFinder setView(View view) {
        this.currentView = view;
        return this;
    }

    public ViewFinder setText(CharSequence text) {
        if (currentView instanceof TextView) {
            ((TextView) currentView).setText(text);
        }
        return this;
    }

    public ViewFinder setEnabled(boolean enabled) {
        if (currentView != null) {
            currentView.setEnabled(enabled);
        }
        return this;
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Unlike find, this keeps the same instance and cache and only moves the setter target to the
     * child.
     */
    public ViewFinder focus(int id) {
        return setView(findChild(id));
    }

    public ViewFinder addChild(View child) {
        if (currentView instanceof ViewGroup) {
            ((ViewGroup) currentView).addView(child);
        }
        return this;
    }

    /** A new image view, added to the current view. */
    public ImageView newImageView() {
        // The context comes from the activity or root view, and the image view is added only if
        // the current view is a ViewGroup, yet it is returned either way.
        ImageView imageView = new ImageView(getContext());
        addChild(imageView);
        return imageView;
    }

    public ImageView asImageView() {
        // These casts are unchecked: a view of another type throws ClassCastException, and a null
        // current view returns null.
        return (ImageView) currentView;
    }

    public ViewFinder setTextColor(int textColor) {
        if (currentView instanceof TextView) {
            ((TextView) currentView).setTextColor(textColor);
        }
        return this;
    }

    public ImageButton asImageButton() {
        return (ImageButton) currentView;
    }

    public ViewFinder setImageResource(int resId) {
        if (currentView instanceof ImageView) {
            ImageView imageView = (ImageView) currentView;
            // Id 0 clears the image with a null bitmap instead of loading a resource.
            if (resId == 0) {
                imageView.setImageBitmap(null);
            } else {
                imageView.setImageResource(resId);
            }

        }

        return this;
    }

    public TextView asTextView() {
        return (TextView) currentView;
    }

    public ViewFinder setVisibility(int visibility) {
        if (currentView != null && currentView.getVisibility() != visibility) {
            currentView.setVisibility(visibility);
        }
        return this;
    }

    public ProgressBar asProgressBar() {
        return (ProgressBar) currentView;
    }

    public ViewFinder setHeight(int height) {
        applySize(false, height, true);
        return this;
    }

    public ViewPager asViewPager() {
        return (ViewPager) currentView;
    }

    public Context getContext() {
        if (activity != null) {
            return activity;
        }

        if (rootView != null) {
            return rootView.getContext();
        }
        return null;
    }

    public static class DimensionUtil {
        /**
         * Dp 2 px
         *
         * @param context context
         * @param dpVal   dp
         * @return px
         */
        public static int dpToPx(final Context context, final float dpVal) {
            // The cast truncates, so 1.5 dp at density 1.0 gives 1 px.
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    dpVal, context.getResources().getDisplayMetrics());
        }

        /** Px 2 dp. */
        public static float convertSize(final Context context, final float pxVal) {
            // Inverse of dpToPx without truncation: 96 px at density 2.0 gives 48.0.
            return pxVal / context.getResources().getDisplayMetrics().density;
        }
    }
}
