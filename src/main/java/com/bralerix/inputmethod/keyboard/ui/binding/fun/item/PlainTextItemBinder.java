/*
 * Sets a text item's label in a fixed colour from its data item: a non-empty string wins;
 * otherwise a string resource id is used unless it is 0 or -1. For example, an empty string with
 * id 0 leaves the previous text in place.
 */
package com.bralerix.inputmethod.keyboard.ui.binding.fun.item;

import android.text.TextUtils;
import android.widget.TextView;

import com.nordara.keyboard.theme.fcbarcelona.R;
import com.bralerix.inputmethod.keyboard.ui.model.fun.FunItemModel;

public class PlainTextItemBinder extends FunItemBinder {

    @Override
    protected void bindItem(FunItemModel item) {
        TextView tv = viewFinder.find(R.id.text_view).asTextView();
        tv.setTextColor(view.getResources().getColor(R.color.whats_app_text_color));
        String strData = item.dataItem.getString();
        int resource = item.dataItem.getInt();
        if (!TextUtils.isEmpty(strData)) {
            tv.setText(strData);
        } else if (resource != 0 && resource != -1) {
            tv.setText(resource);
        }
    }
}
