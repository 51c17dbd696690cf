/*
 * Shows the option panel over the keyboard, with an OptionBinder serving both as the panel's
 * listener and as the model bound to its view. init creates the panel and registers for events, so
 * it must run before createView. Show and hide are forwarded to the panel. When a new background
 * is generated, the board re-applies the keyboard's background.
 */
package com.bralerix.inputmethod.keyboard.ui.board;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.bralerix.inputmethod.keyboard.ui.binding.ViewBinder;
import com.bralerix.inputmethod.keyboard.ui.binding.board.OptionBinder;
import com.bralerix.inputmethod.keyboard.ui.page.base.BaseBoard;
import com.bralerix.inputmethod.keyboard.ui.common.UiEvent;
import com.bralerix.inputmethod.keyboard.ui.helper.KeyboardAccess;
import com.bralerix.inputmethod.keyboard.ui.option.DefaultOptionPanel;
import com.bralerix.inputmethod.keyboard.ui.option.OptionPanel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OptionBoard extends BaseBoard {
    private OptionPanel optionPanel;
    private ViewBinder presenter;

    @Override
    public View createView(ViewGroup container) {
        // One binder both receives the panel's callbacks and drives its bound view.
        OptionBinder model = new OptionBinder();
        optionPanel.setListener(model);
        View optionView = optionPanel.createView(KeyboardAccess.getContext(), container);
        optionView.setBackground(KeyboardAccess.getInputBoard().getBoardBackground());
        presenter = new ViewBinder(optionView);
        presenter.bind(model).refresh(null);
        return optionView;
    }

    @Override
    public void init(Intent intent) {
        optionPanel = new DefaultOptionPanel();
        EventBus.getDefault().register(this);
    }

    @Override
    public boolean isShown() {
        // False before init has created the panel.
        return optionPanel != null && optionPanel.isShowing();
    }

    @Override
    public BoardType getType() {
        return BoardType.SINGLEINSTANCE;
    }

    @Override
    public void onShow() {
        optionPanel.show();
    }

    @Override
    public void onHide() {
        optionPanel.hide();
    }

    @Override
    public void onDestroy() {
        // Unregistering here pairs with the register in init.
        presenter.unbind();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UiEvent event) {
        if (event.type == UiEvent.UiEventType.BG_ALBUM_GENERATED) {
            rootView.setBackground(KeyboardAccess.getInputBoard().getBoardBackground());
        }
    }
}
