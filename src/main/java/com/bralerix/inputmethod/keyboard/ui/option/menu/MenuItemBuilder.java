package com.bralerix.inputmethod.keyboard.ui.option.menu;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import com.android.inputmethod.latin.LatinIME;
import com.nordara.keyboard.theme.fcbarcelona.R;
import com.bralerix.IMEApplication;
import com.bralerix.popup.KeyboardPopup;
import com.bralerix.popup.PopupManager;
import com.bralerix.inputmethod.keyboard.settings.KeyboardSettings;
import com.bralerix.inputmethod.keyboard.service.loader.ServiceManager;
import com.bralerix.inputmethod.keyboard.service.loader.ServiceType;
import com.bralerix.inputmethod.keyboard.ui.page.PageType;
import com.bralerix.inputmethod.keyboard.ui.helper.KeyboardAccess;
import com.bralerix.inputmethod.keyboard.ui.option.menu.item.ClickEvent;
import com.bralerix.inputmethod.keyboard.ui.option.menu.item.MenuItem;
import com.bralerix.inputmethod.keyboard.ui.option.menu.item.SimpleItemBuilder;
import com.bralerix.inputmethod.keyboard.ui.option.menu.item.ToggleItem;
import com.bralerix.inputmethod.keyboard.ui.option.pop.PopItem;
import com.bralerix.inputmethod.keyboard.ui.option.pop.item.AltPopItem;
import com.bralerix.inputmethod.keyboard.ui.option.pop.item.DefaultPopItem;
import com.bralerix.ui.activity.NavigationActivity;
import com.bralerix.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds the option menu items; the order of menuKeys fixes the grid order, and only keys found in
 * the map are added.
 */
public class MenuItemBuilder {

    private static final String[] menuKeys = new String[]{
            "selector","clipboard", "size", "setting", "vibrate", "sound"
    };

    /**
     * Each builder owns its own pop tools, so their showing state is not shared with another
     * builder's items.
     */
    protected PopItem clipboardTool;
    protected PopItem selectorTool;

    private ViewGroup container;

    public MenuItemBuilder(ViewGroup container) {
        this.clipboardTool = new DefaultPopItem();
        this.selectorTool = new AltPopItem();
        this.container = container;
    }

    private void openSettings() {
        Context context = IMEApplication.getContext();
        Intent intent = NavigationActivity.createIntent(context, "keyboard_setting");
        // NEW_TASK is needed to start an activity from a non-activity context; CLEAR_TOP reuses an
        // existing settings screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The keyboard is hidden and the settings started only while the input method impl exists;
        // the option board is closed either way.
        if (LatinIME.getInstance().getInputMethodImpl() != null) {
            LatinIME.getInstance().getInputMethodImpl().hideSoftInput(0, null);
            context.startActivity(intent);
        }
        KeyboardAccess.closeBoard(PageType.BOARD_OPTION);
    }

    private void openSizePanel() {
        View keyboardView = KeyboardAccess.getKeyboardView();
        if (keyboardView != null) {
            IBinder wt = keyboardView.getWindowToken();
            // The popup needs a window token; without one nothing is shown and the option board
            // stays open.
            if (wt != null) {
                KeyboardPopup handle = new KeyboardPopup(LatinIME.getInstance(), keyboardView);
                PopupManager.getInstance().show(keyboardView, handle);
                KeyboardAccess.closeBoard(PageType.BOARD_OPTION);
            }
        }
    }

