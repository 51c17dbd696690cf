/*
 * Contract that PopupManager drives: show attaches to a container with data, dismiss takes an
 * optional Bundle, and isFloating picks the container.
 */
package com.bralerix.inputmethod.keyboard.popup;

import android.os.Bundle;
import android.view.ViewGroup;

public interface Popup {

    void show(ViewGroup parentView, PopupData popupData);

    void dismiss(Bundle param);

    void setData(PopupData popupData);

    boolean isShowing();

    boolean isCancelable();

    boolean isTouchable();

    void onDestroy();

    boolean isModal();

    boolean isFloating();
}
