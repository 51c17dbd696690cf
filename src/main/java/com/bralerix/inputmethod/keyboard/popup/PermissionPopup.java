/*
 * Popup showing a message and two buttons: the positive button opens PermissionRequestActivity
 * with the requested permissions and then closes the popup, while the negative button only closes
 * it. Its data comes through setData from PopupData key 0 (a String[] of permissions) and key 1
 * (the message text), and onPostInflate looks up the views and marks the popup non-cancelable.
 */
package com.bralerix.inputmethod.keyboard.popup;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordara.keyboard.theme.fcbarcelona.R;
import com.bralerix.ui.activity.PermissionRequestActivity;

public class PermissionPopup extends BasePopup implements View.OnClickListener {

    private String[] permissions;
    private TextView contentText;
    private TextView positiveButton;
    private TextView negativeButton;

    @Override
    protected void onShown(ViewGroup parent, View contentView, PopupData data) {
        super.onShown(parent, contentView, data);
    }

    @Override
    public void setData(PopupData popupData) {
        if (popupData == null) {
            throw new IllegalArgumentException("data can NOT be null");
        }
        // Key 0 must hold a String[], otherwise IllegalArgumentException is thrown; key 1 is cast
        // to String, so any other type there throws ClassCastException.
        Object object = popupData.get(0);
        if (!(object instanceof String[])) {
            throw new IllegalArgumentException("data.getData(0) must be String[]");
        }
        this.permissions = (String[]) object;
        String text = (String) popupData.get(1);
        // contentText is set in onPostInflate, which show runs before setData on the first show.
        contentText.setText(text);
    }

    @Override
    protected void onPostInflate(Context context) {
        super.onPostInflate(context);
        contentText = (TextView) contentView.findViewById(R.id.content);
        positiveButton = (TextView) contentView.findViewById(R.id.positive_button);
        negativeButton = (TextView) contentView.findViewById(R.id.negative_button);
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);

        // Makes PopupManager.isCancelable report false while this popup is current.
        setCancelable(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_popup_permission_request;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Clicks on views other than the two buttons return early without closing the popup.
        if (v == positiveButton) {
            Intent intent = PermissionRequestActivity.newIntent(v.getContext(), permissions);
            v.getContext().startActivity(intent);
        } else if (v != negativeButton) {
            return;
        }
        close();
    }
}
