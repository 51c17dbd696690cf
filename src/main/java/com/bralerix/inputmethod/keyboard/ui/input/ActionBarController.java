/*
 * Chooses which Keyboard layout a KeyboardView shows for each shift, lock, symbol, emoji and
 * selection state, taking layouts from the current KeyboardDefinition of the bound KeyboardBoard.
 * Every switch goes through applyKeyboard, which updates the view, its language display and the
 * InputController listener. pendingKey and savedMode together form a detour: showKeyboardForKey
 * sets pendingKey so later setters use getKeyboardForKey, and restoreSavedKeyboard clears it and
 * returns to the remembered mode. onBind must run before any setter, since it supplies the two
 * fields they read.
 */
package com.bralerix.inputmethod.keyboard.ui.input;

import android.os.Bundle;

import com.android.inputmethod.latin.CurrentLocaleHolder;
import com.bralerix.IMEApplication;
import com.bralerix.analytics.AnalyticsManager;
import com.bralerix.inputmethod.keyboard.Keyboard;
import com.bralerix.inputmethod.keyboard.KeyboardDefinition;
import com.bralerix.inputmethod.keyboard.controller.InputController;
import com.bralerix.inputmethod.keyboard.popup.PopupManager;
import com.bralerix.inputmethod.keyboard.typing.stats.EmojiStats;
import com.bralerix.inputmethod.keyboard.typing.stats.InputSession;
import com.bralerix.inputmethod.keyboard.action.KeyboardActionListener;
import com.bralerix.inputmethod.keyboard.internal.KeyVisualState;
import com.bralerix.inputmethod.keyboard.key.Key;
import com.bralerix.inputmethod.keyboard.ui.binding.ItemBinder;
import com.bralerix.inputmethod.keyboard.ui.page.PageType;
import com.bralerix.inputmethod.keyboard.ui.board.KeyboardBoard;
import com.bralerix.inputmethod.keyboard.ui.helper.KeyboardAccess;
import com.bralerix.inputmethod.keyboard.ui.view.keyboard.KeyboardView;
import com.bralerix.subtype.SubtypeContainer;
import com.bralerix.util.LogUtils;
import com.bralerix.util.PreferenceUtils;
import com.bralerix.widget.LanguageSwitchGuideView;

public class ActionBarController extends ItemBinder implements KeyVisualState.Listener{
    private KeyboardView keyboardView;
    private KeyboardBoard actionProvider;
    /**
     * Mode of the keyboard shown before the first switch into mode 6, or -1 when there is nothing
     * to restore.
     */
    private int savedMode = -1;

    /**
     * While non-null, the main, shifted and locked setters pick a layout for this key instead of a
     * plain layout index; it is set by showKeyboardForKey and cleared only by
     * restoreSavedKeyboard.
     */
    private Key pendingKey;

    /**
     * Installs k on the view and brings dependent state in line with it; the old keyboard is read
     * first because the language display compares locales across the switch.
     */
    private void applyKeyboard(Keyboard k){
        Keyboard k_old = keyboardView.getKeyboard();
        keyboardView.setKeyboard(k);
        keyboardView.updateInputMethodState(CurrentLocaleHolder.getInstance().isShortcutImeEnabled());
        // Having no previous keyboard counts as a locale change, so the language label is
        // refreshed on the first keyboard shown.
        final boolean localeChanged = k_old == null || !k.keyboardId.locale.equals(k_old.keyboardId.locale);
        final boolean displayLanguage = CurrentLocaleHolder.getInstance().needsToDisplayLanguage(k.keyboardId.locale);
        keyboardView.updateLanguageDisplay(localeChanged,displayLanguage);

        InputController.getInstance().setActionListener(k);
        showLanguageSwitchGuide();
    }

    private void showLanguageSwitchGuide(){
        final IMEApplication imeApplication = IMEApplication.getInstance();

        // The guide appears only while LanguageSwitchGuideView.shown is false, more than one
        // subtype is active, no popup is showing and the preference is not set; with a single
        // active subtype it never appears.
        if (!LanguageSwitchGuideView.shown && (SubtypeContainer.getInstance().getActiveSubtypes().size()>1) && (!PopupManager.getInstance().isAnyShowing()) &&
                (!PreferenceUtils.getBoolean(IMEApplication.getInstance(), "language_switch_guide_showed"))
                ) {

            LanguageSwitchGuideView languageSwitchGuideView = new LanguageSwitchGuideView(imeApplication);
            // A NullPointerException while attaching to the pop container is logged instead of
            // propagating, so the keyboard switch that called this still completes.
            try {
                KeyboardAccess.getPopContainer().addView(languageSwitchGuideView);
            } catch (NullPointerException e) {
                LogUtils.logException(e);
            }
        }
    }

    /**
     * The main state maps to getKeyboardForKey with mode 6 while a key detour is active, whereas
     * the shifted and locked setters use 7; otherwise layout index 0 is used.
     */
    @Override
    public void setMainKeyboard() {
        KeyboardDefinition kd = actionProvider.getCurrentKeyboard();
        if(kd == null) return;
        Keyboard k = null;
        if(pendingKey != null){
            k = kd.getKeyboardForKey(6,pendingKey);
        }else{
            k = kd.getKeyboard(0);
        }
        applyKeyboard(k);
    }

