/*
 * Singleton that keeps at most one current popup, showing popups by class and notifying listeners
 * of show and dismiss. show dismisses the current popup first, then reuses the last dismissed
 * instance if its class matches or creates a new one by reflection. The popup's isFloating choice
 * decides which KeyboardAccess container it goes into. The state queries forward to the current
 * popup and return false when there is none.
 */
package com.bralerix.inputmethod.keyboard.popup;

import android.os.Bundle;
import android.view.ViewGroup;

import com.bralerix.inputmethod.keyboard.ui.helper.KeyboardAccess;
import com.bralerix.util.LogUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class PopupManager {

    /**
     * Created lazily in getInstance, which is synchronized on the class so only one instance is
     * made.
     */
    private static PopupManager instance;

    private List<PopupListener> listeners;
    private Popup currentPopup;
    /**
     * Held weakly, so the last dismissed popup can be reused by show but may be garbage collected
     * in the meantime.
     */
    private WeakReference<Popup> lastPopup;

    public static synchronized PopupManager getInstance() {
        if (instance == null) {
            instance = new PopupManager();
        }
        return instance;
    }

    public void show(Class cls, PopupData popupData) {
        // The previous popup is dismissed, and becomes lastPopup, before the class lookup, so
        // showing the same class again reuses that instance.
        dismissCurrent();
        Object object;
        if (lastPopup != null && lastPopup.get() != null
                && lastPopup.get().getClass() == cls) {
            object = lastPopup.get();
        } else {
            try {
                // Needs an accessible no-argument constructor; on failure the exception is logged
                // and nothing is shown, with currentPopup already cleared.
                object = cls.newInstance();
            } catch (Exception e) {
                LogUtils.logException(e);
                return;
            }
        }
        if (!(object instanceof Popup)) {
            // Thrown when cls can be created but does not implement Popup.
            throw new RuntimeException("class must be KeyboardPop");
        }
        Popup popup = (Popup) object;
        this.currentPopup = popup;

        ViewGroup container = popup.isFloating() ?
                KeyboardAccess.getPopContainer() : KeyboardAccess.getKeyboardContainer();
        popup.show(container, popupData);
        if (listeners != null && !listeners.isEmpty()) {
            for (PopupListener listener : listeners) {
                if (null != listener) listener.onPopupShown(cls);
            }
        }
    }

    public void dismiss(Bundle param) {
        if (currentPopup == null) {
            return;
        }
        currentPopup.dismiss(param);
        // Recorded before currentPopup is cleared so the next show can reuse it.
        lastPopup = new WeakReference<>(currentPopup);
        if (listeners != null && !listeners.isEmpty()) {
            for (PopupListener listener : listeners) {
                if (null != listener) listener.onPopupDismissed(currentPopup.getClass());
            }
        }
        currentPopup = null;
    }

    public boolean isShowing(Class cls) {
        // Compares classes exactly, so a subclass of cls does not count as showing cls.
        return isAnyShowing() && cls == currentPopup.getClass();
    }

    public boolean isAnyShowing() {
        return currentPopup != null && currentPopup.isShowing();
    }

    public void dismissCurrent() {
        dismiss(null);
    }

    public void destroyCurrent() {
        if (currentPopup == null) {
            return;
        }
        currentPopup.onDestroy();
    }

    public boolean isCancelable() {
        return currentPopup != null && currentPopup.isCancelable();
    }

    public boolean isModal() {
        return currentPopup != null && currentPopup.isModal();
    }

    public boolean isTouchable() {
        return currentPopup != null && currentPopup.isTouchable();
    }

    public void clearLastPopup() {
        lastPopup = null;
    }

    public interface PopupListener {

        void onPopupShown(Class popupClz);

        void onPopupDismissed(Class popupClz);
    }
}
