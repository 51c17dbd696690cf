/*
 * Keeps an in-memory list of installed emoji packs, updated from package add and remove events.
 * Added packages are kept when they carry one of the two emoji prefixes and are not sticker packs,
 * and are skipped when the pack is already listed under either prefix. Removal drops the package
 * from the list, reloads the emoji style if it was the selected one, and reloads the emoji
 * keyboard.
 */
package com.bralerix.analytics;

import android.content.Intent;
import android.text.TextUtils;

import com.bralerix.inputmethod.keyboard.settings.EmojiKeyboardLoader;
import com.bralerix.inputmethod.keyboard.settings.KeyboardSettings;
import com.bralerix.inputmethod.keyboard.service.loader.ServiceManager;
import com.bralerix.inputmethod.keyboard.service.loader.ServiceType;
import com.bralerix.model.app.Emoji;
import com.bralerix.receiver.PackageChangeListener;

import java.util.ArrayList;

public class EmojiPackageReceiver implements PackageChangeListener {

    private static EmojiPackageReceiver instance = null;

    private static final String[] styleNames = {"Default", "System"};
    private static final String[] styleTitles = {"Default", "System"};
    private static final String[] styleKeys = {"emoji_style_default", "emoji_style_default"};
    /**
     * Membership and removal go through Emoji.equals, since every lookup uses a freshly built
     * Emoji.
     */
    private ArrayList<Emoji> emojis = new ArrayList<>();

    private EmojiPackageReceiver() {  }

    public static synchronized EmojiPackageReceiver getInstance() {
        if (instance == null) {
            instance = new EmojiPackageReceiver();
        }
        return instance;
    }

    private boolean containsEmoji(Emoji emoji) {
        if (emojis.contains(emoji)) {
            return true;
        } else {
            // The same emoji pack may be installed under either package prefix
            String[] includeEmoji = emoji.pkgName.split("\\.");
            if (includeEmoji == null || includeEmoji.length < 1) {
                return false;
            }
            // The last dot segment names the pack, e.g. com.ikeyboard.emoji.cat yields cat, which
            // is then checked as com.emoji.ikeyboard.emoji.cat and com.ikeyboard.emoji.cat.
            String pkgName = includeEmoji[includeEmoji.length - 1];
            Emoji emn = new Emoji();
            emn.pkgName = "com.emoji.ikeyboard.emoji." + pkgName;
            emn.type = 3;
            Emoji emn2 = new Emoji();
            emn2.pkgName = "com.ikeyboard.emoji." + pkgName;
            emn2.type = 3;
            if (emojis.contains(emn) || emojis.contains(emn2)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isEmojiPackage(String pkgName) {
        // Null or empty names return false; the prefix match also admits sticker packages, which
        // onPackageEvent filters out.
        return !TextUtils.isEmpty(pkgName) && (pkgName.startsWith("com.emoji.ikeyboard.emoji")
                || pkgName.startsWith("com.ikeyboard.emoji"));
    }

    @Override
    public void onPackageEvent(final String action, final String pkgName) {
        if (Intent.ACTION_PACKAGE_ADDED.equals(action) && pkgName != null
                && !pkgName.startsWith("com.ikeyboard.emoji.sticker")
                && isEmojiPackage(pkgName)) {
            Emoji emoji = new Emoji();
            emoji.pkgName = pkgName;
            emoji.type = 3;
            if (!containsEmoji(emoji)) {
                emojis.add(emoji);
            }
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            // Removal does not check the prefix, so any removed package is looked up and triggers
            // the emoji keyboard reload.
            Emoji emoji = new Emoji();
            emoji.pkgName = pkgName;
            emojis.remove(emoji);
            KeyboardSettings keyboardSettings = (KeyboardSettings)ServiceManager.get(ServiceType.SERVICE_SETTING);
            if (keyboardSettings.getEmojiStyle().equals(pkgName)) {
                keyboardSettings.reloadEmojiStyle();
            }
            ServiceManager.<EmojiKeyboardLoader> get(ServiceType.SERVICE_EMOJI).reload();
        }
    }
}
