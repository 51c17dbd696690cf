/*
 * Shows an emoji key as an image. When the settings service offers a package context with
 * resources, the drawable is loaded from that package; it is replaced by a skin-toned variant when
 * one exists for the key's stored mask.
 */
package com.bralerix.inputmethod.keyboard.ui.binding.fun.item;

import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import com.nordara.keyboard.theme.fcbarcelona.R;
import com.bralerix.IMEApplication;
import com.bralerix.inputmethod.keyboard.emoji.EmojiTable;
import com.bralerix.inputmethod.keyboard.emoji.FunKeyItem;
import com.bralerix.inputmethod.keyboard.settings.KeyboardSettings;
import com.bralerix.inputmethod.keyboard.service.loader.ServiceManager;
import com.bralerix.inputmethod.keyboard.service.loader.ServiceType;
import com.bralerix.inputmethod.keyboard.ui.model.fun.FunItemModel;
import com.bralerix.inputmethod.keyboard.ui.common.ViewFinder.DimensionUtil;

public class EmojiIconItemBinder extends FunItemBinder {

    @Override
    protected void bindItem(FunItemModel item) {
        FunKeyItem key = (FunKeyItem) item.dataItem;
        ImageView iv = viewFinder.asImageView();
        if (key != null && iv != null) {
            KeyboardSettings settings = (KeyboardSettings) ServiceManager.get(ServiceType.SERVICE_SETTING);
            // Without a usable package context, the key value is set as a resource id directly,
            // and the background and padding are left untouched.
            if (settings.getPackageContext() == null
                    || settings.getPackageContext().getResources() == null){
                iv.setImageResource(key.getValue());
                return;
            }
            iv.setBackground(null);
            // Any exception is swallowed, leaving the view as it was set up to that point.
            try {
                int resId = key.getValue();
                int iconIndex = key.getIconResId();
                // Only keys whose icon index falls inside EmojiTable.KEYS have a mask and get the
                // highlighted background; other keys keep the base drawable with no background.
                if (iconIndex > -1 && iconIndex < EmojiTable.KEYS.length) {
                    int maskEmoji = KeyboardSettings
                            .getEmojiMaskKeys(EmojiTable.KEYS[iconIndex]);
                    // skin-tone modifiers start at U+1F3FB
                    if (maskEmoji > 127994) {
                        // The variant name is the emoji resource name plus the mask in lower-case
                        // hex, so a mask of 127995 adds the suffix _1f3fb; getIdentifier returns 0
                        // when no such drawable exists, and then the base id is kept.
                        String key_mask = EmojiTable.getEmojiResName(key.getCode(), settings.getEmojiStyle())
                                + "_" + Integer.toHexString(maskEmoji);
                        final int id = settings.getPackageContext().getResources().getIdentifier(key_mask,
                                "drawable",
                                settings.getPackageContext().getPackageName());
                        if (id != 0) {
                            resId = id;
                        }
                    }
                    iv.setBackgroundResource(R.drawable.more_emoji_background);
                }
                int padding = DimensionUtil.dpToPx(IMEApplication.getInstance(), 8.0F);
                iv.setPadding(padding, padding, padding, padding);
                iv.setImageDrawable(ContextCompat.getDrawable(
                        settings.getPackageContext(), resId));
            } catch (Exception e) {
            }
        }
    }
}
