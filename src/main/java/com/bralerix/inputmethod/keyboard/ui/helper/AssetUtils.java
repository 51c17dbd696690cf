package com.bralerix.inputmethod.keyboard.ui.helper;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.bralerix.analytics.AnalyticsManager;
import com.bralerix.inputmethod.keyboard.ui.model.FunctionEmojiModel;
import com.bralerix.util.FileUtils;
import com.bralerix.util.PreferenceUtils;

import java.io.File;

/**
 * The player emojis' assets: each player's animated sticker in assets/function_emoji, which the
 * preview and the guide show and which is shared from a copy in the share directory; whether the
 * guide is still to show; and what the user does with a player emoji, logged for analytics.
 */
public class AssetUtils {
    private static final String ASSET_DIR = "function_emoji/";
    private static final String PREF_GUIDE_SHOWN = "function_emoji_guide_shown";

    /** The player's animated sticker under the assets. */
    public static String getAssetPath(String name) {
        // A name "a" gives "function_emoji/a.gif".
        return ASSET_DIR + name + ".gif";
    }

    public static String toAssetPath(String name) {
        return getAssetPath(name);
    }

    /** The sticker shared: its asset, and its copy's path under the share directory. */
    public static String getStickerFileName(String name) {
        return getAssetPath(name);
    }

    /** Copies the stickers not yet in the share directory there, off the main thread. */
    public static void loadAssets(final Context context) {
        // With no share directory, nothing is copied.
        final String dir = FileUtils.getShareFilesPath(context);
        if (dir == null) {
            return;
        }
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                for (String name : FunctionEmojiModel.PLAYERS) {
                    File file = new File(dir, getStickerFileName(name));
                    // Each copy is written under a ".part" name and renamed only after it
                    // succeeds. A copy cut short never sits at the final name, so it is not taken
                    // as already copied next time.
                    File part = new File(file.getPath() + ".part");
                    if (!FileUtils.isExistingFile(file)
                            && FileUtils.copyAssetToFile(context, getStickerFileName(name), part.getPath())) {
                        part.renameTo(file);
                    }
                }
            }
        });
    }

    /** Until the guide was shown once. */
    public static boolean shouldShowGuide(Context context, FunctionEmojiModel model) {
        // True until markGuideShown has stored the flag.
        return !PreferenceUtils.getBoolean(context, PREF_GUIDE_SHOWN, false);
    }

    public static void markGuideShown(Context context) {
        PreferenceUtils.putBoolean(context, PREF_GUIDE_SHOWN, true);
    }

    /** The sticker was sent. */
    public static void recordEmojiClick(Context context, FunctionEmojiModel model) {
        record("function_emoji_send", model);
    }

    public static void recordEmojiLongPress(Context context, FunctionEmojiModel model) {
        record("function_emoji_long_press", model);
    }

    public static void recordEmojiCancel(Context context, FunctionEmojiModel model) {
        record("function_emoji_cancel", model);
    }

    /** The press outlasted the preview: nothing was sent. */
    public static void recordEmojiOver(Context context, FunctionEmojiModel model) {
        record("function_emoji_over", model);
    }

    private static void record(String event, FunctionEmojiModel model) {
        Bundle bundle = new Bundle();
        // Every event carries the player's name under "name".
        bundle.putString("name", model.name);
        AnalyticsManager.getInstance().logEventWithFlags(event, bundle, 2);
    }
}
