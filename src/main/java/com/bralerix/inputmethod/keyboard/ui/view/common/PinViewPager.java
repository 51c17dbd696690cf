/*
 * ViewPager whose swiping can be switched off. While scrollEnabled is false, both touch methods
 * return false without ever calling the pager's own handling, so it neither intercepts touches
 * meant for children nor pages by drag. setCurrentItem still changes pages.
 */
package com.bralerix.inputmethod.keyboard.ui.view.common;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class PinViewPager extends ViewPager {

    private boolean scrollEnabled = true;

    public PinViewPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent event) {
        return scrollEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        return scrollEnabled && super.onTouchEvent(event);
    }

    /**
     * The new value takes effect on the next touch event; a drag already in progress stops
     * receiving events.
     */
    public void setScrollEnable(final boolean enabled) {
        scrollEnabled = enabled;
    }
}
