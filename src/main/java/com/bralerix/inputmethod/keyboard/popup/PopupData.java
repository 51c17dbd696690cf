/*
 * Holds popup arguments keyed by integers in a SparseArray; get returns null for a key never put.
 */
package com.bralerix.inputmethod.keyboard.popup;

import android.util.SparseArray;

public class PopupData {

    private SparseArray<Object> data;

    public PopupData() {
        data = new SparseArray<>();
    }

    public Object get(int key) {
        return data.get(key);
    }

    public void put(int key, Object object) {
        data.put(key, object);
    }
}
