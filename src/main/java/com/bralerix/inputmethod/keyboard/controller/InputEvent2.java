/*
 * Mutable value object for one keyboard input event, holding its type, code point, commit text,
 * flag bits and three integers, and stamped with the wall-clock time of creation. The two
 * factories build key presses and software-generated strings. getText derives the text an event
 * contributes from its type and returns empty text for consumed events.
 */
package com.bralerix.inputmethod.keyboard.controller;

import com.android.inputmethod.latin.utils.CodePointUtils;

public class InputEvent2 {
    public long eventTime;
    public EventType type;

    public CharSequence commitText;
    public int flags;
    public int codePoint;
    public int functionCode, keyState;
    public int keyFlags;
    public String text;

    /**
     * Parameters map by position, not by name: x goes to functionCode, y to keyState, size to
     * keyFlags, string to text and text to commitText.
     */
    public InputEvent2(EventType type,
                       CharSequence text, String string, int flags, int code,
                       int x, int y, int size) {
        this.type = type;
        this.commitText = text;
        this.flags = flags;
        this.codePoint = code;
        this.functionCode = x;
        this.keyState = y;
        this.keyFlags = size;
        this.text = string;
        this.eventTime = System.currentTimeMillis();
    }

    /**
     * Sets flag bit 2 when more is true, which isRepeat then reports; the key's string goes into
     * text, and commitText stays null.
     */
    public static InputEvent2 createKeyEvent(int code, int x, String fireString, int y, int size, boolean more) {
        InputEvent2 richInputEvent = new InputEvent2(EventType.EVENT_KEYPRESS,
                null, fireString, more ? 2 : 0, code, x, y, size);
        return richInputEvent;
    }

    /**
     * A code point of -1 makes hasNoCode true, and keyState and keyFlags are -1 as well; x becomes
     * functionCode.
     */
    public static InputEvent2 createTextEvent(CharSequence commitText, int x) {
        InputEvent2 richInputEvent = new InputEvent2(EventType.EVENT_SOFTWARE_GENERATED_STRING,
                commitText, null, 0, -1, x, -1, -1);
        return richInputEvent;
    }

    public boolean hasNoCode() {
        return -1 == codePoint;
    }

    public boolean isRepeat() {
        return hasFlag(2);
    }

    /**
     * Bit 4 marks a consumed event; neither factory sets it.
     */
    public boolean isConsumed() {
        return hasFlag(4);
    }

    private boolean hasFlag(int flag) {
        return (flags & flag) != 0;
    }

    /**
     * A consumed event yields empty text whatever its type. Key presses convert codePoint through
     * CodePointUtils, while suggestion, generated-string and gesture events return commitText as
     * is, which may be null.
     */
    public CharSequence getText() {
        if (isConsumed()) {
            return "";
        }
        CharSequence text = null;
        switch (type) {
            case EVENT_NOT_HANDLED:
            case EVENT_TOGGLE:
            case EVENT_MORE_KEY:
            case EVENT_CURSOR_MOVE:
                text = "";
                break;
            case EVENT_KEYPRESS:
                text = CodePointUtils.fromCodePoint(codePoint);
                break;
            case EVENT_SUGGESTION_PICKED:
            case EVENT_SOFTWARE_GENERATED_STRING:
            case EVENT_GESTURE:
                text = this.commitText;
                break;
            default:
                text = "";
                break;
        }
        return text;
    }

    public enum EventType {
        EVENT_NOT_HANDLED,
        EVENT_KEYPRESS,
        EVENT_TOGGLE,
        EVENT_MORE_KEY,
        EVENT_GESTURE,
        EVENT_SUGGESTION_PICKED,
        EVENT_SOFTWARE_GENERATED_STRING,
        EVENT_CURSOR_MOVE,
    }
}
