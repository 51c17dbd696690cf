package com.bralerix.inputmethod.keyboard.ui.binding.fun.item;

import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.nordara.keyboard.theme.fcbarcelona.R;
import com.bralerix.inputmethod.keyboard.ui.model.fun.FunItemModel;
import com.bralerix.background.ThemeManager;

public class TextItemBinder extends FunItemBinder {

    private static final String TAG = "b";

    @Override
    protected void bindItem(FunItemModel item) {
        TextView tv = viewFinder.find(R.id.text_view).asTextView();
        tv.setTextColor(ThemeManager.getInstance().getIntOrZero(
                "emojiBaseContainerColor"));
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        tv.setSingleLine(false);
        if (!TextUtils.isEmpty(item.dataItem.getString())) {
            tv.setText(item.dataItem.getString());
        } else if (item.dataItem.getInt() != 0 && item.dataItem.getInt() != -1) {
            tv.setText(item.dataItem.getInt());
        } else {
            // The text is left as it was when neither source applies.
            Log.e(TAG, "bind error model");
        }
    }
}
