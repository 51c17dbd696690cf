package com.bralerix.inputmethod.keyboard.ui.view.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bralerix.inputmethod.keyboard.ui.helper.KeyboardAccess;
import com.nordara.keyboard.theme.fcbarcelona.R;

/**
 * The keyboard window's root: the keyboard boards at the bottom, and over them the containers of
 * the extra, float and popup pages.
 */
public class InputRootView extends FrameLayout {
    private RelativeLayout keyboardContainer;
    private RelativeLayout extendContainer;
    private RelativeLayout floatContainer;
    private RelativeLayout popContainer;

    public InputRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        keyboardContainer = (RelativeLayout) findViewById(R.id.keyboard_container);
        extendContainer = (RelativeLayout) findViewById(R.id.extend_container);
        floatContainer = (RelativeLayout) findViewById(R.id.float_container);
        popContainer = (RelativeLayout) findViewById(R.id.pop_container);
    }

    public RelativeLayout getKeyboardContainer() {
        return keyboardContainer;
    }

    public RelativeLayout getExtendContainer() {
        return extendContainer;
    }

    public RelativeLayout getFloatContainer() {
        return floatContainer;
    }

    public RelativeLayout getPopContainer() {
        return popContainer;
    }

    /** The window is as tall as the keyboard (strip, extra and keys); the pages over it fill that. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(KeyboardAccess.getKeyboardHeight(), MeasureSpec.EXACTLY));
    }

    /** Lays the window out again after a page changed its height. */
    public void updateLayout() {
        requestLayout();
    }
}
