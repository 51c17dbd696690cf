/*
 * Sets the keyboard background on the bound view and keeps a blurred copy ready for other callers.
 * onBind and background-change events load the drawable from the background manager, apply it, and
 * start a blur on a single worker thread. getBackground returns the blurred copy once it exists
 * and the plain drawable until then. After a change event, the blur ends by posting a generated
 * event through the view, so subscribers hear of it on the UI thread.
 */
package com.bralerix.inputmethod.keyboard.ui.binding.board;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import com.bralerix.background.BackgroundManager;
import com.bralerix.inputmethod.keyboard.ui.binding.ItemBinder;
import com.bralerix.inputmethod.keyboard.ui.helper.KeyboardAccess;
import com.bralerix.inputmethod.keyboard.ui.common.UiEvent;
import com.bralerix.util.BitmapUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BackgroundBinder extends ItemBinder {
    private BitmapDrawable blurredBackground;
    /**
     * Single-threaded, so queued blur jobs run one after another and never draw the background at
     * the same time.
     */
    private ExecutorService executor;
    private Drawable background;
    public BackgroundBinder() {

        executor = Executors.newSingleThreadExecutor();
    }

    private void blurAsync(final boolean notify) {
        // Clearing the cache first makes getBackground return the new plain drawable until the new
        // blur is done, and lets blur() run instead of returning early.
        blurredBackground = null;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                blur();
                if (notify) {
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(new UiEvent(UiEvent.UiEventType.BG_ALBUM_GENERATED));
                        }
                    });
                }
            }
        });
    }

    private void blur() {
        // Skips the work when a blur is already cached, for example when getBackground queued a
        // second job behind one that has just finished.
        if (blurredBackground != null || null == background) {
            return;
        }
        // Only bitmap and nine-patch drawables are blurred. For any other kind the cache stays
        // null, and getBackground keeps returning the plain drawable.
        if (!(background instanceof BitmapDrawable) && !(background instanceof NinePatchDrawable)) {
            return;
        }

        int width = view.getWidth();
        int height = view.getHeight();
        // fall back to the keyboard size while the view has no size yet
        if (width == 0 || height == 0) {
            width = KeyboardAccess.getBottomSpacing();
            height = KeyboardAccess.getKeyboardHeight();
        }

        // draw at a third of the size before blurring
        final float scale = 0.33333334F;
        // For example, a 1080 by 810 view gives a 360 by 270 bitmap to blur.
        int pWidth = (int)(width * scale);
        int pHeight = (int)(height * scale);
        try {
            Bitmap bitmap = Bitmap.createBitmap(pWidth, pHeight, Bitmap.Config.ARGB_8888);
            Canvas pCanvas = new Canvas(bitmap);
            // The bounds are set to the small bitmap so the drawable is scaled down to fit it
            // while drawing.
            background.setBounds(0, 0, pCanvas.getWidth(), pCanvas.getHeight());
            background.draw(pCanvas);
            Bitmap blurBitmap = BitmapUtils.blurBitmap(view.getContext(), bitmap, 25F);
            blurredBackground = new BitmapDrawable(view.getResources(), blurBitmap);
            // The blur helper may hand back the very bitmap it was given, so the source is
            // recycled only when a separate result came back.
            if (bitmap != blurBitmap){
                bitmap.recycle();
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Returns at once. On a cache miss it queues a blur and falls back to the unblurred drawable,
     * which is null before the first bind.
     */
    public Drawable getBackground() {
        if (null != blurredBackground) {
            return blurredBackground;
        } else {
            blurAsync(false);
            return background;
        }
    }

    @Override
    protected void onBind(Object value) {
        background = BackgroundManager.getInstance().getKeyboardBackground(viewFinder.getContext());
        view.setBackground(background);

        blurAsync(false);
        // Registration happens on every bind and is undone in onUnbind, so binds and unbinds must
        // alternate, because EventBus refuses a second registration of the same subscriber.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onUnbind() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread. Only a background change reloads and reapplies the drawable, and
     * only then does the blur announce its result.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UiEvent event) {
        if (event.type == UiEvent.UiEventType.BG_ALBUM_BG_CHANGE) {
            background = BackgroundManager.getInstance().getKeyboardBackground(viewFinder.getContext());
            view.setBackground(background);
            blurAsync(true);
        }
    }
}
