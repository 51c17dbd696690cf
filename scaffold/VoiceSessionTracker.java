/*
 * Scaffold, not the app's code: src/main/java/com/bralerix/inputmethod/keyboard/voice/
 * VoiceSessionTracker.java stays out of the build until the voice issue brings in
 * DefaultVoiceInputView, which it reads. This placeholder has only what the compiled code calls:
 * with no voice input there is no voice session to track. Delete it when the real file joins the
 * build.
 */
package com.bralerix.inputmethod.keyboard.voice;

public class VoiceSessionTracker {
    private static final VoiceSessionTracker instance = new VoiceSessionTracker();

    public static VoiceSessionTracker getInstance() {
        return instance;
    }

    public void onComposingCommitted() {
    }

    public void onTextDeleted(int length) {
    }

    public void checkSessionTimeout() {
    }
}
