/*
 * Scaffold, not the app's code: src/main/java/com/bralerix/inputmethod/keyboard/voice/
 * VoiceInputChecker.java stays out of the build until the voice issue brings it in. This
 * placeholder has only what the compiled code calls: there is no voice input yet. Delete it when
 * the real file joins the build.
 */
package com.bralerix.inputmethod.keyboard.voice;

public class VoiceInputChecker {
    public static boolean isVoiceInputAvailable() {
        return false;
    }
}
