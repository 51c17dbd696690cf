/*
 * Binds one tab button in the fun panel's bottom bar to a single FunType. A tap switches the
 * shared container view to that type and posts a selection event on the default EventBus. Every
 * bound tab, including the tapped one, receives that event on the main thread and marks itself
 * selected only if the event names its own type. Registration happens in onBind and ends in
 * onUnbind, so binds and unbinds must alternate.
 */
package com.bralerix.inputmethod.keyboard.ui.binding.fun.bottom;

import android.view.View;
import android.widget.ImageButton;

import com.nordara.keyboard.theme.fcbarcelona.R;
import com.bralerix.inputmethod.keyboard.ui.binding.ItemBinder;
import com.bralerix.inputmethod.keyboard.ui.common.UiEvent;
import com.bralerix.inputmethod.keyboard.ui.model.fun.FunModel;
import com.bralerix.inputmethod.keyboard.ui.view.emoji.FunContainerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FunTabButton extends ItemBinder {

    private final FunModel.FunType funType;
    private ImageButton button;
    private FunContainerView containerView;

    public FunTabButton(FunModel.FunType type) {
        funType = type;
    }

    /**
     * The container is found through the root view and cached after the first lookup; a null
     * result is tried again on the next call.
     */
    private FunContainerView findContainerView() {
        if (containerView == null) {
            containerView = (FunContainerView) viewFinder.getView().getRootView().findViewById(R.id.container_view);
        }

        return containerView;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FunContainerView containerView = findContainerView();
            if (containerView != null) {
                containerView.switchType(funType);
            }
            EventBus.getDefault().post(
                    new UiEvent(
                            UiEvent.UiEventType.FUN_BOTTOM_CHECK_SELECT,
                            funType));
            button.setSelected(true);
        }
    };

    @Override
    protected void onBind(Object data) {
        button = viewFinder.find(R.id.fun_bottom_image).asImageButton();
        button.setOnClickListener(clickListener);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onUnbind() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UiEvent event) {
        if (event.type == UiEvent.UiEventType.FUN_BOTTOM_CHECK_SELECT) {
            // This deselects every other tab, and any hidden tab becomes visible as soon as a tab
            // is chosen.
            button.setSelected(event.payload == funType);
            if (button.getVisibility() != View.VISIBLE) {
                button.setVisibility(View.VISIBLE);
            }
        }
    }
}
