package com.bralerix.inputmethod.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.android.inputmethod.latin.utils.CoordinateUtils;
import com.android.inputmethod.latin.utils.ViewLayoutUtils;
import com.bralerix.background.ThemeManager;
import com.bralerix.inputmethod.keyboard.action.KeyboardActionListener;
import com.bralerix.inputmethod.keyboard.internal.KeyDrawParams;
import com.bralerix.inputmethod.keyboard.key.Key;
import com.bralerix.inputmethod.keyboard.ui.view.keyboard.KeyboardView;

/**
 * The panel of a key's more keys, over the key: the finger that opened it slides to a more key,
 * and lifting types that key and closes the panel. Touches come in the coordinates of the keyboard
 * view the panel was opened from.
 */
public class MoreKeysKeyboardView extends KeyboardView implements Panel {
    private final KeyDrawParams keyParams = new KeyDrawParams();
    private final int[] coordinates = CoordinateUtils.newInstance();
    /**
     * Empty listeners until show, so a key released before then types nothing.
     */
    private Panel.Listener controller = Panel.EMPTY_LISTENER;
    private KeyboardActionListener listener = KeyboardActionListener.EMPTY;
    private int parentKeyWidth;
    private int originX;
    private int originY;
    private Key currentKey;
    private boolean showing;

    public MoreKeysKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs, false);
    }

    @Override
    public void setKeyboard(Keyboard keyboard) {
        super.setKeyboard(keyboard);
        setKeyParams(keyParams, keyboard, "moreKeysKeyboardKeyTextColor");
    }

    public void setParentKeyWidth(int width) {
        parentKeyWidth = width;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Keyboard keyboard = getKeyboard();
        // Measure specs are ignored; the size is the keyboard plus padding.
        setMeasuredDimension(keyboard.keyboardWidth + getPaddingLeft() + getPaddingRight(),
                keyboard.keyboardHeight + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawKeys(canvas, getKeyboard(), keyParams, ThemeManager.getInstance().getDrawable("keyBackground_InMoreKeysKeyboardView"));
    }

    @Override
    protected boolean isPressed(Key key) {
        // Only the key under the finger is drawn pressed.
        return key.equals(currentKey);
    }

    /**
     * @param x the left of the parent key's preview, y its top, in the keyboard view
     */
    @Override
    public void show(View parentView, Panel.Listener controller, int x, int y, KeyboardActionListener listener) {
        this.controller = controller;
        this.listener = listener;
        View container = getContainerView();
        // The panel needs at least one key; the first is the one placed over the parent key.
        Key first = getKeyboard().getKeys()[0];
        // The first more key is centred over the parent key, the panel kept inside the keyboard.
        int left = x + parentKeyWidth / 2 - (first.getX() + first.getWidth() / 2) - container.getPaddingLeft() - getPaddingLeft();
        // For x 100, a parent key 80 wide and a first key at 0, 60 wide, no padding: left is 100 +
        // 40 - 30 = 110. A container wider than the keyboard is pinned at 0.
        left = Math.max(0, Math.min(parentView.getWidth() - container.getMeasuredWidth(), left));
        // The container's bottom, less its padding, meets y, so the panel sits just above the
        // preview.
        int top = y - container.getMeasuredHeight() + container.getPaddingBottom() + getPaddingBottom();
        // Origin of the keys in the keyboard view; getKeyCode and getKeyState subtract it.
        originX = left + container.getPaddingLeft() + getPaddingLeft();
        originY = top + container.getPaddingTop() + getPaddingTop();
        // No key shows pressed until the first touch event.
        currentKey = null;
        controller.onShowPanel(this);
        showing = true;
        // left and top are in the keyboard view; the margins add its position in the window.
        parentView.getLocationInWindow(coordinates);
        ViewLayoutUtils.placeViewAt(container, left + CoordinateUtils.x(coordinates), top + CoordinateUtils.y(coordinates),
                container.getMeasuredWidth(), container.getMeasuredHeight());
    }

    @Override
    public void dismiss() {
        // Keeps onDismissPanel to once per show.
        if (showing) {
            controller.onDismissPanel(this);
            showing = false;
        }
    }

    @Override
    public void onKeyPress(int pointerId, int x, int y, long eventTime) {
        onKeyEvent(pointerId, x, y, eventTime);
    }

    @Override
    public void onKeyEvent(int pointerId, int x, int y, long eventTime) {
        // A finger below the middle of the panel's bottom row, as on the parent key, takes that row.
        Key first = getKeyboard().getKeys()[0];
        // With the first key at y 100 and 60 high, any y past 130 is read as 130.
        Key key = getKeyDetector().getNearestKey(getKeyCode(x), Math.min(getKeyState(y), first.getY() + first.getHeight() / 2), false, false);
        // Only a change of key redraws, the old key and the new.
        if (key != null && !key.equals(currentKey)) {
            invalidateKey(currentKey);
            currentKey = key;
            invalidateKey(key);
        }
    }

    /** Types the more key under the finger and closes the panel. */
    @Override
    public void onKeyRelease(int pointerId, int x, int y, long eventTime) {
        // The lift position decides the key, so a last move not yet seen still counts.
        onKeyEvent(pointerId, x, y, eventTime);
        Key key = currentKey;
        // The panel closes before the key is typed, so the listener acts with it gone.
        dismiss();
        if (key != null) {
            if (key.getCode() == Key.CODE_OUTPUT_TEXT) {
                listener.onTextInput(key.getOutputText());
            } else {
                // Typed with no coordinates, as the touch was on the panel, not the keyboard.
                listener.onCodeInput(key.getCode(), CoordinateUtils.NOT_A_COORDINATE, CoordinateUtils.NOT_A_COORDINATE, false);
            }
        }
    }

    /** An x of the parent keyboard view in the panel. */
    @Override
    public int getKeyCode(int x) {
        return x - originX;
    }

    /** A y of the parent keyboard view in the panel. */
    @Override
    public int getKeyState(int y) {
        return y - originY;
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    @Override
    public View getContainerView() {
        // The parent must be a View; it is what show places and measures.
        return (View) getParent();
    }
}