    /**
     * Opens the layout tied to fromKey and remembers the current mode for restoreSavedKeyboard. If
     * the view already shows mode 6, savedMode keeps its earlier value, so repeated calls still
     * return to the layout shown before the first one; with no keyboard shown, nothing will be
     * restored.
     */
    public void showKeyboardForKey(Key fromKey){
        pendingKey = fromKey;
        int mode = -1;
        Keyboard current_keyboard = keyboardView.getKeyboard();
        if(current_keyboard  != null && current_keyboard.keyboardId!= null){
            mode = current_keyboard.keyboardId.mode;
           if(mode != 6) {savedMode = mode;}
        }else savedMode = -1;
        KeyboardDefinition kd = actionProvider.getCurrentKeyboard();
        // Like the other setters, this returns early when kd is null.
        if(kd == null) return;
        Keyboard k = kd.getKeyboardForKey(6,pendingKey);
        applyKeyboard(k);
    }

    /**
     * data must be the KeyboardBoard and the bound view a KeyboardView; both casts throw
     * ClassCastException otherwise.
     */
    @Override
    public void onBind(Object data) {
        actionProvider = (KeyboardBoard)data;
        keyboardView = (KeyboardView)view;
    }

    @Override
    public void setShiftedKeyboard() {
        KeyboardDefinition kd = actionProvider.getCurrentKeyboard();
        if(kd == null) return;
        Keyboard k = null;
        if(pendingKey != null){
            k = kd.getKeyboardForKey(7,pendingKey);
        }else{
            k = kd.getKeyboard(1);
        }
        applyKeyboard(k);
    }

    /**
     * Caps lock always uses index 2 and ignores pendingKey, unlike the other shift setters.
     */
    @Override
    public void setCapsLockKeyboard() {
        KeyboardDefinition kd = actionProvider.getCurrentKeyboard();
        if(kd == null) return;
        Keyboard k = null;
        k = kd.getKeyboard(2);
        applyKeyboard(k);
    }

    @Override
    public void setShiftLockedKeyboard() {
        KeyboardDefinition kd = actionProvider.getCurrentKeyboard();
        if(kd == null) return;
        Keyboard k = null;
        if(pendingKey != null){
            k = kd.getKeyboardForKey(7,pendingKey);
        }else{
            k = kd.getKeyboard(3);
        }
        applyKeyboard(k);
    }

    @Override
    public void setLockedKeyboard() {
        KeyboardDefinition kd = actionProvider.getCurrentKeyboard();
        if(kd == null) return;
        Keyboard k = null;
        if(pendingKey != null){
            k = kd.getKeyboardForKey(7,pendingKey);
        }else{
            k = kd.getKeyboard(4);
        }
        applyKeyboard(k);
    }

    /**
     * Records the session start time and raises the session and global emoji counters before
     * opening the emoji board and logging the entry event.
     */
    @Override
    public void showEmojiBoard() {
        InputSession.getInstance().setStartTime(System.currentTimeMillis());
        InputSession.getInstance().phantomCount += 1;
        EmojiStats.totalCount++;
        KeyboardAccess.openBoard(PageType.BOARD_EMOJI);
        AnalyticsManager.getInstance().logEventWithFlags("keyboard_emoji_enter",(Bundle) null, 2);
    }

    @Override
    public void setSymbolKeyboard() {
        KeyboardDefinition kd = actionProvider.getCurrentKeyboard();
        // The swap counter rises before the null check, so a request with no current definition is
        // still counted.
        InputSession.getInstance().swapCount +=1;
        if(kd == null) return;
        Keyboard k = kd.getKeyboardForMode(16,false);
        applyKeyboard(k);
    }

    @Override
    public void setEmojiKeyboard() {
        KeyboardDefinition kd = actionProvider.getCurrentKeyboard();
        if(kd == null) return;
        Keyboard k = kd.getKeyboardForMode(17,false);
        applyKeyboard(k);
    }

    @Override
    public void setSelectionKeyboard() {
        KeyboardDefinition kd = actionProvider.getCurrentKeyboard();
        if(kd == null) return;
        Keyboard k = kd.getKeyboardForMode(49,false);
        applyKeyboard(k);
    }

    @Override
    public void refresh() {

    }

    @Override
    protected void onUnbind() {

    }

    /** The keys of the view now go to this listener. */
    public void handleKey(KeyboardActionListener listener) {
        keyboardView.setActionListener(listener);
    }

    /**
     * Clears the key detour, then switches back only when a mode was saved and differs from what
     * the view shows; savedMode is reset only in that case. Example: savedMode 0 with the view in
     * mode 6 loads layout 0; if the view is already in mode 0, nothing changes and savedMode stays
     * 0.
     */
    public void restoreSavedKeyboard() {
        pendingKey = null;
        Keyboard keyboard = keyboardView.getKeyboard();
        if(savedMode != -1 && keyboard != null && keyboard.keyboardId != null && keyboard.keyboardId.mode != savedMode){
            KeyboardDefinition kd = actionProvider.getCurrentKeyboard();
            keyboard = kd.getKeyboard(savedMode);
            applyKeyboard(keyboard);
            savedMode = -1;
        }
    }
}
