/*
 * Builds the cursor and editing popup: four arrow buttons, a select toggle, and cut or select-all,
 * copy, paste and delete buttons that act on the current input connection. An arrow tap sends one
 * DPAD key press. Long-pressing an arrow starts KeyRepeater, and long-pressing delete starts
 * deleteRepeater; both run on the main handler until onTouch sees the finger lift or the gesture
 * cancel. Entering select mode sends a left shift key-down and leaving it sends the key-up, and
 * the select button's colors follow the mode. After each click and each repeated move,
 * updateCutPasteState re-reads the selection to relabel and enable the action buttons.
 */
package com.bralerix.inputmethod.keyboard.ui.option.popup;

import android.content.Context;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.inputmethod.latin.LatinIME;
import com.nordara.keyboard.theme.fcbarcelona.R;
import com.bralerix.IMEApplication;
import com.bralerix.analytics.AnalyticsTracker;
import com.bralerix.inputmethod.keyboard.controller.InputController;

public class AltPopViewFactory extends PopupViewHolder implements View.OnClickListener,
        View.OnLongClickListener, View.OnTouchListener {

    /**
     * Starts in arrow mode. Select mode means a shift key-down has been sent and not yet released
     * by exitSelectMode.
     */
    private SelectMode mode = SelectMode.dir;

    private TextView selectView;
    private View[] directionViews;
    /**
     * One repeater per popup; its running flag keeps at most one run pending that setDirection has
     * posted.
     */
    private KeyRepeater repeater = new KeyRepeater();
    private Handler handler;
    protected int highlightColor;

    private View cutSelectAllContainer;
    private View copyContainer;
    private View pasteContainer;
    private View deleteContainer;

    private ImageView cutIcon;
    private TextView cutLabel;
    private ImageView pasteIcon;
    private TextView pasteLabel;
    private Context context;

    /**
     * Private: instances come from create, which inflates the layout first.
     */
    private AltPopViewFactory(Context context, View view) {
        super(view);
        this.context = context;
        initViews();
    }

    public static AltPopViewFactory create(Context context) {
        View view = View.inflate(context, R.layout.popup_selector, null);
        return new AltPopViewFactory(context, view);
    }

    /**
     * Drops the event without effect when there is no input connection.
     */
    private void sendKeyEvent2(KeyEvent event) {
        if (getInputConnection() != null) {
            getInputConnection().sendKeyEvent(event);
        }
    }

    /**
     * Sends a delete key press and repeats it every 100 ms
     * while the delete button continues to be pressed
     */
    private Runnable deleteRepeater = new Runnable() {
        @Override
        public void run() {
            // Removing the callback first leaves only one queued copy, even if run is entered
            // again while a post is pending, for example by a second long press.
            IMEApplication.getMainHandler().removeCallbacks(this);
            InputController.getInstance().sendKeyPress(KeyEvent.KEYCODE_DEL);
            IMEApplication.getMainHandler().postDelayed(this, 100L);
        }
    };

    /**
     * The connection is only used as a gate here; the key itself goes through InputController. A
     * null direction sends nothing.
     */
    private void sendDirection(Direction direction) {
        if (getInputConnection() == null) {
            return;
        }
        if (direction != null) {
            if (direction == Direction.top) {
                InputController.getInstance().sendKeyPress(KeyEvent.KEYCODE_DPAD_UP);
            } else if (direction == Direction.bottom) {
                InputController.getInstance().sendKeyPress(KeyEvent.KEYCODE_DPAD_DOWN);
            } else if (direction == Direction.left) {
                InputController.getInstance().sendKeyPress(KeyEvent.KEYCODE_DPAD_LEFT);
            } else if (direction == Direction.right) {
                InputController.getInstance().sendKeyPress(KeyEvent.KEYCODE_DPAD_RIGHT);
            }
        }
    }

    private enum SelectMode {
        select,
        dir
    }

    private enum Direction {
        top, bottom, left, right
    }

    /**
     * Repeats arrow presses while an arrow stays long-pressed, waiting 200 ms between left or
     * right presses and 300 ms between up or down presses.
     */
    private class KeyRepeater implements Runnable {

        Direction direction = null;
        long delay = 200L;
        private boolean running = false;

        /**
         * Sends one arrow press, then refreshes the action buttons, since the move may have
         * changed the selection.
         */
        private void fire() {
            if (direction == null) {
                return;
            }
            sendDirection(direction);
            updateCutPasteState();
        }

        public void setDirection(Direction direction) {
            // The delay changes only when the direction changes; passing null leaves the delay as
            // it was.
            if (this.direction != direction) {
                this.direction = direction;
                if (this.direction == Direction.right || this.direction == Direction.left) {
                    delay = 200L;
                } else if (this.direction == Direction.top || this.direction == Direction.bottom) {
                    delay = 300L;
                }
            }
            // The first repeated press comes after one delay, not at once. Example: a long press
            // on right posts a run 200 ms later, which sends DPAD_RIGHT and reposts every 200 ms.
            // Setting null removes no post; the next run sees null, clears running and stops.
            if (this.direction != null && !running) {
                running = true;
                handler.postDelayed(repeater, delay);
            }
        }

        @Override
        public void run() {
            // Clears any queued duplicate before deciding whether to continue.
            handler.removeCallbacks(this);
            if (direction == null) {
                running = false;
                return;
            }
            fire();
            running = true;
            handler.postDelayed(this, delay);
        }
    }

    private void updateCutPasteState() {
        final InputConnection inputConnection = getInputConnection();
        if (inputConnection == null) {
            return;
        }
        // getSelectedText(0) gives null or an empty value when nothing is selected; isEmpty covers
        // both, so hasSelection is false then.
        boolean hasSelection = !TextUtils.isEmpty(inputConnection.getSelectedText(0));
        boolean canPaste = AnalyticsTracker.getInstance().isPasteEnabled();

        // Offer cut when there is a selection, otherwise select all; copy only with a selection
        cutSelectAllContainer.setTag(hasSelection);
        if (hasSelection) {
            cutLabel.setText(R.string.util_panel_cut_btn_txt);
            cutIcon.setImageResource(R.drawable.menu_selector_cut);
        } else {
            cutLabel.setText(R.string.util_panel_select__all_btn_txt);
            cutIcon.setImageResource(R.drawable.menu_selector_all);
        }
        copyContainer.setEnabled(hasSelection);
        pasteContainer.setEnabled(canPaste);
        // Delete is enabled when text is selected or at least one character precedes the cursor.
        // getTextBeforeCursor(1, 0) reads just that one character.
        deleteContainer.setEnabled(hasSelection || !TextUtils.isEmpty(inputConnection.getTextBeforeCursor(1, 0)));
    }

    private void initViews() {
        // Every arrow, icon and label in the popup is tinted once with this color.
        highlightColor = ContextCompat.getColor(IMEApplication.getContext(), R.color.whats_app_msg_color);

        handler = IMEApplication.getMainHandler();
        View view = getView();

        selectView = view.findViewById(R.id.select);
        // The order matters: onClick and onLongClick map indices 0 to 3 to top, bottom, left and
        // right.
        directionViews = new View[]{
                view.findViewById(R.id.iv_top),
                view.findViewById(R.id.iv_bottom),
                view.findViewById(R.id.iv_left),
                view.findViewById(R.id.iv_right)
        };

        selectView.setOnClickListener(this);
        // Each arrow gets a click for a single step, a long click to start repeating and a touch
        // listener to stop on release.
        for (View v : directionViews) {
            v.setOnClickListener(this);
            v.setOnLongClickListener(this);
            v.setOnTouchListener(this);
            if (v instanceof ImageView) {
                ((ImageView) v).setColorFilter(highlightColor);
            }
        }

        cutSelectAllContainer = view.findViewById(R.id.container1);
        copyContainer = view.findViewById(R.id.container2);
        pasteContainer = view.findViewById(R.id.container3);
        deleteContainer = view.findViewById(R.id.container4);

        cutIcon = view.findViewById(R.id.iv_btn_1);
        cutLabel = view.findViewById(R.id.tv_name_1);
        cutLabel.setTextColor(highlightColor);

        pasteIcon = view.findViewById(R.id.iv_btn_3);
        pasteLabel = view.findViewById(R.id.tv_name_3);
        pasteLabel.setTextColor(highlightColor);

        TextView copyLabel = view.findViewById(R.id.tv_name_2);
        copyLabel.setTextColor(highlightColor);

        TextView deleteLabel = view.findViewById(R.id.tv_name_4);
        deleteLabel.setTextColor(highlightColor);

        cutIcon.setColorFilter(highlightColor);
        pasteIcon.setColorFilter(highlightColor);
        ImageView copyIcon = view.findViewById(R.id.iv_btn_2);
        copyIcon.setColorFilter(highlightColor);

        ImageView deleteIcon = view.findViewById(R.id.iv_btn_4);
        deleteIcon.setColorFilter(highlightColor);

        // Delete has the same three listeners as the arrows, so it can both tap once and repeat.
        deleteContainer.setOnClickListener(this);
        deleteContainer.setOnLongClickListener(this);
        deleteContainer.setOnTouchListener(this);

        // These three react to taps only and have no repeat.
        cutSelectAllContainer.setOnClickListener(this);
        copyContainer.setOnClickListener(this);
        pasteContainer.setOnClickListener(this);

        // Sets the initial button colors and enabled states before the popup is shown.
        updateSelectButton();
        updateCutPasteState();
    }

    private void updateSelectButton() {
        if (mode == SelectMode.dir) {
            // -1 - c equals ~c, which flips each color channel, and the OR forces full opacity;
            // for example, 0xFF2196F3 becomes 0xFFDE690C. Arrow mode shows the inverted text on
            // the highlight background, and select mode swaps the two.
            selectView.setTextColor(0xff000000 | (-1 - highlightColor));
            selectView.setBackgroundColor(highlightColor);
        } else {
            selectView.setTextColor(highlightColor);
            selectView.setBackgroundColor(0xff000000 | (-1 - highlightColor));
        }
    }

    private InputConnection getInputConnection() {
        // Can be null when no editor is bound, so callers in this class check it before use.
        return LatinIME.c().getCurrentInputConnection();
    }

    /**
     * Sends only the shift key-up and resets the mode without checking whether shift was down.
     * That lets it also serve as the reset after cut, copy and paste.
     */
    private void exitSelectMode() {
        if (getInputConnection() == null) {
            return;
        }
        sendKeyEvent2(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SHIFT_LEFT));
        mode = SelectMode.dir;
        updateSelectButton();
    }

    private void pressShift() {
        if (getInputConnection() == null) {
            return;
        }
        // onClick has already set the mode to select before calling this, so any other mode is
        // handled by leaving select mode.
        if (this.mode != SelectMode.select) {
            exitSelectMode();
            return;
        }
        sendKeyEvent2(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT));
    }

    @Override
    public void onClick(View v) {
        // The toggle moves from arrow mode to select mode with a shift key-down, or from select
        // mode back with a shift key-up; the button colors are then redrawn.
        if (selectView == v) {
            if (mode == SelectMode.dir) {
                mode = SelectMode.select;
                pressShift();
            } else {
                mode = SelectMode.dir;
                exitSelectMode();
            }
            updateSelectButton();
        } else if (directionViews[0] == v) {
            sendDirection(Direction.top);
        } else if (directionViews[1] == v) {
            sendDirection(Direction.bottom);
        } else if (directionViews[2] == v) {
            sendDirection(Direction.left);
        } else if (directionViews[3] == v) {
            sendDirection(Direction.right);
        } else if (cutSelectAllContainer == v) {
            InputConnection inputConnection = getInputConnection();
            if (inputConnection == null) {
                return;
            }

            // The tag written by the last updateCutPasteState records whether text was selected
            // then, which chooses cut over select-all.
            boolean selectedAll = Boolean.TRUE.equals(cutSelectAllContainer.getTag());
            inputConnection.performContextMenuAction(selectedAll ? android.R.id.cut : android.R.id.selectAll);
            exitSelectMode();
        } else if (copyContainer == v) {
            InputConnection inputConnection = getInputConnection();
            if (inputConnection == null) {
                return;
            }
            // Only copy current selection if there is one
            CharSequence selectedText = inputConnection.getSelectedText(0);
            if (TextUtils.isEmpty(selectedText)) {
                return;
            }
            // Copying also releases shift, so select mode ends with the action.
            inputConnection.performContextMenuAction(android.R.id.copy);
            exitSelectMode();
        } else if (pasteContainer == v) {
            InputConnection inputConnection = getInputConnection();
            if (inputConnection == null) {
                return;
            }
            inputConnection.performContextMenuAction(android.R.id.paste);
            exitSelectMode();

            // Re-applies the tint to the paste icon and label after pasting.
            pasteIcon.setColorFilter(highlightColor);
            pasteLabel.setTextColor(highlightColor);
        } else if (deleteContainer == v) {
            // Delete goes through InputController and does not need the connection.
            InputController.getInstance().sendKeyPress(KeyEvent.KEYCODE_DEL);
        }

        // Every click that does not return early defers a refresh of the action buttons to a later
        // pass of the main looper, instead of reading the editor's state in the same call.
        IMEApplication.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                updateCutPasteState();
            }
        });
    }

    @Override
    public boolean onLongClick(View v) {
        if (v == deleteContainer) {
            // Sends one delete at once, then repeats every 100 ms until onTouch removes the
            // callback.
            deleteRepeater.run();
            return true;
        }
        Direction direction = null;
        if (directionViews[0] == v) {
            direction = Direction.top;
        } else if (directionViews[1] == v) {
            direction = Direction.bottom;
        } else if (directionViews[2] == v) {
            direction = Direction.left;
        } else if (directionViews[3] == v) {
            direction = Direction.right;
        } else {
            // Returning true consumes the long press, so onClick does not also fire on release;
            // views other than the arrows and delete get no action.
            return true;
        }
        if (repeater == null) {
            repeater = new KeyRepeater();
        }
        repeater.setDirection(direction);
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        // Lifting or cancelling stops whichever repeat this view started. Returning false leaves
        // the event to the view's own click and long-click handling.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (v == deleteContainer) {
                IMEApplication.getMainHandler().removeCallbacks(deleteRepeater);
            } else {
                repeater.setDirection(null);
            }
        }
        return false;
    }
}
