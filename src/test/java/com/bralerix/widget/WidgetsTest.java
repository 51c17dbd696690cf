package com.bralerix.widget;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.View.MeasureSpec;

import com.bralerix.inputmethod.keyboard.views.ErrorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    @Test
    public void ratioFrameKeepsItsWidthToHeightRatio() {
        RatioFrameLayout frame = new RatioFrameLayout(RuntimeEnvironment.getApplication());
        frame.setRatio(1.6363636f);
        frame.measure(MeasureSpec.makeMeasureSpec(360, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertEquals(360, frame.getMeasuredWidth());
        assertEquals(220, frame.getMeasuredHeight());
    }

    @Test
    public void errorViewRetriesOnlyWhenRetryIsOffered() {
        ErrorView view = new ErrorView(RuntimeEnvironment.getApplication());
        final List<ErrorView> retried = new ArrayList<>();
        ErrorView.ErrorType type = new ErrorView.ErrorType() {
            @Override
            public void onErrorRetry(ErrorView v) {
                retried.add(v);
            }
        };
        View retry = view.getChildAt(1);
        view.showRetry(type);
        assertEquals(View.VISIBLE, retry.getVisibility());
        retry.performClick();
        assertEquals(1, retried.size());
        assertEquals(view, retried.get(0));
        view.showError();
        assertEquals(View.GONE, retry.getVisibility());
        retry.performClick();
        assertEquals(1, retried.size());
    }
}
