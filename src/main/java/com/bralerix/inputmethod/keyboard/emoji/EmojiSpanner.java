/*
 * Turns a string into a SpannableString in which each emoji segment, as found by the emoji loader
 * service, is drawn as a square image. Every other segment gets a fixed pixel size and a text
 * color. Emoji images come from drawables whose names are built from the segment's code points and
 * looked up at run time. An emoji segment with no matching drawable keeps its text and gets no
 * span.
 */
package com.bralerix.inputmethod.keyboard.emoji;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import com.bralerix.IMEApplication;
import com.bralerix.inputmethod.keyboard.settings.EmojiKeyboardLoader;
import com.bralerix.inputmethod.keyboard.service.loader.ServiceManager;
import com.bralerix.inputmethod.keyboard.service.loader.ServiceType;
import com.bralerix.util.BitmapUtils;

import java.util.List;

public class EmojiSpanner {

    /**
     * Created eagerly; getInstance always returns this one object.
     */
    private static EmojiSpanner instance = new EmojiSpanner();
    private EmojiSpanner() {}

    /**
     * Builds the name "emoji_" followed by each code point in lowercase hex, joined by
     * underscores, and resolves it as a drawable in this app's package. For example, "A#" becomes
     * "emoji_41_23". Empty or null input returns 0, and getIdentifier also returns 0 when no such
     * drawable exists.
     */
    private int getEmojiResourceId(String emoji) {
        if (TextUtils.isEmpty(emoji)) {
            return 0;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("emoji_");

        int pos = 0;
        while (pos < emoji.length()) {
            int codePoint = Character.codePointAt(emoji, pos);
            sb.append(Integer.toHexString(codePoint).toLowerCase());
            sb.append("_");
            // Supplementary code points occupy two chars, so the index skips both.
            pos += (codePoint > Character.MAX_VALUE ? 2 : 1);
        }

        String str = sb.toString();
        // Drops the underscore appended after the last code point.
        str = str.substring(0, str.length() - 1);
        return IMEApplication.getInstance().getResources().getIdentifier(str, "drawable", IMEApplication.getInstance().getPackageName());
    }

    /**
     * A resource id of 0 means there is no drawable; returning null makes the caller leave that
     * segment unstyled.
     */
    private Drawable loadEmojiDrawable(int resId) {
        if (resId == 0) {
            return null;
        }
        Bitmap bitmap = BitmapUtils.decodeResource(IMEApplication.getInstance().getResources(), resId);
        return new BitmapDrawable(bitmap);
    }

    public static EmojiSpanner getInstance() {
        return instance;
    }

    private List<EmojiKeyboardLoader.TextSegment> findEmojis(String text) {
        EmojiKeyboardLoader service = (EmojiKeyboardLoader) ServiceManager.get(ServiceType.SERVICE_EMOJI);
        return service.splitEmojis(text);
    }

    /**
     * The span offsets assume the segments cover the text in order with no gaps, because start
     * only advances by each segment's length.
     */
    public SpannableString buildSpannable(String text, float emojiSize, float textPixelSize, int textColor) {
        List<EmojiKeyboardLoader.TextSegment> segments = findEmojis(text);
        SpannableString spannable = new SpannableString(text);

        int start = 0;
        for (EmojiKeyboardLoader.TextSegment segment : segments) {
            if (segment.isEmoji) {
                Drawable drawable = loadEmojiDrawable(getEmojiResourceId(segment.text));
                if (drawable != null) {
                    // emojiSize is truncated to whole pixels and used for both width and height.
                    int size = (int) emojiSize;
                    drawable.setBounds(0, 0, size, size);
                    spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), start, start + segment.text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            } else {
                spannable.setSpan(new AbsoluteSizeSpan((int) textPixelSize), start, start + segment.text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new ForegroundColorSpan(textColor), start, start + segment.text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            start += segment.text.length();
        }
        return spannable;
    }
}
