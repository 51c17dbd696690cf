/*
 * Snapshot of a keyboard layout built from KeyboardParams. The constructor copies the sizes, turns
 * the key lists into arrays, and builds a ProximityInfo over all keys for spatial lookups. Touch
 * code calls getNearestKeys, which clamps the point into the keyboard and returns proximity
 * candidates as Key objects. getKeyById and containsKey share a lazily filled id-to-key cache,
 * which getKeyById locks while it reads and fills it. updateKeys pushes a new state into the
 * keyboard id and every key.
 */
package com.bralerix.inputmethod.keyboard;

import android.util.SparseArray;

import com.android.inputmethod.keyboard.ProximityInfo;
import com.android.inputmethod.keyboard.ProximityInfoFactory;
import com.android.inputmethod.latin.utils.DictionaryFileListFactory;
import com.nordara.inputmethod.keyboard.ProximityKey;
import com.bralerix.inputmethod.keyboard.key.Key;
import com.bralerix.inputmethod.keyboard.internal.KeyDrawParams2;
import com.bralerix.inputmethod.keyboard.internal.KeyboardLayout;
import com.bralerix.inputmethod.keyboard.internal.KeyboardMetrics;
import com.bralerix.inputmethod.keyboard.internal.KeyboardParams;

import java.util.Arrays;

public class Keyboard {
    public final KeyboardParams params;
    public KeyboardId keyboardId;
    public final int keyWidth;
    public int keyboardHeight;
    public int keyboardWidth;
    public final int keyHeight;
    public final int rowHeight;
    public final int gridWidth;
    public final int gridHeight;
    public final int horizontalPadding;
    public final int verticalPadding;
    public final KeyboardMetrics metrics;
    public final int horizontalGap;
    public final int verticalGap;
    private final Key[] allKeys;
    public final Key[] spacerKeys;
    public final Key[] functionKeys;
    public final KeyDrawParams2 layoutParams;
    private final ProximityInfo proximityInfo;
    private boolean shiftEnabled;
    private boolean keyPreviewEnabled;
    private boolean typing;
    private final SparseArray<Key> keysById = DictionaryFileListFactory.newSparseArray();
    public KeyboardLayout layout;

    public Keyboard(KeyboardParams params) {
        this.params = params;
        this.keyboardId = params.keyboardId;
        this.keyWidth = params.keyWidth;
        this.keyboardHeight = params.keyboardHeight;
        this.keyboardWidth = params.keyboardWidth;
        this.keyHeight = params.keyHeight;
        this.rowHeight = params.rowHeight;
        this.gridWidth = params.gridWidth;
        this.gridHeight = params.gridHeight;
        this.horizontalPadding = params.horizontalPadding;
        this.verticalPadding = params.verticalPadding;
        this.metrics = params.metrics;
        this.horizontalGap = params.horizontalGap;
        this.verticalGap = params.verticalGap;
        this.allKeys = params.allKeys.toArray(new Key[params.allKeys.size()]);
        this.spacerKeys = params.spacerKeys.toArray(new Key[params.spacerKeys.size()]);
        this.functionKeys = params.functionKeys.toArray(new Key[params.functionKeys.size()]);
        this.layoutParams = params.layoutParams;
        // Proximity data is built under the keyboard id's name and needs the full key array, so
        // allKeys must already be filled when this runs.
        this.proximityInfo = ProximityInfoFactory.create(
                params.keyboardId.name.toString(),
                params.mostCommonKeyWidth, params.mostCommonKeyHeight, keyboardWidth, keyboardHeight,
                gridHeight, gridWidth,
                allKeys, params.proximityKeyList);
        this.keyPreviewEnabled = params.keyPreviewEnabled;
        this.layout = params.layout;
    }

    public ProximityInfo getProximityInfo() {
        return proximityInfo;
    }

    public Key getKeyById(int id) {
        // Code -13 is answered with null before the cache is touched.
        if (id == -13) return null;
        synchronized (keysById) {
            final int index = keysById.indexOfKey(id);
            if (index >= 0) return keysById.valueAt(index);
            for (final Key key : getKeys()) {
                if (key.getCode() == id) {
                    keysById.put(id, key);
                    return key;
                }
            }
            // Misses are cached as null, so a repeated lookup of an absent code returns at once
            // without rescanning every key.
            keysById.put(id, null);
            return null;
        }
    }

    public void updateKeys(int state, Key triggerKey, boolean active) {
        // The state is stored on the shared keyboard id first, then each key reacts to it and to
        // the key that triggered the change.
        keyboardId.state = state;
        for (Key key : allKeys) {
            key.updateKeyState(state, triggerKey, active);
        }
    }

    public void setShiftEnabled(boolean shiftEnabled) {
        this.shiftEnabled = shiftEnabled;
    }

    public boolean containsKey(Key key) {
        // SparseArray.indexOfValue compares with ==, so only this exact instance counts; a hit
        // from the scan below is cached under its code for later getKeyById calls.
        if (keysById.indexOfValue(key) >= 0) return true;
        for (final Key k : getKeys()) {
            if (k == key) {
                keysById.put(k.getCode(), k);
                return true;
            }
        }
        return false;
    }

    public Key[] getNearestKeys(int x, int y) {
        // Points are clamped into the keyboard: with a width of 1080, x of -5 becomes 0 and x of
        // 1200 becomes 1079, so touches past the edges still find keys.
        x = Math.max(0, Math.min(x, keyboardWidth - 1));
        y = Math.max(0, Math.min(y, keyboardHeight - 1));
        ProximityKey[] pKeys = proximityInfo.getNearestKeys(x, y);
        // Copying into a Key array requires every proximity result to be a Key instance; otherwise
        // the copy throws ArrayStoreException.
        return Arrays.copyOf(pKeys, pKeys.length, Key[].class);
    }

    public Key[] getKeys() {
        // Hands out the internal array itself, so callers must not modify it.
        return allKeys;
    }

    /** Whether the user is typing fast, keys coming within the typing timeout of each other. */
    public void setTyping(boolean typing) {
        this.typing = typing;
    }

    public boolean isShiftEnabled() {
        return shiftEnabled;
    }

    public boolean isKeyPreviewEnabled() {
        return keyPreviewEnabled;
    }

    @Override
    public String toString() {
        return keyboardId.toString();
    }
}
