package com.android.inputmethod.core.engine;

/**
 * The suggestion engines EngineManager chooses between: GoogleEngine until a choice is made,
 * KikaEngine over the Java dictionaries, DLEngine once the RNN library has loaded.
 */
public enum EngineType {
    GoogleEngine,
    KikaEngine,
    DLEngine
}
