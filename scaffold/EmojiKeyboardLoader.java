/*
 * Scaffold, not the app's code: src/main/java/com/bralerix/inputmethod/keyboard/settings/
 * EmojiKeyboardLoader.java (SERVICE_EMOJI) stays out of the build until the emoji board's models
 * and the key model compile. ServiceType names its class; the start doesn't dispatch it. Delete
 * this placeholder when the real file joins the build.
 */
package com.bralerix.inputmethod.keyboard.settings;

public class EmojiKeyboardLoader implements LoaderLifecycle {
    @Override
    public void init() {
    }

    @Override
    public void start() {
    }

    public void reload() {
    }
}
