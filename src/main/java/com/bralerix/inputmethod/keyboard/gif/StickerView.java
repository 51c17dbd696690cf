package com.bralerix.inputmethod.keyboard.gif;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The sticker page of Messenger's reply: GifView's tags, each page listing the tag's stickers.
 */
public class StickerView extends GifView {

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set after super returns, so anything GifView's constructor does sees the value it had
        // before.
        source = "sticker";
    }
}