    public ArrayList<MenuItem> buildItems(final Context context) {
        // Map keys must match menuKeys exactly; an item under an unknown key is built but never
        // shown.
        Map<String, MenuItem> items = new HashMap<>();

        // Return values are not used.
        PreferenceUtils.getInt(context, "pub_id", -1);
        PreferenceManager.getDefaultSharedPreferences(context);

        items.put("clipboard",
                new SimpleItemBuilder()
                .setTitle(context.getResources().getString(R.string.clip_board))
                .setIcon(R.drawable.menu_icon_clipboard)
                .setClickListener(new ClickEvent.ClickListener() {
                    @Override
                    public void onClick(ClickEvent event) {
                        // Toggles the clipboard page: a second click detaches it instead of
                        // attaching again.
                        if (clipboardTool.isShowing()) {
                            clipboardTool.detach(container);
                        } else {
                            clipboardTool.attach(context, container, R.id.tab_animation_container, event.getTitle());
                        }
                    }
                }).build());

        items.put("selector",
                new SimpleItemBuilder()
                        .setTitle(context.getResources().getString(R.string.edit_tool_bar_selector))
                        .setIcon(R.drawable.menu_icon_selector)
                        .setClickListener(new ClickEvent.ClickListener() {
                            @Override
                            public void onClick(ClickEvent event) {
                                if (selectorTool.isShowing()) {
                                    selectorTool.detach(container);
                                } else {
                                    selectorTool.attach(context, container, R.id.tab_animation_container, event.getTitle());
                                }
                            }
                        }).build());

        items.put("setting",
                new SimpleItemBuilder()
                .setTitle(context.getResources().getString(R.string.spoken_description_settings))
                .setIcon(R.drawable.menu_icon_setting)
                .setClickListener(new ClickEvent.ClickListener() {
                    @Override
                    public void onClick(ClickEvent event) {
                        openSettings();
                    }
                }).build());

        items.put("size",
                new SimpleItemBuilder()
                .setTitle(context.getResources().getString(R.string.edit_tool_bar_size))
                .setIcon(R.drawable.menu_icon_size)
                .setClickListener(new ClickEvent.ClickListener() {
                    @Override
                    public void onClick(ClickEvent event) {
                        openSizePanel();
                    }
                }).build());

        items.put("vibrate",
                new ToggleItem.Builder(context)
                .setTitle(context.getResources().getString(R.string.vibrate))
                .setIcon(R.drawable.menu_icon_vibrate_on)
                .setOffIcon(R.drawable.menu_icon_vibrate_off)
                .setPreferenceKey("vibrate_on")
                .setStateChecker(new ToggleItem.StateChecker() {
                    @Override
                    public boolean getState() {
                        // The toggle state is read from the settings service rather than only from
                        // the preference key.
                        return ((KeyboardSettings) ServiceManager.get(ServiceType.SERVICE_SETTING)).isVibrateOn();
                    }
                })
                .setListener(new ToggleItem.Listener() {
                    @Override
                    public void onToggle(ToggleItem item) {
                        ((KeyboardSettings) ServiceManager.get(ServiceType.SERVICE_SETTING)).setVibrate(item.isChecked());
                    }
                }).build());

        items.put("sound",
                new ToggleItem.Builder(context)
                .setTitle(context.getResources().getString(R.string.title_sound))
                .setIcon(R.drawable.menu_icon_sound_on)
                .setOffIcon(R.drawable.menu_icon_sound_off)
                .setPreferenceKey("sound_on")
                .setStateChecker(new ToggleItem.StateChecker() {
                    @Override
                    public boolean getState() {
                        return ((KeyboardSettings) ServiceManager.get(ServiceType.SERVICE_SETTING)).isSoundOn();
                    }
                })
                .setListener(new ToggleItem.Listener() {
                    @Override
                    public void onToggle(ToggleItem item) {
                        ((KeyboardSettings) ServiceManager.get(ServiceType.SERVICE_SETTING)).setSoundOn(item.isChecked());
                    }
                }).build());

        ArrayList<MenuItem> menuItems = new ArrayList<>();
        // Output follows menuKeys order, not insertion order; keys without an item are skipped.
        for (int m = 0; m < menuKeys.length; m++) {
            if (items.containsKey(menuKeys[m])) {
                menuItems.add(items.get(menuKeys[m]));
            }
        }

        return menuItems;
    }
}
