package com.bralerix.inputmethod.keyboard.ui.model.fun;

/**
 * One kind of fun content, shown as a button on the fun board's bottom bar: its type, its icon,
 * and the model that fetches its categories and items.
 */
public class FunModel {

    public enum FunType {
        FUN_TYPE_EMOJI
    }

    public final FunType type;
    public final int iconRes;

    public FunModel(FunType type, int iconRes) {
        this.type = type;
        this.iconRes = iconRes;
    }

    /** A new content model for this type, as the board's page for it binds one. */
    public FunContentModel createContentModel() {
        return new EmojiModel();
    }
}
