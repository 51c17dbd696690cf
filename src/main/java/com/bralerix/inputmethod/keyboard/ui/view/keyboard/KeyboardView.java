package com.bralerix.inputmethod.keyboard.ui.view.keyboard;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import com.bralerix.background.ThemeManager;
import com.bralerix.inputmethod.keyboard.KeyDetector;
import com.bralerix.inputmethod.keyboard.Keyboard;
import com.bralerix.inputmethod.keyboard.PointerTracker;
import com.bralerix.inputmethod.keyboard.action.KeyboardActionListener;
import com.bralerix.inputmethod.keyboard.internal.KeyDrawParams;
import com.bralerix.inputmethod.keyboard.key.Key;
import com.bralerix.inputmethod.keyboard.settings.KeyboardSettings;
import com.bralerix.inputmethod.keyboard.ui.binding.ViewBinder;
import com.bralerix.inputmethod.keyboard.ui.binding.input.KeyboardTouchBinder;
import com.bralerix.inputmethod.keyboard.ui.input.InputOptionsDialog;
import com.bralerix.inputmethod.keyboard.ui.input.KeyPreviewPopup;
import com.bralerix.inputmethod.keyboard.ui.input.KeyRepeatHandler;
import com.bralerix.inputmethod.keyboard.ui.input.KeyboardInputHandler;

/**
 * Draws a keyboard's keys with the theme's key background, text colours and icons, and takes the
 * touches on them: one PointerTracker a finger. While attached it binds the touch routing, the
 * input handler, the key timers, the key previews and the options dialog.
 */
public class KeyboardView extends View {
    private final AttributeSet attrs;
    private final ViewBinder binder;
    private final KeyboardInputHandler inputHandler = new KeyboardInputHandler();
    private final KeyRepeatHandler repeatHandler = new KeyRepeatHandler();
    private final KeyPreviewPopup previewPopup = new KeyPreviewPopup();
    private final KeyDetector keyDetector = new KeyDetector(0);
    private final SparseArray<PointerTracker> trackers = new SparseArray<>();
    private final KeyDrawParams keyParams = new KeyDrawParams();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private KeyboardActionListener actionListener = KeyboardActionListener.EMPTY;
    private Keyboard keyboard;
    private boolean shortcutImeEnabled;
    private boolean displayLanguage;

    public KeyboardView(Context context, AttributeSet attrs) {
        this(context, attrs, true);
    }

