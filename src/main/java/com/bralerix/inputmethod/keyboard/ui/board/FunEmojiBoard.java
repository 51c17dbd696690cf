/*
 * Builds the emoji board in code: a bottom tab bar pinned to the bottom and a content container
 * laid out above it, then shows the container's default content. The board's show, hide and
 * destroy callbacks are forwarded to the container as resume, pause and release. selectEmojiTab
 * switches the container to emoji and posts an event so the bottom bar's selection follows.
 */
package com.bralerix.inputmethod.keyboard.ui.board;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.nordara.keyboard.theme.fcbarcelona.R;
import com.bralerix.inputmethod.keyboard.ui.page.base.BaseBoard;
import com.bralerix.inputmethod.keyboard.ui.common.UiEvent;
import com.bralerix.inputmethod.keyboard.ui.helper.BottomButtonHelper;
import com.bralerix.inputmethod.keyboard.ui.helper.KeyboardAccess;
import com.bralerix.inputmethod.keyboard.ui.model.fun.FunModel;
import com.bralerix.inputmethod.keyboard.ui.view.emoji.FunBottomView;
import com.bralerix.inputmethod.keyboard.ui.view.emoji.FunContainerLayout;
import com.bralerix.inputmethod.keyboard.ui.view.emoji.FunContainerView;

import org.greenrobot.eventbus.EventBus;

public class FunEmojiBoard extends BaseBoard {

    private FunContainerView funContainer;
    private FunBottomView bottomView;

    @Override
    public View createView(ViewGroup container) {
        Context context = KeyboardAccess.getContext();
        FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        FunContainerLayout root = new FunContainerLayout(context);
        root.setLayoutParams(rootParams);

        bottomView = new FunBottomView(container.getContext());
        // The container's ABOVE rule refers to this id, so it must be set for the container to sit
        // over the bar.
        bottomView.setId(R.id.bottom_view);
        // Full width, with the height read from emoji_bottom_bar_height and the bar anchored to
        // the parent's bottom.
        RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, container.getResources().getDimensionPixelOffset(R.dimen.emoji_bottom_bar_height));
        bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        bottomView.setLayoutParams(bottomParams);
        // The tabs come from BottomButtonHelper's default items.
        bottomView.setModels(BottomButtonHelper.getDefaultItems());
        root.addView(bottomView);

        funContainer = new FunContainerView(container.getContext());
        funContainer.setVisibility(View.VISIBLE);
        funContainer.setId(R.id.container_view);
        funContainer.setBackgroundResource(R.color.whats_app_background_primary_color);
        RelativeLayout.LayoutParams funParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Fills the space left above the bottom bar instead of overlapping it.
        funParams.addRule(RelativeLayout.ABOVE, R.id.bottom_view);
        funContainer.setLayoutParams(funParams);
        root.addView(funContainer);
        funContainer.showDefault();
        return root;
    }

    @Override
    public void init(Intent intent) {

    }

    @Override
    public boolean isShown() {
        // False before createView has built the container.
        return funContainer != null && funContainer.isShown();
    }

    @Override
    public BoardType getType() {
        return BoardType.SINGLEINSTANCE;
    }

    @Override
    public void onShow() {
        // The null checks cover lifecycle calls that arrive before createView.
        if (funContainer != null) {
            funContainer.resume();
        }
    }

    @Override
    public void onHide() {
        if (funContainer != null) {
            funContainer.pause();
        }
    }

    @Override
    public void onDestroy() {
        if (funContainer != null) {
            funContainer.release();
        }
    }

    /**
     * Needs createView to have run, since funContainer is used without a null check; the posted
     * event carries the same emoji type so listeners can mark the matching tab.
     */
    public void selectEmojiTab() {
        funContainer.switchType(FunModel.FunType.FUN_TYPE_EMOJI);
        EventBus.getDefault().post(new UiEvent(UiEvent.UiEventType.FUN_BOTTOM_CHECK_SELECT, FunModel.FunType.FUN_TYPE_EMOJI));
    }
}
