/*
 * Shows an emoji key as text, using its label in a fixed text colour. In emoji-font mode, or for
 * keys marked as text emoji, it also clears the background and, for keys with a stored skin-tone
 * mask, appends the mask's code point to the label.
 */
package com.bralerix.inputmethod.keyboard.ui.binding.fun.item;

import android.widget.TextView;

import com.android.inputmethod.latin.utils.CodePointUtils;
import com.nordara.keyboard.theme.fcbarcelona.R;
import com.bralerix.inputmethod.keyboard.emoji.EmojiTable;
import com.bralerix.inputmethod.keyboard.emoji.FunKeyItem;
import com.bralerix.inputmethod.keyboard.key.Key;
import com.bralerix.inputmethod.keyboard.settings.EmojiKeyboardLoader;
import com.bralerix.inputmethod.keyboard.settings.KeyboardSettings;
import com.bralerix.inputmethod.keyboard.ui.model.fun.EmojiModel;
import com.bralerix.inputmethod.keyboard.ui.model.fun.FunItemModel;

public class EmojiTextItemBinder extends FunItemBinder {

    @Override
    protected void bindItem(FunItemModel item) {
        FunKeyItem key = (FunKeyItem) item.dataItem;
        TextView tv = viewFinder.asTextView();
        if (key != null && tv != null) {
            String text = EmojiKeyboardLoader.getLabel((Key) key);
            tv.setTextColor(viewFinder.getContext().getResources().
                    getColor(R.color.whats_app_text_color));
            tv.setText(text);
            if ((EmojiModel.isUsingEmojiFont && EmojiModel.isFontStyleEmoji)
                    || key.isTextEmoji()) {
                tv.setBackground(null);
                int index = key.getIconResId();
                // The mask is looked up only for icon indexes inside EmojiTable.KEYS; those keys
                // get the highlighted background whether or not a tone is appended.
                if (index > -1 && index < EmojiTable.KEYS.length) {
                    int maskCode = KeyboardSettings.getEmojiMaskKeys(EmojiTable.KEYS[index]);
                    // skin-tone modifiers start at U+1F3FB
                    if (maskCode > 127994) {
                        // The modifier follows the base emoji, so a mask of 127995 turns the label
                        // into the base emoji followed by U+1F3FB.
                        tv.setText(text + CodePointUtils.fromCodePoint(maskCode));
                    }
                    tv.setBackgroundResource(R.drawable.more_emoji_background);
                }
            }
        }
    }
}
