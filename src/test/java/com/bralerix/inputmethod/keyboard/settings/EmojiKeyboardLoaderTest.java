package com.bralerix.inputmethod.keyboard.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.android.inputmethod.latin.utils.CodePointUtils;
import com.bralerix.AppTestBase;
import com.bralerix.inputmethod.keyboard.emoji.FunKeyItem;
import com.bralerix.util.DebugPrefs;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The emoji loader's rules: which keys a system gets, and how many recent ones it keeps. */
public class EmojiKeyboardLoaderTest extends AppTestBase {
    private final Context context = RuntimeEnvironment.getApplication();
    private final EmojiKeyboardLoader loader = new EmojiKeyboardLoader();

    private FunKeyItem key(String spec) {
        // The last two numbers are passed as they stand in every key this test builds.
        return loader.createKey(context.getResources(), context, spec, 0, 9);
    }

    @Test
    public void keysNeedTheirMinimumSdkAndReadableSpecs() {
        // A spec is a hex code point and an optional ";" minimum SDK. The tests' SDK meets 29 but
        // not 99, which gives null.
        assertEquals(0x1f971, key("1f971;29").getCode());
        assertNull(key("1f971;99"));
        // A spec that is not hex gives no key.
        assertNull(key("smile"));
        // Comma-separated code points form one key whose label is their joined string.
        FunKeyItem flag = key("1f1ef,1f1f5");
        assertEquals("🇯🇵", EmojiKeyboardLoader.getLabel(flag));
        // With "|", the label is the part after it.
        assertEquals("❤️", EmojiKeyboardLoader.getLabel(key("2764|2764,fe0f")));
    }

    @Test
    public void recentKeysKeepTheLatest28AndShow21WithRecommendations() {
        FunKeyItem first = key("1f600");
        loader.addRecent(first);
        for (int i = 1; i < 30; i++) {
            // 30 distinct keys in all, two more than are kept.
            loader.addRecent(key(Integer.toHexString(0x1f600 + i)));
        }
        // Re-adding a present key moves it to the front instead of adding a duplicate.
        loader.addRecent(key("1f600"));
        List<FunKeyItem> recent = loader.getRecentKeys();
        assertEquals(28, recent.size());
        assertEquals(first, recent.get(0));
        assertEquals(0x1f600 + 29, recent.get(1).getCode());
        List<Object> saved = CodePointUtils.stringToList(KeyboardSettings.getRecentEmojiKeys());
        assertEquals(28, saved.size());
        // The saved list holds code points, newest first.
        assertEquals(0x1f600, saved.get(0));
        // With this debug flag on, fewer recent keys are shown: 21 of the 28.
        DebugPrefs.getPreferences(context).edit().putBoolean("emoji_recent_sticker", true).commit();
        assertEquals(21, loader.getRecentKeys().size());
    }
}
