/*
 * Repeats a cursor-direction key press on the main looper while a direction is set. setTask stores
 * the direction, picks the repeat delay and posts this runnable unless a run is already pending.
 * Each run sends the matching DPAD key and reposts itself. A null direction clears the scheduled
 * flag and ends the repetition.
 */
package com.bralerix.inputmethod.keyboard;

import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;

import com.android.inputmethod.latin.LatinIME;
import com.bralerix.inputmethod.keyboard.controller.InputController;

public class MoveHandler implements Runnable {
    // For moving cursor
    MoveTask direction = null;
    long repeatDelay = 200;//repeat
    private boolean scheduled = false;

    public enum MoveTask {
        top, bottom, left, right
    }

    private void fireCurrentDirection() {
        if (direction == null) return;
        sendDirectionKey(direction);
    }

    private InputConnection getInputConnection() {
        return LatinIME.getInstance().getCurrentInputConnection();
    }

    /**
     * Does nothing without an active input connection; otherwise the key press goes through
     * InputController.
     */
    private void sendDirectionKey(MoveTask direction) {
        InputConnection ic = getInputConnection();
        if (ic == null) {
            return;
        }
        if (direction != null) {
            if (direction == MoveTask.top) {
                InputController.getInstance().sendKeyPress(KeyEvent.KEYCODE_DPAD_UP);
            } else if (direction == MoveTask.bottom) {
                InputController.getInstance().sendKeyPress(KeyEvent.KEYCODE_DPAD_DOWN);
            } else if (direction == MoveTask.left) {
                InputController.getInstance().sendKeyPress(KeyEvent.KEYCODE_DPAD_LEFT);
            } else if (direction == MoveTask.right) {
                InputController.getInstance().sendKeyPress(KeyEvent.KEYCODE_DPAD_RIGHT);
            }
        }
    }

    /**
     * A new direction sets the delay to 200 ms sideways or 300 ms vertically, while null keeps the
     * old delay and lets the pending run end the loop; the first key is sent only after one delay.
     */
    public void setTask(MoveTask direction) {
        if (this.direction != direction) {
            this.direction = direction;
            if (this.direction == MoveTask.right || this.direction == MoveTask.left) {
                this.repeatDelay = 200;
            } else if (this.direction == MoveTask.top || this.direction == MoveTask.bottom) {
                this.repeatDelay = 300;
            }
        }
        if (this.direction != null && !scheduled) {
            scheduled = true;
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(this, repeatDelay);
        }
    }

    /**
     * scheduled stays true while reposting, so a setTask call during repetition starts no second
     * chain.
     */
    @Override
    public void run() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.removeCallbacks(this);
        if (this.direction == null) {
            scheduled = false;
        } else {
            fireCurrentDirection();
            scheduled = true;
            handler.postDelayed(this, repeatDelay);
        }
    }
}
