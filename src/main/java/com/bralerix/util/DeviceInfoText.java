package com.bralerix.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.io.File;

/**
 * What the app reads about the device: its id, screen width, and how well the system draws emoji
 * (color emoji came with Android 4.4, the newer emoji sets and categories with Android 7.0).
 */
public final class DeviceInfoText {

    private DeviceInfoText() {
    }

    public static String getDuid(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID can be null; callers get "" instead.
        return id == null ? "" : id;
    }

    public static String getUserId(Context context) {
        // The user id is the device id.
        return getDuid(context);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static boolean hasNativeEmojiSupport() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean hasBuiltInEmojiFont() {
        // True only where the system keeps the font file at this fixed path.
        return new File("/system/fonts/NotoColorEmoji.ttf").exists();
    }

    public static boolean supportsNewEmojiCategories() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static boolean prefersSystemEmoji() {
        // The same test: Android 7.0 (API 24) and later.
        return supportsNewEmojiCategories();
    }

    public static boolean lacksSystemEmojiFont() {
        // Below Android 4.4 (API 19) with no font file at the path above.
        return !hasNativeEmojiSupport() && !hasBuiltInEmojiFont();
    }

    /** Systems with color emoji but without the newer sets show many emoji as empty boxes. */
    public static boolean hasBrokenSystemEmoji() {
        // API 19 through 23.
        return hasNativeEmojiSupport() && !supportsNewEmojiCategories();
    }

    public static boolean isEmojiFallbackEnabled() {
        // True on every version below 7.0, including those without color emoji.
        return !supportsNewEmojiCategories();
    }

    public static boolean isEmojiRecommendationSupported(Context context) {
        // The context is not read; true from Android 5.0 (API 21).
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
