/*
 * Turns a touch into either a click or a timed long press and reports each result to a
 * PressListener, along with the view's screen position. ACTION_DOWN posts longPressRunnable 200 ms
 * ahead. If that runs, it sets longPressing, records the start time and posts maxPressRunnable 3 s
 * later, which marks exploded and calls onExplode. On ACTION_UP, a press released before the long
 * press began counts as a click. After it began, a release at least 500 ms later calls
 * onLongPressRelease, a shorter one calls onLongPressCancel, and nothing is called once exploded
 * is set. A move more than half the width outside the view, or a cancel, goes through cancelPress.
 * Both flags are reset on every ACTION_DOWN.
 */
package com.bralerix.inputmethod.keyboard.ui.view.function;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 *    Emoji 按键包装类, 需要处理 点击事件 和长按事件, 额外实现一个Emoji 点击监听器
 */
public class EmojiTouchView extends AppCompatImageView implements View.OnClickListener {

    /**
     * Set when the long press begins, not at ACTION_DOWN, so the 500 ms rule counts from about 200
     * ms after the touch.
     */
    private long pressStartTime;
    private long longPressDelay;
    private boolean longPressing;
    /**
     * Becomes true once the maximum timer has run, a long press has been released successfully, or
     * cancelPress has run, and then stops further callbacks for that gesture.
     */
    private boolean exploded;

    public interface PressListener {
        /** Emoji 点击事件*/
        void onEmojiClick(int x, int y);
        /** Emoji 长按开始, 默认长按200ms后*/
        void onLongPressStart(int x, int y);
        /** 长按达到最大时间, 最大时间是 3s*/
        void onExplode();
        /** 长按释放事件*/
        void onLongPressRelease();
        /** 长按事件取消*/
        void onLongPressCancel();
    }

    private PressListener pressListener;

    private Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            log("长按开始...");
            longPressing = true;
            pressStartTime = System.currentTimeMillis();

            // Counted from the start of the long press, so the explosion comes about 3.2 s after
            // the touch.
            postDelayed(maxPressRunnable, 3000);

            if (pressListener != null) {
                int[] xy = getLocationXY();
                log("长按 emoji x:" + xy[0] + ", y:" + xy[1]);
                pressListener.onLongPressStart(xy[0], xy[1]);
            }
        }
    };

    private Runnable maxPressRunnable = new Runnable() {
        @Override
        public void run() {
            log("长按到达最大值, 爆炸...");
            exploded = true;
            if (pressListener != null) {
                pressListener.onExplode();
            }
        }
    };

    public EmojiTouchView(Context context) {
        this(context, null);
    }

    public EmojiTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Long press starts 200 ms after ACTION_DOWN; registering this view as its own click
        // listener lets performClick reach onClick.
        longPressDelay = 200;
        setOnClickListener(this);
    }

    private int[] getLocationXY() {
        int[] xy = new int[2];
        getLocationOnScreen(xy);
        // Moves x to the horizontal centre while y stays at the top edge. The compound assignment
        // narrows the float back to int: a view at x 100 with width 61 gives 100 + 30.5, stored as
        // 130.
        xy[0] += getWidth() / 2.0f;
        return xy;
    }

    public void cancelPress() {
        setPressed(false);
        log("long press cancel==============");
        removeCallbacks(longPressRunnable);
        removeCallbacks(maxPressRunnable);

        // Cancellation is reported only for a long press that began and has not ended; a cancel
        // within the first 200 ms just removes the timers without a callback.
        if (longPressing && !exploded) {
            log("长按超出 View 范围, 取消...");
            exploded = true;
            if (pressListener != null) {
                pressListener.onLongPressCancel();
            }
        }
        // Set in every case, so the ACTION_UP that follows in the same gesture reports neither a
        // click nor a release.
        exploded = true;
    }

    public boolean isWithinBounds(float x, float y, float bounds) {
        // Works in local coordinates. With width 80 and bounds 40, x from -40 up to but not
        // including 120 counts as inside.
        return x >= -bounds
                && y >= -bounds
                && x < getRight() - getLeft() + bounds
                && y < getBottom() - getTop() + bounds;
    }

    @Override
    public void onClick(View v) {
        log("点击...");
        if (pressListener != null) {
            int[] xy = getLocationXY();
            pressListener.onEmojiClick(xy[0], xy[1]);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                log("Action down.........");
                setPressed(true);
                longPressing = false;
                exploded = false;
                postDelayed(longPressRunnable, longPressDelay);
                // Returning true on down keeps the later move, up and cancel events coming to this
                // view.
                return true;

            case MotionEvent.ACTION_UP:
                log("Action up++++++++++++++");
                setPressed(false);
                // Released before the 200 ms delay and not cancelled, so the pending long press is
                // removed and this counts as a click.
                if (!longPressing && !exploded) {
                    // 点击事件
                    removeCallbacks(longPressRunnable);
                    return performClick();
                } else {
                    // pressStartTime comes from longPressRunnable, so this is the time since the
                    // long press began.
                    long pressedTime = System.currentTimeMillis() - pressStartTime;
                    // 非点击事件, 长按事件
                    if (!exploded) {
                        // For example, a long press that began 200 ms after the touch and is
                        // released at 900 ms gives 700 ms, so it counts as a release.
                        if (pressedTime >= 500) {
                            // 正确的长按, 长按开始后至少 500ms 且未到最大时间
                            log("长按一段时间后发送...成功!");
                            exploded = true;
                            removeCallbacks(maxPressRunnable);
                            if (pressListener != null) {
                                pressListener.onLongPressRelease();
                            }
                        } else {
                            // 长按时间不够
                            log("长按时间不够...取消!");
                            // exploded stays false on this path.
                            removeCallbacks(maxPressRunnable);
                            if (pressListener != null) {
                                pressListener.onLongPressCancel();
                            }
                        }
                    }
                }
                return false;

            case MotionEvent.ACTION_MOVE:
                // The slack is half the width and applies on both axes, so an 80 px wide view
                // allows the finger 40 px beyond any edge.
                if (!isWithinBounds(event.getX(), event.getY(), getWidth() / 2)) {
                    cancelPress();
                    return false;
                }
                return true;

            case MotionEvent.ACTION_CANCEL:
                log("Action cancel...");
                cancelPress();
                return false;
        }
        // Other actions, such as extra pointers, are not consumed.
        return false;
    }

    public void setPressListener(PressListener listener) {
        this.pressListener = listener;
    }

    /**
     * Discards every message, so the log calls in this class produce no output.
     */
    private void log(String string) {
    }
}
