/*
 * Shows a settings-style page with a navigation menu that opens the settings, about, personal
 * dictionary, language and feedback screens. A floating button toggles a try-out text field for
 * the keyboard. tryKeyboardShown is the shared state: showTryKeyboard reveals and focuses the
 * field, raises the button by the field's minimum height and toggles the soft input, while
 * hideTryKeyboard restores the button and hides the field. A local receiver, registered in
 * onAttach and removed in onDetach, hides the field when the keyboard reports that it was hidden.
 * EventBusHelper's restricted state can block the button and several menu items.
 */
package com.bralerix.ui.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.nordara.keyboard.theme.fcbarcelona.R;
import com.bralerix.IMEApplication;
import com.bralerix.analytics.EventBusHelper;
import com.bralerix.subtype.SubtypeContainer;
import com.bralerix.inputmethod.keyboard.ui.common.ViewFinder.DimensionUtil;
import com.bralerix.inputmethod.keyboard.settings.KeyboardSettings;
import com.bralerix.ui.activity.AboutActivity;
import com.bralerix.ui.activity.BaseFragment;
import com.bralerix.ui.activity.FeedbackActivity;
import com.bralerix.ui.activity.LanguageChooserActivity;
import com.bralerix.ui.activity.SettingsActivity;

public class MineFragment extends BaseFragment implements NavigationView.OnNavigationItemSelectedListener {
    private View rootView;

    /**
     * True while the try field is visible; the button click reads it to choose between showing and
     * dismissing the field.
     */
    private boolean tryKeyboardShown = false;
    private NavigationView navigationView;
    private FloatingActionButton fab;
    private EditText tryInput;
    private boolean navigationPending;
    /**
     * The button's bottom margin, captured from the layout in onCreateView. The try field's height
     * is added to it while the field is shown, and hideTryKeyboard restores it.
     */
    private int bottomMarginDefault;
    /**
     * Exists from onAttach to onDetach and hides the try field when the keyboard-hidden action
     * arrives.
     */
    private KeyboardHiddenReceiver hiddenReceiver;
    private BroadcastReceiver keyboardHiddenReceiver;

    /**
     * Handles only the fab id. While the app is restricted, a press that would show the field runs
     * the restriction handling instead, but dismissing the field is never blocked.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.fab:
                    if (!tryKeyboardShown) {
                        if (EventBusHelper.getInstance().isRestricted(getContext())) {
                            EventBusHelper.getInstance().handleRestricted(getContext());
                            return;
                        }
                        showTryKeyboard();
                    } else {
                        dismissTryKeyboard();
                    }
                    break;
            }
        }
    };

    private void setupNavigation() {
        navigationView.setNavigationItemSelectedListener(this);
        inflateMenu();
    }

    /**
     * Clearing the menu first keeps a second inflation from duplicating its items.
     */
    private void inflateMenu() {
        navigationView.getMenu().clear();
        navigationView.inflateMenu(R.menu.menu_mine);
    }

