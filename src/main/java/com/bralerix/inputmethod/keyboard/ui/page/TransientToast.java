/*
 * Holds a toast-style overlay view for its own window through WindowManager. The view is inflated
 * from the application context and placed bottom-centre, 64dp up from the bottom edge, in a window
 * that takes neither focus nor touches. cancel and hideRunnable both remove the view, and a failed
 * removal is ignored.
 */
package com.bralerix.inputmethod.keyboard.ui.page;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.nordara.keyboard.theme.fcbarcelona.R;
import com.bralerix.IMEApplication;
import com.bralerix.inputmethod.keyboard.ui.common.ViewFinder.DimensionUtil;

public class TransientToast {
    private View view;
    private TextView messageView;
    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;
    /**
     * new Handler() binds to the looper of the thread that builds this object, and it throws if
     * that thread has no looper.
     */
    private Handler handler = new Handler();

    public TransientToast() {
        // Uses the application instance, not the themed keyboard context.
        Context context = IMEApplication.getInstance();
        LayoutInflater inflate = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflate.inflate(R.layout.transient_notification, null);
        messageView = (TextView) view.findViewById(R.id.message);

        windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);

        layoutParams = new WindowManager.LayoutParams();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;

        layoutParams.setTitle("Toast");
        // Not focusable and not touchable, so the overlay never takes key input or touches. The
        // screen stays on while the view is attached.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        layoutParams.x = 0;
        // With BOTTOM gravity, y is the offset up from the bottom edge.
        layoutParams.y = DimensionUtil.dpToPx(context, 64.0f);
        layoutParams.verticalMargin = 0;
        layoutParams.horizontalMargin = 0;
    }

    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    private void hide() {
        try {
            // removeView throws when the view is not attached, for example on a second hide; that
            // failure is swallowed.
            windowManager.removeView(view);
        } catch (Exception ex) {

        }
    }

    public void cancel() {
        hide();
    }
}
