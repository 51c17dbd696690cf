/*
 * Menu entry that toggles between on and off, showing one of two images and swapping its icon to
 * match. The nested builder fills a single item through setters. createView inflates the switch
 * row, takes the starting state from the SwitchStateProvider if one is set, and installs a click
 * listener that flips the state and then notifies the SwitchToggleListener. show also re-reads the
 * vibration setting from the settings service when the preference key equals the vibrate key.
 */
package com.bralerix.inputmethod.keyboard.ui.option.menu2;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.nordara.keyboard.theme.fcbarcelona.R;
import com.bralerix.inputmethod.keyboard.settings.KeyboardSettings;
import com.bralerix.inputmethod.keyboard.service.loader.ServiceManager;
import com.bralerix.inputmethod.keyboard.service.loader.ServiceType;

public class SwitchMenuItem extends ActionMenuItem {

    protected int onIconRes;
    protected int offIconRes;
    private SwitchStateProvider stateProvider;
    protected SwitchToggleListener listener;
    protected boolean checked = false;

    protected ImageView onImage;
    protected ImageView offImage;
    protected String preferenceKey;
    protected SharedPreferences prefs;

    public SwitchMenuItem(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public View createView(LayoutInflater inflater) {
        // Inflates the switch layout in place of the parent's row layout; the on and off images
        // must be found before setChecked runs.
        itemView = inflater.inflate(R.layout.layout_menu_switch, null);

        onImage = itemView.findViewById(R.id.on);
        offImage = itemView.findViewById(R.id.off);

        // Re-applies the text and icon stored before inflation. setChecked below then replaces the
        // icon with the on or off resource.
        setText(text);
        setIconRes(iconRes);
        // The provider is consulted only here, so its answer is read once per inflation.
        if (stateProvider != null) {
            checked = stateProvider.isOn();
        }
        setChecked(checked);

        clickListener = new ItemClickListener() {
            @Override
            public void onItemClick(MenuItem item) {
                // The state flips before the listener runs, so isChecked() on the item passed to
                // it already reports the new value.
                setChecked(!checked);
                if (listener != null) {
                    listener.onToggle(SwitchMenuItem.this);
                }
            }
        };

        return itemView;
    }

    @Override
    public void show() {
        super.show();
        // Only the vibrate key is refreshed from KeyboardSettings on show; items with any other
        // key keep their current state. TextUtils.equals also accepts a null key.
        if (TextUtils.equals(preferenceKey, "vibrate_on")) {
            setChecked(((KeyboardSettings) ServiceManager.get(ServiceType.SERVICE_SETTING)).isVibrateOn());
        }
    }

    public void setStateProvider(SwitchStateProvider stateProvider) {
        this.stateProvider = stateProvider;
    }

    public void setListener(SwitchToggleListener listener) {
        this.listener = listener;
    }

    public void setOnIconRes(int iconRes) {
        this.onIconRes = iconRes;
    }

    public void setPreferenceKey(String key) {
        this.preferenceKey = key;
    }

    public void setOffIconRes(int offIconRes) {
        this.offIconRes = offIconRes;
    }

    /**
     * Requires createView first, because onImage and offImage are dereferenced. It also stores the
     * matching icon through setIconRes, which tints it.
     */
    public void setChecked(boolean selected) {
        this.checked = selected;
        if (selected) {
            setIconRes(onIconRes);
            onImage.setVisibility(View.VISIBLE);
            offImage.setVisibility(View.GONE);
        } else {
            setIconRes(offIconRes);
            onImage.setVisibility(View.GONE);
            offImage.setVisibility(View.VISIBLE);
        }
    }

    public boolean isChecked() {
        return checked;
    }

    public interface SwitchStateProvider {

        boolean isOn();
    }

    public interface SwitchToggleListener {

        void onToggle(SwitchMenuItem menuItem);
    }

    /**
     * Every setter forwards straight to the one SwitchMenuItem made in the constructor. build
     * returns that same instance each time, so building twice yields one shared item.
     */
    public static class SwitchMenuItemBuilder {

        protected SwitchMenuItem menuItem;

        public SwitchMenuItemBuilder(Context context) {
            this.menuItem = new SwitchMenuItem(context);
        }

        public SwitchMenuItemBuilder onIconRes(int iconRes) {
            this.menuItem.setOnIconRes(iconRes);
            return this;
        }

        public SwitchMenuItemBuilder stateProvider(SwitchStateProvider provider) {
            this.menuItem.setStateProvider(provider);
            return this;
        }

        public SwitchMenuItemBuilder listener(SwitchToggleListener listener) {
            this.menuItem.setListener(listener);
            return this;
        }

        /**
         * Runs before inflation, so setText only stores the label here.
         */
        public SwitchMenuItemBuilder text(String text) {
            this.menuItem.setText(text);
            return this;
        }

        public SwitchMenuItem build() {
            return this.menuItem;
        }

        public SwitchMenuItemBuilder offIconRes(int offIconRes) {
            this.menuItem.setOffIconRes(offIconRes);
            return this;
        }

        public SwitchMenuItemBuilder preferenceKey(String preferenceKey) {
            this.menuItem.setPreferenceKey(preferenceKey);
            return this;
        }
    }
}
