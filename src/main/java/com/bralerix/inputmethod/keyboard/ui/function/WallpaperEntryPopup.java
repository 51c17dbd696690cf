/*
 * Drives the wallpaper entry button: bind attaches a click that opens the wallpaper popup board,
 * prepares two tinted versions of the entry icon and subscribes to the EventBus. When a
 * BG_MENU_OPEN event arrives, the icon and the enabled state switch on whether BackgroundManager
 * reports a wallpaper, and onUnbind unsubscribes again.
 */
package com.bralerix.inputmethod.keyboard.ui.function;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.nordara.keyboard.theme.fcbarcelona.R;
import com.bralerix.background.BackgroundManager;
import com.bralerix.inputmethod.keyboard.ui.common.UiEvent;
import com.bralerix.inputmethod.keyboard.ui.helper.BottomButtonHelper;
import com.bralerix.inputmethod.keyboard.ui.helper.KeyboardAccess;
import com.bralerix.inputmethod.keyboard.ui.model.EntryModel;
import com.bralerix.inputmethod.keyboard.ui.page.PageType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WallpaperEntryPopup extends PopupItem {
    private EntryModel entry;
    private Drawable whatsAppDrawable;
    private Drawable normalDrawable;
    private ImageView entryImage;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            KeyboardAccess.openBoard(PageType.POPUP_WALLPAPER);
        }
    };

    @Override
    public void bind(EntryModel model) {
        viewFinder.setOnClick(clickListener);
        entry = model;
        entryImage = viewFinder.find(R.id.entry_image_button).asImageView();
        normalDrawable = BottomButtonHelper.getTintedDrawable(viewFinder.getContext(),
                entry.getResourceId(), R.color.primary_dark_color);
        whatsAppDrawable = BottomButtonHelper.getTintedDrawable(viewFinder.getContext(),
                entry.getResourceId(), R.color.whats_app_trans_color);
        // Pairs with the unregister in onUnbind; EventBus throws when the same subscriber
        // registers twice, so bind must not run again before an unbind.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UiEvent event) {
        if (event.type == UiEvent.UiEventType.BG_MENU_OPEN) {
            if (BackgroundManager.getInstance().hasWallpaper()) {
                entryImage.setImageDrawable(normalDrawable);
                // A disabled view does not fire its click listener, so the wallpaper board opens
                // only while a wallpaper exists.
                viewFinder.setEnabled(true);
            } else {
                entryImage.setImageDrawable(whatsAppDrawable);
                viewFinder.setEnabled(false);
            }
        }
    }

    @Override
    protected void onUnbind() {
        super.onUnbind();
        EventBus.getDefault().unregister(this);
    }
}
