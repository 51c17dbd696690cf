/*
 * Scaffold, not the app's code: src/main/java/com/android/inputmethod/core/engine/EngineManager.java
 * stays out of the build until the suggestion engines and the typing path compile. This
 * placeholder has only what the compiled code calls, answering as the real class does before its
 * engine config is loaded. Delete it when the real file joins the build.
 */
package com.android.inputmethod.core.engine;

import java.util.Locale;

public class EngineManager {
    public static int getDefaultEngineType(final Locale locale) {
        return 0;
    }
}
