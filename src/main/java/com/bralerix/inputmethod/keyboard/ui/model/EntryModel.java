package com.bralerix.inputmethod.keyboard.ui.model;

/**
 * An entry of the function strip: its icon and an optional argument, such as the gallery page an
 * entry opens.
 */
public class EntryModel {
    private final int resourceId;
    private final Object arg;

    public EntryModel(int resourceId) {
        // With no argument, getArg returns null, so callers must handle null.
        this(resourceId, null);
    }

    public EntryModel(int resourceId, Object arg) {
        this.resourceId = resourceId;
        this.arg = arg;
    }

    public int getResourceId() {
        return resourceId;
    }

    public Object getArg() {
        return arg;
    }
}
