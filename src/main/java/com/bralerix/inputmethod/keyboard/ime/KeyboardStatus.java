/*
 * Process-wide singleton holding keyboard session values: the orientation, a fullscreen flag, the
 * current language code, and the input, delete, start and end times. It only stores what callers
 * set. DefaultImeListener compares the stored orientation on configuration changes, and
 * LanguageImeListener compares the stored language to detect a locale switch.
 */
package com.bralerix.inputmethod.keyboard.ime;

import android.content.Context;

public class KeyboardStatus {

    private static KeyboardStatus instance = new KeyboardStatus();
    private KeyboardStatus() {}

    public static KeyboardStatus getInstance() {
        return instance;
    }

    private long startTime = 0;
    private long endTime = 0;
    private int orientation;
    private long lastInputTime = 0;
    private long lastDeleteTime = 0;
    private boolean fullscreen;
    private String language = "";

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setLastInputTime(long lastInputTime) {
        this.lastInputTime = lastInputTime;
    }

    /**
     * Takes the orientation from the context's current resource configuration.
     */
    public void updateOrientation(Context context) {
        this.orientation = context.getResources().getConfiguration().orientation;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setLastDeleteTime(long lastDeleteTime) {
        this.lastDeleteTime = lastDeleteTime;
    }

    public long getLastInputTime() {
        return lastInputTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    public String getLanguage() {
        return language;
    }
}
