/*
 * Carries a UI notification as a type tag plus an untyped payload, so a receiver checks the type
 * and then casts payload to whatever that type carries. UiEventParams is one payload shape,
 * holding a key code, text, a start/end range and flags.
 */
package com.bralerix.inputmethod.keyboard.ui.common;

/**
 * 关于UI层面的事件传递
 */

public class UiEvent {
    /**
     * Leaves payload null, so a receiver of an event built this way must not read it.
     */
    public UiEvent(UiEventType type) {
        this(type, null);
    }

    public UiEvent(UiEventType type, Object message) {
        this.type = type;
        this.payload = message;
    }

    public UiEventType type;
    public Object payload;


    /**
     * Receivers compare this tag with == to pick the events they handle, as GalleryPopup and
     * WallpaperEntryPopup do.
     */
    public static enum UiEventType {
        FUNCTION_MENU_SHOW,
        FUNCTION_MENU_HIDE,
        FUNCTION_ANIM_OPTION,
        FUNCTION_SWITCH_EMPTY,
        FUNCTION_HIDE_MORE_SUGGESTION,

        KEYBOARD_REFRESH,
        KEYBOARD_RM_REPEAT_KEY,
        KEYBOARD_RM_LONG_PRESS,
        KEYBOARD_SHOW_MORE,
        KEYBOARD_SHOW_PANEL,
        KEYBOARD_HIDE_PANEL,
        KEYBOARD_MOVE_TASK,
        KEYBOARD_SWITCH_BG_NORMAL,

        KEYBOARD_CODE_PRESS,
        KEYBOARD_CODE_INPUT,
        KEYBOARD_CODE_RELEASE,
        KEYBOARD_CODE_TEXT,
        KEYBOARD_CODE_FEEDBACK,

        DICTIONARY_AVAILABLE,

        POPUP_GALLERY_ENTER_EDIT,
        POPUP_GALLERY_OUT_EDIT,
        POPUP_GALLERY_SELECT_ALL,
        POPUP_GALLERY_UN_SELECT_ALL,

        FUN_TAB_CHECK_SELECT,
        FUN_BOTTOM_CHECK_SELECT,
        FUN_GIF_LOAD_UPDATE,
        FUN_UPDATE_RECENT_EMOJI,

        BG_ALBUM_BG_CHANGE,
        BG_ALBUM_GENERATED,
        BG_MENU_OPEN,
        BG_GAME_REFRESH
    }

    public static class UiEventParams {
        public int code;
        public String text;
        public boolean enabled;
        public int start;
        public int end;
        public boolean primaryFlag;
        public boolean secondaryFlag;
        public int mode;

        /**
         * Sets only five fields; primaryFlag, secondaryFlag and mode keep their defaults of false,
         * false and 0 until assigned directly.
         */
        public UiEventParams(int code, String text, int start, int end, boolean enabled) {
            this.code = code;
            this.text = text;
            this.start = start;
            this.end = end;
            this.enabled = enabled;
        }
    }
}
