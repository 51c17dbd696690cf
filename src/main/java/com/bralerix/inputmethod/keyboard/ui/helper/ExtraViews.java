/*
 * Defines the keyboard's top "extra" panels as shared static ExtraModel presets and turns them
 * into views. initExtras must run first, because the presets stay null until it does. currentExtra
 * is the panel whose style decides how much height getExtraHeight adds to the keyboard. A caller
 * inflates a model's layout with inflateExtraView, then attaches the item that matches its type
 * with bindExtraView. showExtra hands a model to the input board when one exists.
 */
package com.bralerix.inputmethod.keyboard.ui.helper;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.nordara.keyboard.theme.fcbarcelona.R;
import com.bralerix.inputmethod.keyboard.ui.binding.ViewBinder;
import com.bralerix.inputmethod.keyboard.ui.binding.extra.EmptyExtraItem;
import com.bralerix.inputmethod.keyboard.ui.binding.extra.ExtraItem;
import com.bralerix.inputmethod.keyboard.ui.binding.extra.GameItem;
import com.bralerix.inputmethod.keyboard.ui.binding.extra.SocialListItem;
import com.bralerix.inputmethod.keyboard.ui.model.ExtraModel;
import com.bralerix.inputmethod.keyboard.ui.board.KeyboardBoard;

public class ExtraViews {

    public static ExtraModel noneExtra;
    public static ExtraModel facebookExtra;
    public static ExtraModel instagramExtra;
    public static ExtraModel gameExtra;

    /**
     * Assigned outside this class; while it is null, getExtraHeight reports 0.
     */
    public static ExtraModel currentExtra;

    /**
     * Only the middle and high styles map to dimension resources. Any other style, such as the
     * NONE style of noneExtra, falls through the switch and gives 0.
     */
    public static int getExtraHeight(Context context) {
        if (context == null || currentExtra == null) {
            return 0;
        }
        int height = 0;
        switch (currentExtra.getStyle()) {
            case EXTRA_STYLE_MIDDLE:
                height = context.getResources().getDimensionPixelSize(R.dimen.keyboard_top_extra_middle);
                break;
            case EXTRA_STYLE_HIGH:
                height = context.getResources().getDimensionPixelSize(R.dimen.keyboard_top_extra_tall);
                break;
        }
        return height;
    }

    public static View inflateExtraView(ExtraModel extra, Context context){
        // A layout id of 0 means the model has no layout, so callers must handle a null view.
        if (extra == null || extra.getLayoutId() == 0) {
            return null;
        }

        // With a null parent, the root's layout params are not applied until the view is added to
        // a container.
        View view = View.inflate(context, extra.getLayoutId(), null);
        return view;
    }

    /**
     * Always returns a binder that wraps the view. For a type with no matching case, nothing is
     * bound or refreshed. extra must be non-null because getType is called on it directly.
     */
    public static ViewBinder bindExtraView(@NonNull View view, ExtraModel extra) {
        ViewBinder binder = new ViewBinder(view);

        ExtraItem binderItem;
        switch (extra.getType()) {
            case EXTRA_NONE:
                binderItem = new EmptyExtraItem();
                break;
            case EXTRA_FB:
            // Both social types share one item class. Their models differ only in the trailing
            // argument, 1 or 2, set in initExtras.
            case EXTRA_INS:
                binderItem = new SocialListItem();
                break;
            case EXTRA_GAME:
                binderItem = new GameItem();
                break;
            default:
                return binder;
        }
        binder.bind(binderItem).refresh(extra);
        return binder;
    }


    /**
     * Each call replaces all four presets with new instances. The two social presets share one
     * layout and one style.
     */
    public static void initExtras() {
        noneExtra = new ExtraModel(ExtraModel.ExtraType.EXTRA_NONE, ExtraModel.ExtraStyle.EXTRA_STYLE_NONE,
                R.layout.extra_view_none);
        facebookExtra = new ExtraModel(ExtraModel.ExtraType.EXTRA_FB, ExtraModel.ExtraStyle.EXTRA_STYLE_MIDDLE,
                R.layout.extra_view_social, 1);
        instagramExtra = new ExtraModel(ExtraModel.ExtraType.EXTRA_INS, ExtraModel.ExtraStyle.EXTRA_STYLE_MIDDLE,
                R.layout.extra_view_social, 2);

        gameExtra = new ExtraModel(ExtraModel.ExtraType.EXTRA_GAME, ExtraModel.ExtraStyle.EXTRA_STYLE_HIGH,
                R.layout.extra_view_game);
    }

    /**
     * Does nothing when the input board is not available.
     */
    public static void showExtra(ExtraModel model) {
        KeyboardBoard board = KeyboardAccess.getInputBoard();
        if (board != null) {
            board.showExtra(model);
        }
    }

    /**
     * Passes null if initExtras has not run yet.
     */
    public static void showNoneExtra() {
        showExtra(noneExtra);
    }
}
