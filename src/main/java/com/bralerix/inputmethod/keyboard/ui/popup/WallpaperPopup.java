/*
 * Confirmation popup that sets the system wallpaper from the bitmap that BackgroundManager
 * supplies. OK shows a toast and loads the bitmap on a new thread. It then posts back to the view
 * to call WallpaperManager.setBitmap, reports success or failure with a toast and closes the
 * board. Cancel, a click on the view with id root_layout or back closes it without change.
 */
package com.bralerix.inputmethod.keyboard.ui.popup;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.nordara.keyboard.theme.fcbarcelona.R;
import com.bralerix.background.BackgroundManager;
import com.bralerix.inputmethod.keyboard.ui.page.PageType;
import com.bralerix.inputmethod.keyboard.ui.page.base.BaseBoard;
import com.bralerix.inputmethod.keyboard.ui.helper.KeyboardAccess;

public class WallpaperPopup extends BaseBoard {

    @Override
    public View onCreateView(ViewGroup parent) {
        View popupView =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.popup_wallpaper, parent, false);
        popupView.setOnClickListener(clickListener);
        popupView.findViewById(R.id.ok).setOnClickListener(clickListener);
        popupView.findViewById(R.id.cancel).setOnClickListener(clickListener);
        return popupView;
    }

    @Override
    public boolean isVisible() {
        return rootView.isShown();
    }

    @Override
    public boolean onBack() {
        closePopup();
        return true;
    }

    private void closePopup() {
        KeyboardAccess.closeBoard(PageType.POPUP_WALLPAPER);
    }

    // Loads the bitmap off the main thread, then applies it on the view's thread.
    private void changeWallpaper() {
        KeyboardAccess.showToast("Changing Wallpaper", Toast.LENGTH_LONG);
        new Thread() {
            @Override
            public void run() {
                final Bitmap bitmap =
                        BackgroundManager.getInstance().getWallpaperBitmap();
                // Posting to rootView runs applyWallpaper on the view's main thread, where the
                // toasts are shown and the board is closed.
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        applyWallpaper(bitmap);
                    }
                });
            }
        }.start();
    }

    private void showSuccess() {
        KeyboardAccess.showToast("Wallpaper Changed Successfully", Toast.LENGTH_LONG);
        closePopup();
    }

    private void showFailure() {
        KeyboardAccess.showToast("Failed to Change Wallpaper", Toast.LENGTH_LONG);
        closePopup();
    }

    private void applyWallpaper(Bitmap bitmap) {
        // A null bitmap and an exception from setBitmap both end in showFailure; only a successful
        // set returns early, after showSuccess.
        if (null != bitmap) {
            try {
                WallpaperManager.getInstance(rootView.getContext()).setBitmap(bitmap);
                showSuccess();
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        showFailure();
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks on the root layout and on cancel share one branch that closes the popup; any
            // other id is ignored.
            switch (v.getId()) {
                case R.id.root_layout:
                case R.id.cancel:
                    closePopup();
                    break;
                case R.id.ok:
                    changeWallpaper();
                    break;
                default:
                    break;
            }
        }
    };
}