    /**
     * @param input whether the view takes input itself; a view that only shows keys binds nothing
     */
    protected KeyboardView(Context context, AttributeSet attrs, boolean input) {
        super(context, attrs);
        this.attrs = attrs;
        binder = input ? new ViewBinder(this) : null;
        if (input) {
            binder.bind(new KeyboardTouchBinder()).bind(inputHandler).bind(repeatHandler).bind(previewPopup)
                    .bind(new InputOptionsDialog());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (binder != null) {
            binder.refresh(attrs);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (binder != null) {
            binder.unbind();
        }
        super.onDetachedFromWindow();
    }

    public KeyboardInputHandler getInputHandler() {
        return inputHandler;
    }

    public KeyboardActionListener getActionListener() {
        return actionListener;
    }

    public void setActionListener(KeyboardActionListener listener) {
        actionListener = listener == null ? KeyboardActionListener.EMPTY : listener;
    }

    public PointerTracker.RepeatListener getRepeatListener() {
        return repeatHandler;
    }

    public PointerTracker.PreviewListener getPreviewListener() {
        return previewPopup;
    }

    public Keyboard getKeyboard() {
        return keyboard;
    }

    public void setKeyboard(Keyboard keyboard) {
        this.keyboard = keyboard;
        keyDetector.setKeyboard(keyboard, 0, 0);
        setKeyParams(keyParams, keyboard, "keyTextColor");
        requestLayout();
        invalidate();
    }

    public KeyDetector getKeyDetector() {
        return keyDetector;
    }

    public KeyDrawParams getKeyParams() {
        return keyParams;
    }

    public int getKeyX(int x) {
        return x;
    }

    public int getKeyY(int y) {
        return y;
    }

    /** The finger's tracker, made on its first touch. */
    public PointerTracker getPointerTracker(int id) {
        PointerTracker tracker = trackers.get(id);
        if (tracker == null) {
            tracker = new PointerTracker(id, this);
            trackers.put(id, tracker);
        }
        return tracker;
    }

    /** The finger's tracker, null before its first touch. */
    public PointerTracker getTracker(int id) {
        return trackers.get(id);
    }

    public SparseArray<PointerTracker> getPointerTracker() {
        return trackers;
    }

    public boolean isDraggingFinger() {
        for (int i = 0; i < trackers.size(); i++) {
            if (trackers.valueAt(i).isInSlidingInput()) {
                return true;
            }
        }
        return false;
    }

    public void invalidateKey(Key key) {
        if (key != null) {
            invalidate(key.getX(), key.getY(), key.getX() + key.getWidth(), key.getY() + key.getHeight());
        }
    }

    /** Whether the voice input method the shortcut key opens is there. */
    public void updateInputMethodState(boolean shortcutImeEnabled) {
        this.shortcutImeEnabled = shortcutImeEnabled;
        invalidate();
    }

    /** Whether the space bar names the keyboard's language. */
    public void updateLanguageDisplay(boolean localeChanged, boolean displayLanguage) {
        this.displayLanguage = displayLanguage;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = keyboard != null ? keyboard.keyboardHeight : KeyboardSettings.getKeyboardHeight(getContext());
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (keyboard == null) {
            return;
        }
        Drawable background = ThemeManager.getInstance().getDrawable("keyboardBackground");
        if (background != null) {
            background.setBounds(0, 0, getWidth(), getHeight());
            background.draw(canvas);
        }
        drawKeys(canvas, keyboard, keyParams, ThemeManager.getInstance().getDrawable("keyBackground"));
    }

    /** Sets the text sizes for the keyboard's key height and the theme's typeface and colours. */
    public static void setKeyParams(KeyDrawParams params, Keyboard keyboard, String textColorName) {
        ThemeManager theme = ThemeManager.getInstance();
        params.typeface = Typeface.defaultFromStyle(theme.getIntOrZero("keyTypeface"));
        params.textColor = theme.getColorStateList(textColorName);
        params.hintColor = theme.getIntOrZero("keyHintLetterColor");
        if (keyboard != null) {
            params.textSize = keyboard.keyHeight * 0.5f;
            params.labelSize = keyboard.keyHeight * 0.3f;
            params.hintSize = keyboard.keyHeight * 0.22f;
        }
    }

    /** Draws each key: its background, pressed while a finger is on it, then its label or icon. */
    protected void drawKeys(Canvas canvas, Keyboard keyboard, KeyDrawParams params, Drawable keyBackground) {
        for (Key key : keyboard.getKeys()) {
            Drawable icon = key.getIcon(keyboard.layoutParams);
            if (key.isDummy() && icon == null) {
                continue;
            }
            boolean pressed = isPressed(key);
            int[] state = pressed ? new int[]{android.R.attr.state_pressed} : new int[0];
            int left = key.getX();
            int top = key.getY();
            if (keyBackground != null && !key.isDummy()) {
                keyBackground.setState(state);
                keyBackground.setBounds(left, top, left + key.getWidth(), top + key.getHeight());
                keyBackground.draw(canvas);
            }
            String label = key.getLabel();
            if (label == null && key.getCode() == ' ' && displayLanguage && keyboard.keyboardId.locale != null) {
                label = keyboard.keyboardId.locale.getDisplayLanguage(keyboard.keyboardId.locale);
            }
            if (label != null) {
                ColorStateList colors = params.textColor;
                paint.setColor(colors == null ? Color.BLACK : colors.getColorForState(state, colors.getDefaultColor()));
                paint.setTypeface(key.selectTypeface(params));
                paint.setTextSize(key.getLabel() == null ? params.labelSize : key.selectTextSize(params));
                paint.setTextAlign(Paint.Align.CENTER);
                float baseline = top + (key.getHeight() - paint.ascent() - paint.descent()) / 2f;
                canvas.drawText(label, left + key.getWidth() / 2f, baseline, paint);
            } else if (icon != null) {
                int size = Math.min(key.getWidth(), key.getHeight()) / 2;
                int iconLeft = left + (key.getWidth() - size) / 2;
                int iconTop = top + (key.getHeight() - size) / 2;
                icon.setBounds(iconLeft, iconTop, iconLeft + size, iconTop + size);
                icon.draw(canvas);
            }
            if (key.getHintLabel() != null) {
                paint.setColor(params.hintColor);
                paint.setTextSize(params.hintSize);
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(key.getHintLabel(), left + key.getWidth() - params.hintSize / 3, top - paint.ascent(), paint);
            }
        }
    }

    /** Whether a finger is on the key. */
    protected boolean isPressed(Key key) {
        for (int i = 0; i < trackers.size(); i++) {
            if (key.equals(trackers.valueAt(i).getKey())) {
                return true;
            }
        }
        return false;
    }
}
