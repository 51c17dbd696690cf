/*
 * Builds the option menu entries: clipboard and selector tools that toggle a panel inside the
 * container, actions that open settings or the keyboard size popup, and vibrate and sound switches
 * backed by the settings service. Items go into a map keyed by name and come out in menuKeys
 * order, so that array alone decides which items appear and where; a key with no built item is
 * skipped. Each builder owns one pair of pop tools, which its item click handlers share across
 * buildItems calls.
 */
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
import com.bralerix.inputmethod.keyboard.popup.PopupManager;
import com.bralerix.inputmethod.keyboard.settings.KeyboardSettings;
import com.bralerix.inputmethod.keyboard.service.loader.ServiceManager;
import com.bralerix.inputmethod.keyboard.service.loader.ServiceType;
import com.bralerix.inputmethod.keyboard.ui.page.PageType;
import com.bralerix.inputmethod.keyboard.ui.helper.KeyboardAccess;
import com.bralerix.inputmethod.keyboard.ui.option.menu2.ActionMenuItem;
import com.bralerix.inputmethod.keyboard.ui.option.menu2.ActionMenuItemBuilder;
import com.bralerix.inputmethod.keyboard.ui.option.menu2.MenuItem;
import com.bralerix.inputmethod.keyboard.ui.option.menu2.SwitchMenuItem;
import com.bralerix.inputmethod.keyboard.ui.option.pop.PopItem;
import com.bralerix.inputmethod.keyboard.ui.option.pop.item.AltPopItem;
import com.bralerix.inputmethod.keyboard.ui.option.pop.item.DefaultPopItem;
import com.bralerix.ui.activity.NavigationActivity;
import com.bralerix.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MenuItemBuilder {

    /**
     * Order of the grid. With four columns, selector, clipboard, size and setting fill the first
     * row, and vibrate and sound the second.
     */
    private static final String[] menuKeys = new String[]{
            "selector","clipboard", "size", "setting", "vibrate", "sound"
    };

    /**
     * Each tool's isShowing decides whether a tap attaches or detaches it, so a second tap on the
     * same item closes its panel.
     */
    protected PopItem clipboardTool;
    protected PopItem selectorTool;

    /**
     * The menu's pop container, in which both tools attach their panels.
     */
    private ViewGroup container;

    public MenuItemBuilder(ViewGroup container) {
        this.clipboardTool = new DefaultPopItem();
        this.selectorTool = new AltPopItem();
        this.container = container;
    }

    /**
     * Starting an activity from the application context, which is not an activity, requires
     * FLAG_ACTIVITY_NEW_TASK. The soft input is hidden and the activity started only when LatinIME
     * has an input method implementation, but the option board is closed in every case.
     */
    private void openSettings() {
        Context context = IMEApplication.getContext();
        Intent intent = NavigationActivity.createIntent(context, "keyboard_setting");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (LatinIME.getInstance().getInputMethodImpl() != null) {
            LatinIME.getInstance().getInputMethodImpl().hideSoftInput(0, null);
            context.startActivity(intent);
        }
        KeyboardAccess.closeBoard(PageType.BOARD_OPTION);
    }

    /**
     * A popup needs the keyboard view to be attached to a window. Without a window token neither
     * the popup is shown nor the board closed, so the tap does nothing.
     */
    private void openSizePanel() {
        View keyboardView = KeyboardAccess.getKeyboardView();
        if (keyboardView != null) {
            IBinder wt = keyboardView.getWindowToken();
            if (wt != null) {
                PopupManager.getInstance().show(KeyboardPopup.class, null);
                KeyboardAccess.closeBoard(PageType.BOARD_OPTION);
            }
        }
    }

    /**
     * Every call creates new item objects, which is why DefaultOptionPanel compares lists by text
     * and not by identity.
     */
    public ArrayList<MenuItem> buildItems(final Context context) {
        Map<String, MenuItem> items = new HashMap<>();

        // Return values are not used.
        PreferenceUtils.getInt(context, "pub_id", -1);
        PreferenceManager.getDefaultSharedPreferences(context);

        items.put("clipboard",
                new ActionMenuItemBuilder()
                .setText(context.getResources().getString(R.string.clip_board))
                .setIconRes(R.drawable.menu_icon_clipboard)
                .setClickListener(new ActionMenuItem.ActionClickListener() {
                    @Override
                    public void onClick(ActionMenuItem event) {
                        if (clipboardTool.isShowing()) {
                            clipboardTool.detach(container);
                        } else {
                            // The tool is attached with the animation container id and the item's
                            // text, which is the label shown on its card.
                            clipboardTool.attach(context, container, R.id.tab_animation_container, event.getText());
                        }
                    }
                }).build());

        items.put("selector",
                new ActionMenuItemBuilder()
                        .setText(context.getResources().getString(R.string.edit_tool_bar_selector))
                        .setIconRes(R.drawable.menu_icon_selector)
                        .setClickListener(new ActionMenuItem.ActionClickListener() {
                            @Override
                            public void onClick(ActionMenuItem event) {
                                if (selectorTool.isShowing()) {
                                    selectorTool.detach(container);
                                } else {
                                    selectorTool.attach(context, container, R.id.tab_animation_container, event.getText());
                                }
                            }
                        }).build());

        items.put("setting",
                new ActionMenuItemBuilder()
                .setText(context.getResources().getString(R.string.spoken_description_settings))
                .setIconRes(R.drawable.menu_icon_setting)
                .setClickListener(new ActionMenuItem.ActionClickListener() {
                    @Override
                    public void onClick(ActionMenuItem event) {
                        openSettings();
                    }
                }).build());

        items.put("size",
                new ActionMenuItemBuilder()
                .setText(context.getResources().getString(R.string.edit_tool_bar_size))
                .setIconRes(R.drawable.menu_icon_size)
                .setClickListener(new ActionMenuItem.ActionClickListener() {
                    @Override
                    public void onClick(ActionMenuItem event) {
                        openSizePanel();
                    }
                }).build());

        // The state provider reads the current value from the settings service each time it is
        // asked, the listener writes the new checked state back, and preferenceKey names the
        // stored preference.
        items.put("vibrate",
                new SwitchMenuItem.SwitchMenuItemBuilder(context)
                .text(context.getResources().getString(R.string.vibrate))
                .onIconRes(R.drawable.menu_icon_vibrate_on)
                .offIconRes(R.drawable.menu_icon_vibrate_off)
                .preferenceKey("vibrate_on")
                .stateProvider(new SwitchMenuItem.SwitchStateProvider() {
                    @Override
                    public boolean isOn() {
                        return ((KeyboardSettings) ServiceManager.get(ServiceType.SERVICE_SETTING)).isVibrateOn();
                    }
                })
                .listener(new SwitchMenuItem.SwitchToggleListener() {
                    @Override
                    public void onToggle(SwitchMenuItem item) {
                        ((KeyboardSettings) ServiceManager.get(ServiceType.SERVICE_SETTING)).setVibrate(item.isChecked());
                    }
                }).build());

        items.put("sound",
                new SwitchMenuItem.SwitchMenuItemBuilder(context)
                .text(context.getResources().getString(R.string.title_sound))
                .onIconRes(R.drawable.menu_icon_sound_on)
                .offIconRes(R.drawable.menu_icon_sound_off)
                .preferenceKey("sound_on")
                .stateProvider(new SwitchMenuItem.SwitchStateProvider() {
                    @Override
                    public boolean isOn() {
                        return ((KeyboardSettings) ServiceManager.get(ServiceType.SERVICE_SETTING)).isSoundOn();
                    }
                })
                .listener(new SwitchMenuItem.SwitchToggleListener() {
                    @Override
                    public void onToggle(SwitchMenuItem item) {
                        ((KeyboardSettings) ServiceManager.get(ServiceType.SERVICE_SETTING)).setSoundOn(item.isChecked());
                    }
                }).build());

        // The map's own order does not matter; this loop alone places the items in menuKeys order.
        ArrayList<MenuItem> menuItems = new ArrayList<>();
        for (int m = 0; m < menuKeys.length; m++) {
            if (items.containsKey(menuKeys[m])) {
                menuItems.add(items.get(menuKeys[m]));
            }
        }

        return menuItems;
    }
}