    /**
     * Does nothing when the field is already shown. For example, with a default bottom margin of
     * 16px and a field minimum height of 48px, the button's margin becomes 64px.
     */
    private void showTryKeyboard() {
        if (!tryKeyboardShown) {
            tryKeyboardShown = true;
            fab.setImageResource(R.drawable.ic_hide_try_keyboard);
            tryInput.setVisibility(View.VISIBLE);
            tryInput.requestFocus();
            if (fab.getLayoutParams() instanceof CoordinatorLayout.LayoutParams) {
                CoordinatorLayout.LayoutParams p = (CoordinatorLayout.LayoutParams) fab.getLayoutParams();
                p.setMargins(p.leftMargin, p.topMargin, p.rightMargin,
                        bottomMarginDefault+ tryInput.getMinimumHeight());
            }
            // Converts an 8dp elevation to pixels for the screen's density.
            ViewCompat.setElevation(tryInput, (float) (DimensionUtil.dpToPx(getContext(), 8.0f)));
            InputMethodManager imm = (InputMethodManager) IMEApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
            // toggleSoftInput flips the keyboard's current state, so it opens the keyboard when
            // the keyboard is hidden; dismissTryKeyboard uses the same call to close it.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public String getPageName() {
        return "SETTINGS";
    }

    /**
     * Always reports the item as handled. Settings, personal dictionary and language first check
     * the restricted state. While the subtype container is not initialized, settings shows a
     * snackbar and language does nothing.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        Intent intent;
        if (item.getItemId() == R.id.nav_setting) {
            if (EventBusHelper.getInstance().isRestricted(getActivity())) {
                EventBusHelper.getInstance().handleRestricted(getActivity());
                return true;
            }
            if (!SubtypeContainer.isInitialized()) {
                String hint = getString(R.string.setting_load_failed);
                Snackbar.make(rootView, hint, Snackbar.LENGTH_SHORT).show();
            } else {
                intent = new Intent(getContext(), SettingsActivity.class);
                startActivity(intent);
            }
        } else if (item.getItemId() == R.id.nav_about) {
            intent = AboutActivity.createIntent(getActivity());
            startActivity(intent);
        } else if (item.getItemId() == R.id.nav_personal_dictionary) {
            if (EventBusHelper.getInstance().isRestricted(getActivity())) {
                EventBusHelper.getInstance().handleRestricted(getActivity());
                return true;
            }
            intent = GeneralSettingsFragment.createUserDictionaryIntent(getContext());
            startActivity(intent);
        } else if(item.getItemId() == R.id.nav_language) {
            if (EventBusHelper.getInstance().isRestricted(getActivity())) {
                EventBusHelper.getInstance().handleRestricted(getActivity());
                return true;
            }
            if (!SubtypeContainer.isInitialized()) {
                return true;
            }
            intent = LanguageChooserActivity.createIntent(getActivity());
            startActivity(intent);
        } else if (item.getItemId() == R.id.nav_feedback) {
            intent = FeedbackActivity.createIntent(getContext());
            startActivity(intent);
        }
        navigationPending = false;
        return true;
    }

    /**
     * Resets only the state and the layout and leaves the soft keyboard alone, which matches the
     * receiver's case where the keyboard is already hidden.
     */
    public void hideTryKeyboard() {
        tryKeyboardShown = false;
        fab.setImageResource(R.drawable.ic_show_try_keyboard);
        if (fab.getLayoutParams() instanceof CoordinatorLayout.LayoutParams) {
            CoordinatorLayout.LayoutParams p = (CoordinatorLayout.LayoutParams) fab.getLayoutParams();
            p.setMargins(p.leftMargin, p.topMargin, p.rightMargin, bottomMarginDefault);
        }
        tryInput.setVisibility(View.GONE);
    }

    /**
     * Guarded by the flag, so the keyboard toggle runs only while the field is shown.
     */
    public void dismissTryKeyboard() {
        if (tryKeyboardShown) {
            hideTryKeyboard();
            InputMethodManager imm = (InputMethodManager) IMEApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Registered here and unregistered in onDetach, so hide notifications reach the fragment for
     * as long as it is attached.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        hiddenReceiver = new KeyboardHiddenReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.nordara.keyboard.theme.fcbarcelona.KEYBOARD_HIDDEN");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(hiddenReceiver, filter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navigationPending = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mine, container, false);
        navigationView = (NavigationView) rootView.findViewById(R.id.content_view);
        fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
        tryInput = (EditText) rootView.findViewById(R.id.input);
        // The hint text is formatted with the short IME name.
        tryInput.setHint(getResources().getString(R.string.text_try_keyboard, getString(R.string.english_ime_name_short)));
        fab.setOnClickListener(clickListener);
        // The default margin is captured only when the button sits in a CoordinatorLayout.
        // Otherwise it stays 0, and the margin updates in show and hide are skipped as well.
        if (fab.getLayoutParams() instanceof CoordinatorLayout.LayoutParams) {
            CoordinatorLayout.LayoutParams p = (CoordinatorLayout.LayoutParams) fab.getLayoutParams();
            bottomMarginDefault = p.bottomMargin;
        }
        setupNavigation();
        // The first-start-up mark is set before the field is shown, so the try field appears on
        // its own only once.
        if(KeyboardSettings.isFirstStartup()) {
            KeyboardSettings.markStartupDone();
            showTryKeyboard();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Clears the navigation view's children before the fragment itself is destroyed.
        if (navigationView != null) {
            navigationView.removeAllViews();
        }
        super.onDestroy();
        keyboardHiddenReceiver = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(hiddenReceiver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 2: {
                if (permissions == null || permissions.length == 0) {
                    return;
                }
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] != 0) {
                        return;
                    }
                }
                return;
            }
            default:
                return;
        }
    }

    @Override
    public void onStop() {
        if (keyboardHiddenReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(keyboardHiddenReceiver);
        }
        super.onStop();
    }

    /**
     * Ignores the intent's contents; any delivery of the registered action hides the try field.
     */
    private class KeyboardHiddenReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            hideTryKeyboard();
        }
    }
}
