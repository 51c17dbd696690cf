package com.torberio.fontsdk;

import android.content.Context;

import com.torberio.fontsdk.config.FontManager;

import java.util.regex.Matcher;

/**
 * The font SDK's settings: the app key sent with each catalogue request, the app's FontManager,
 * and the server that the font hosts (*.fontcdn.example) stand for.
 */
public class FontCenter {
    private static FontCenter instance;
    /**
     * Static, so getAppKey needs no instance; init sets it.
     */
    private static String appKey = "";
    private static String serverUrl;
    private FontManager fontManager;

    public static synchronized FontCenter getInstance() {
        if (instance == null) {
            instance = new FontCenter();
        }
        return instance;
    }

    /** Starts the SDK for an app with its key, and returns its FontManager. */
    public FontManager init(Context context, String key) {
        // A later init replaces the key and the FontManager for every caller.
        appKey = key;
        // Keeps the application context, so no Activity is held.
        fontManager = new FontManager(context.getApplicationContext());
        return fontManager;
    }

    public static String getAppKey() {
        return appKey;
    }

    /** The file type of the font downloads: "zip", or "apk" when the FontManager downloads packages. */
    public String getDownloadFontTypeString() {
        // Before init there is no FontManager, so "zip" is assumed.
        return fontManager == null ? "zip" : fontManager.getDownloadFileExtension();
    }

    /**
     * Points the font hosts at another server, e.g. "http://127.0.0.1:8080/"; null, the default,
     * keeps the hosts.
     */
    public static void setServerUrl(String url) {
        serverUrl = url;
    }

    /** The address a font host URL is fetched from under the server setting. */
    public static String resolveUrl(String url) {
        return serverUrl == null || url == null ? url : url.replaceFirst("^https?://[^/]+\\.fontcdn\\.example/", Matcher.quoteReplacement(serverUrl));
    }
}
