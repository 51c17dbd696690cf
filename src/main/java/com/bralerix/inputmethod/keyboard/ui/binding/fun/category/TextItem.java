/*
 * Shows a text category tab as a bold, centred label and recolours it when tab selection changes.
 * bind records the position, builds the label with 12 dp horizontal padding in the normal colour,
 * and registers on EventBus; onUnbind unregisters. A FUN_TAB_CHECK_SELECT event for a text
 * category turns the label to the select colour when its position matches, and back to the normal
 * colour otherwise.
 */
package com.bralerix.inputmethod.keyboard.ui.binding.fun.category;

import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.TextView;

import com.nordara.keyboard.theme.fcbarcelona.R;
import com.bralerix.inputmethod.keyboard.ui.common.UiEvent;
import com.bralerix.inputmethod.keyboard.ui.model.fun.FunCategoryModel;
import com.bralerix.inputmethod.keyboard.ui.common.ViewFinder.DimensionUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TextItem extends CategoryItem {

    private TextView textView;
    private int position;

    @Override
    protected void bind(FunCategoryModel category) {
        position = category.getPosition();
        int padding = DimensionUtil.dpToPx(viewFinder.getContext(), 12.0F);
        textView = new TextView(viewFinder.getContext());
        textView.setText((String) category.getResData());
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setGravity(Gravity.CENTER);
        // Relative padding puts the 12 dp on the start and end sides, so it follows right-to-left
        // layouts; top and bottom padding keep their current values.
        textView.setPaddingRelative(
                padding, textView.getPaddingTop(), padding, textView.getPaddingBottom());
        textView.setTextColor(view.getResources().getColor(R.color.emoji_tab_item_normal_color));
        viewFinder.addChild(textView);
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
            if (category.getCategoryType() == FunCategoryModel.PresentType.TEXT) {
                textView.setTextColor(position == category.getPosition() ?
                        view.getResources().getColor(R.color.emoji_tab_item_select_color) :
                        view.getResources().getColor(R.color.emoji_tab_item_normal_color));
            }
        }
    }
}
