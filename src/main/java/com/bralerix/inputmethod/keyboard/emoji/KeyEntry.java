/*
 * Record for one key button: its FunKeyItem, its label, whether it repeats, the pos argument
 * stored as code and the top argument stored as position. The view is held weakly, so
 * viewRef.get() may return null.
 */
package com.bralerix.inputmethod.keyboard.emoji;

import android.view.View;

import java.lang.ref.WeakReference;

public class KeyEntry {

    public KeyEntry(FunKeyItem item, int pos, int top, String _labelText, View btn, boolean repeatable) {
        this.item = item;
        this.code = pos;
        this.viewRef = new WeakReference<>(btn);
        this.position = top;
        this.label = _labelText;
        this.repeatable = repeatable;
    }

    public FunKeyItem item;
    public int code;
    public WeakReference<View> viewRef;
    public int position;
    public boolean repeatable;
    public String label;
}
