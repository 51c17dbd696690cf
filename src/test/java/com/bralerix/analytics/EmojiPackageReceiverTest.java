package com.bralerix.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;

import com.bralerix.AppTestBase;
import com.bralerix.inputmethod.keyboard.service.loader.ServiceManager;
import com.bralerix.inputmethod.keyboard.service.loader.ServiceType;
import com.bralerix.inputmethod.keyboard.settings.KeyboardSettings;

import org.junit.Test;

/** The emoji packages' removal, as a package change reaches its listener. */
public class EmojiPackageReceiverTest extends AppTestBase {

    @Test
    public void removingTheEmojiStylesPackageRestoresTheDefaultStyle() {
        KeyboardSettings settings = ServiceManager.get(ServiceType.SERVICE_SETTING);
        settings.setEmojiStyle("com.ikeyboard.emoji.twemoji");
        // Removing a package other than the chosen one leaves the style as it is.
        EmojiPackageReceiver.getInstance().onPackageEvent(Intent.ACTION_PACKAGE_REMOVED, "com.ikeyboard.emoji.other");
        assertEquals("com.ikeyboard.emoji.twemoji", settings.getEmojiStyle());
        EmojiPackageReceiver.getInstance().onPackageEvent(Intent.ACTION_PACKAGE_REMOVED, "com.ikeyboard.emoji.twemoji");
        // Removing the chosen style's package resets it. Only the change is checked, not which
        // default it becomes.
        assertNotEquals("com.ikeyboard.emoji.twemoji", settings.getEmojiStyle());
    }
}
