/*
 * RelativeLayout that ignores the sizes its parent offers and always measures itself, and its
 * children, to the keyboard size from KeyboardAccess: width from getBottomSpacing and height from
 * getKeyboardHeight, each plus padding.
 */
package com.bralerix.inputmethod.keyboard.ui.view.emoji;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.bralerix.inputmethod.keyboard.ui.helper.KeyboardAccess;

public class FunContainerLayout extends RelativeLayout {

    public FunContainerLayout(final Context context) {
        super(context);
    }

    public FunContainerLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public FunContainerLayout(final Context context,
                              final AttributeSet attrs,
                              final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // The children are measured in this layout's own size, so those aligned to its bottom show.
        super.onMeasure(MeasureSpec.makeMeasureSpec(KeyboardAccess.getBottomSpacing() + getPaddingLeft() + getPaddingRight(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(KeyboardAccess.getKeyboardHeight() + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY));

        // The exact size is set again after super, so children cannot change it. For example,
        // spacing 1080 with 16 px padding on each side gives a width of 1112.
        setMeasuredDimension(KeyboardAccess.getBottomSpacing() + getPaddingLeft() + getPaddingRight(),
                KeyboardAccess.getKeyboardHeight() + getPaddingTop() + getPaddingBottom());
    }
}
