/*
 * Holds an extra's type and style, a layout resource id and an optional argument. All of them are
 * set only in the constructors, and no setters are given.
 */
package com.bralerix.inputmethod.keyboard.ui.model;

public class ExtraModel {
    public enum ExtraStyle {
        EXTRA_STYLE_NONE,
        EXTRA_STYLE_MIDDLE,
        EXTRA_STYLE_HIGH
    }

    public enum ExtraType {
        EXTRA_NONE,
        EXTRA_FB,
        EXTRA_INS,
        EXTRA_GAME
    }

    private ExtraType mType;
    private ExtraStyle mStyle;
    private int mLayoutId;
    private Object mArg;

    public ExtraModel(ExtraType type, ExtraStyle style, int layoutId) {
        // The argument is null when this three-argument form is used.
        this(type, style, layoutId, null);
    }

    public ExtraModel(ExtraType type, ExtraStyle style, int layoutId, Object arg) {
        this.mType = type;
        this.mStyle = style;
        this.mLayoutId = layoutId;
        this.mArg = arg;
    }

    public Object getArg() {
        return mArg;
    }

    public int getLayoutId() {
        return mLayoutId;
    }

    public ExtraStyle getStyle() {
        return mStyle;
    }

    public ExtraType getType() {
        return mType;
    }
}
