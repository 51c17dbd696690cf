package com.bralerix.popup;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;

import com.bralerix.inputmethod.keyboard.ime.InputTarget;
import com.bralerix.inputmethod.keyboard.popup.BasePopup;
import com.bralerix.inputmethod.keyboard.popup.PopupData;
import com.bralerix.inputmethod.keyboard.popup.PopupManager;
import com.bralerix.inputmethod.keyboard.settings.KeyboardSettings;
import com.bralerix.inputmethod.keyboard.ui.board.KeyboardBoard;
import com.bralerix.inputmethod.keyboard.ui.helper.KeyboardAccess;
import com.nordara.keyboard.theme.fcbarcelona.R;

/**
 * The keyboard size panel over the keys: its bar sets the keys' height, from the lowest to the
 * highest the settings allow, and the keyboard takes each height at once; Done closes the panel.
 */
public class KeyboardPopup extends BasePopup implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    private SeekBar sizeBar;
    private int minHeight;

    @Override
    protected int getLayoutId() {
        return R.layout.popup_keyboard_size;
    }

    @Override
    protected void onPostInflate(Context context) {
        // onPostInflate must run before setData, which uses sizeBar.
        sizeBar = (SeekBar) findViewById(R.id.keyboard_size_bar);
        sizeBar.setOnSeekBarChangeListener(this);
        findViewById(R.id.keyboard_size_done).setOnClickListener(this);
    }

    @Override
    public void setData(PopupData popupData) {
        Context context = contentView.getContext();
        minHeight = KeyboardSettings.heightWithMarginSmall(context, -1);
        // The bar runs from 0 to the height span, as an offset from minHeight: with heights 200 to
        // 300 the bar goes 0 to 100.
        sizeBar.setMax(KeyboardSettings.heightWithMargin(context, -1) - minHeight);
        // A stored height of 240 with minimum 200 sets progress 40.
        sizeBar.setProgress(KeyboardSettings.getKeyboardHeight(context) - minHeight);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // setProgress in setData also calls here; without this check, opening the panel would
        // store the height again and restart the board.
        if (!fromUser) {
            return;
        }
        // Progress 40 over minimum 200 stores height 240.
        KeyboardSettings.setKeyboardHeight(minHeight + progress, seekBar.getContext());
        KeyboardBoard board = KeyboardAccess.getInputBoard();
        if (board != null) {
            // Restarts input on the current editor so the keyboard takes the new height at once.
            board.startInput(InputTarget.getInstance().getCurrentEditorInfo());
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onClick(View view) {
        PopupManager.getInstance().dismissCurrent();
    }
}
