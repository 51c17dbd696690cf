package com.android.inputmethod.latin;

import android.inputmethodservice.InputMethodService;

/**
 * The input method service. Seed: the running instance, for the code that reaches the service
 * from outside it.
 */
public class LatinIME extends InputMethodService {
    private static LatinIME instance;

    public static LatinIME getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public void onDestroy() {
        instance = null;
        super.onDestroy();
    }
}
