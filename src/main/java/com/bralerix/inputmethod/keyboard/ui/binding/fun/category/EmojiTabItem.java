/*
 * Renders one emoji category tab as a tinted icon button and keeps its selected state in step with
 * tab selection events. bind records the tab's position, builds the button from the icon table and
 * registers for EventBus events. Each later FUN_TAB_CHECK_SELECT event for an emoji-image category
 * selects this button only when the positions match. onUnbind must follow each bind so that the
 * subscription is removed.
 */
package com.bralerix.inputmethod.keyboard.ui.binding.fun.category;

import android.widget.ImageButton;

import com.nordara.keyboard.theme.fcbarcelona.R;
import com.bralerix.inputmethod.keyboard.ui.common.UiEvent;
import com.bralerix.inputmethod.keyboard.ui.helper.BottomButtonHelper;
import com.bralerix.inputmethod.keyboard.ui.model.fun.FunCategoryModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EmojiTabItem extends CategoryItem {

    /**
     * Icon table indexed by the category's resource data. It has 19 entries, indices 9 to 16 reuse
     * the icons of 1 to 8, and any index outside 0 to 18 throws.
     */
    private static final int[] TAB_ICON_RES = new int[] {
            R.drawable.emoji_tab_recent,
            R.drawable.emoji_tab_people,
            R.drawable.emoji_tab_nature,
            R.drawable.emoji_tab_cake,
            R.drawable.emoji_tab_basketball,
            R.drawable.emoji_tab_places,
            R.drawable.emoji_tab_objects,
            R.drawable.emoji_tab_symbols,
            R.drawable.emoji_tab_flag,
            R.drawable.emoji_tab_people,
            R.drawable.emoji_tab_nature,
            R.drawable.emoji_tab_cake,
            R.drawable.emoji_tab_basketball,
            R.drawable.emoji_tab_places,
            R.drawable.emoji_tab_objects,
            R.drawable.emoji_tab_symbols,
            R.drawable.emoji_tab_flag,
            R.drawable.h_emoji_emoticon_raw_pressed,
            R.drawable.h_emoji_font_raw_pressed,
    };

    private ImageButton button;
    private int position;

    @Override
    protected void bind(FunCategoryModel category) {
        position = category.getPosition();
        button = new ImageButton(view.getContext());
        // Made non-clickable so the button does not consume taps meant for the tab view around it.
        button.setClickable(false);
        button.setBackgroundResource(R.color.transparent);
        int res = TAB_ICON_RES[(int) category.getResData()];
        BottomButtonHelper.setupButton(view.getContext(), button,
                res, view.getResources().getColor(R.color.emoji_tab_item_normal_color),
                view.getResources().getColor(R.color.emoji_tab_item_select_color));
        viewFinder.addChild(button);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onUnbind() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UiEvent event) {
        if (event.type == UiEvent.UiEventType.FUN_TAB_CHECK_SELECT) {
            FunCategoryModel category = (FunCategoryModel) event.payload;
            // Events for other category types are ignored here and leave this button's state
            // unchanged.
            if (category.getCategoryType() == FunCategoryModel.PresentType.EMOJI_IMAGE) {
                button.setSelected(category.getPosition() == position);
            }
        }
    }
}
