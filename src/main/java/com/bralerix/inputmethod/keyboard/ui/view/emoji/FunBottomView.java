/*
 * Bottom bar of the emoji panel, with a fixed back-to-keyboard button, a delete key and a row of
 * item buttons built from a FunModel list. presenters holds the two fixed binders at indexes 0 and
 * 1 and the item binders after them. rebuildItems relies on that order to unbind and drop only the
 * item binders whenever setModels receives a different list.
 */
package com.bralerix.inputmethod.keyboard.ui.view.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nordara.keyboard.theme.fcbarcelona.R;
import com.bralerix.inputmethod.keyboard.ui.binding.ViewBinder;
import com.bralerix.inputmethod.keyboard.ui.binding.fun.bottom.DeleteButton;
import com.bralerix.inputmethod.keyboard.ui.binding.fun.bottom.EmojiBoardButton;
import com.bralerix.inputmethod.keyboard.ui.helper.BottomButtonHelper;
import com.bralerix.inputmethod.keyboard.ui.model.fun.FunModel;

import java.util.ArrayList;
import java.util.List;

public class FunBottomView extends RelativeLayout {

    private LinearLayout itemContainer;
    private List<FunModel> models;
    private List<ViewBinder> presenters = new ArrayList<>();

    public FunBottomView(Context context) {
        this(context, null);
    }

    public FunBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FunBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with a null root ignores the XML root's layout params, so explicit
        // MATCH_PARENT params are supplied in addView.
        final View view = LayoutInflater.from(getContext())
                .inflate(R.layout.emoji_bottom_layout, null);
        itemContainer = (LinearLayout) view.findViewById(R.id.item_container);
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        final ViewBinder backBinder = new ViewBinder(view.findViewById(R.id.back_to_keyboard));
        backBinder.bind(new EmojiBoardButton()).refresh(null);
        final ViewBinder deleteBinder = new ViewBinder(view.findViewById(R.id.emoji_delete_key));
        deleteBinder.bind(new DeleteButton()).refresh(null);
        // These two must stay first, because rebuildItems only touches entries from index 2
        // onward.
        presenters.add(backBinder);
        presenters.add(deleteBinder);
    }

    /**
     * Old item views and binders are cleared before non-null models are appended.
     */
    private void rebuildItems() {
        itemContainer.removeAllViews();
        // The subList covers only the item binders after the fixed two; they are unbound before
        // being dropped.
        for (ViewBinder presenter : presenters.subList(2, presenters.size())) {
            presenter.unbind();
        }
        // Clearing the subList view removes those entries from presenters itself.
        presenters.subList(2, presenters.size()).clear();
        if (models != null) {
            for (final FunModel model : models) {
                // Each model gets one view and one binder, added in list order, so binder index
                // minus 2 matches the view's position in the row.
                final View view = BottomButtonHelper.createItemView(model, getContext());
                presenters.add(BottomButtonHelper.createItemBinder(view, model));
                itemContainer.addView(view);
            }
        } else {
            itemContainer.removeAllViews();
        }
    }

    public void setModels(final List<FunModel> targets) {
        // A rebuild happens only when the list reference changes, or on the first call even with
        // null. Passing the same list object again after changing its contents does not rebuild.
        if (models == null || models != targets) {
            models = targets;
            rebuildItems();
        }
    }

}
