/*
 * Names the key and emoji actions that a sound player can be asked to play.
 */
package com.bralerix.sound;

public enum KeySoundType {
    Key_Normal,
    Key_Enter,
    Key_Space,
    Key_Del,
    FUNC_EMOJI_CLICK,
    FUNC_EMOJI_LONG_PRESS,
    FUNC_EMOJI_SEND,
    FUNC_EMOJI_CANCEL,
    FUNC_EMOJI_OVER
}
