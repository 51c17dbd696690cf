/*
 * Two-call loader lifecycle, init and start, plus a thread-mode enum.
 */
package com.bralerix.inputmethod.keyboard.settings;

public interface LoaderLifecycle {
    void init();
    void start();

    enum ThreadMode2 {
        MAIN_THREAD,
        WORK_THREAD,
    }
}
