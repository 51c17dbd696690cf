/*
 * Lets the user open language or settings screens from a list dialog, and switches keyboard
 * subtype on an editor action. After onBind, the class receives input callbacks from
 * InputController and UiEvent posts from EventBus; onUnbind undoes both registrations and
 * dismisses the dialog. reset() shows the dialog. It is built once, attached to the keyboard
 * view's window, and closed on KEYBOARD_REFRESH. onEditorAction steps to the next or previous
 * subtype, and applyLanguage then closes any pending Chinese or Korean composition, resets cached
 * state, reloads language data when the language code changes, and restarts the input board.
 */
package com.bralerix.inputmethod.keyboard.ui.input;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;

import com.android.inputmethod.hangul.KoreanEngine;
import com.android.inputmethod.latin.CurrentLocaleHolder;
import com.android.inputmethod.latin.InputEventSender;
import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.utils.LocaleUtils;
import com.android.inputmethod.latin.utils.ResourceUtils;
import com.android.inputmethod.mapping.MappingConverter;
import com.android.inputmethod.pinyin.PinyinEngine;
import com.nordara.inputmethod.SuggestedWords;
import com.nordara.keyboard.theme.fcbarcelona.R;
import com.bralerix.inputmethod.keyboard.ime.KeyboardStatus;
import com.bralerix.inputmethod.keyboard.controller.InputController;
import com.bralerix.inputmethod.keyboard.controller.InputEvent;
import com.bralerix.inputmethod.keyboard.popup.PopupManager;
import com.bralerix.inputmethod.keyboard.service.loader.ServiceManager;
import com.bralerix.inputmethod.keyboard.service.loader.ServiceType;
import com.bralerix.inputmethod.keyboard.settings.KeyboardSettings;
import com.bralerix.inputmethod.keyboard.ui.binding.ItemBinder;
import com.bralerix.inputmethod.keyboard.ui.board.KeyboardBoard;
import com.bralerix.inputmethod.keyboard.ui.page.PageType;
import com.bralerix.inputmethod.keyboard.ui.common.UiEvent;
import com.bralerix.inputmethod.keyboard.ui.helper.InputStats;
import com.bralerix.inputmethod.keyboard.ui.helper.KeyboardAccess;
import com.bralerix.inputmethod.keyboard.ui.view.keyboard.KeyboardView;
import com.bralerix.subtype.KeyboardSubtype;
import com.bralerix.subtype.SubtypeContainer;
import com.bralerix.ui.activity.LanguageChooserActivity;
import com.bralerix.ui.activity.SettingsActivity;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InputOptionsDialog extends ItemBinder implements InputEvent {

    /**
     * Created on the first show and reused after that, so its title and item labels are read only
     * once; it is dismissed on KEYBOARD_REFRESH and on unbind.
     */
    private AlertDialog optionsDialog;
    /**
     * Set in onBind; its window token anchors the dialog, and while it is null showOptionsDialog
     * does nothing.
     */
    private KeyboardView keyboardView;

    private DialogInterface.OnClickListener itemClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            Intent intent = new Intent();
            // Positions follow the items array built in showOptionsDialog: 0 is the language entry
            // and 1 the settings entry; any other position leaves the intent without a target
            // class.
            switch (which) {
                case 0:
                    intent.setClass(view.getContext(), LanguageChooserActivity.class);
                    break;
                case 1:
                    intent.setClass(view.getContext(), SettingsActivity.class);
                    break;
                default:
                    break;
            }
            // Starting an activity from a context that is not an activity requires
            // FLAG_ACTIVITY_NEW_TASK; CLEAR_TOP brings an existing instance of the screen forward
            // instead of stacking another.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            view.getContext().startActivity(intent);

        }

    };

    @Override
    public void onSuggestionsReady(SuggestedWords suggestedWords, boolean updateSuggestions) {
    }

    @Override
    public void onStartInput(EditorInfo editorInfo, String startInput) {
    }

    @Override
    public void onFinishInput() {
        LatinIME.getInstance().getUiHandler().requestHide();
    }

    @Override
    public void onEditorAction(int shortcut) {
        SubtypeContainer subtypeContainer = SubtypeContainer.getInstance();
        // Any shortcut above zero moves forward, and zero or a negative value moves back: 1 gives
        // the next subtype, 0 and -1 give the previous one.
        KeyboardSubtype subtype = (shortcut > 0) ? subtypeContainer.getNextSubtype() : subtypeContainer.getPreviousSubtype();
        applyLanguage(subtype);
        // Runs after the subtype switch, so the posted event, the cleared popup and the dictionary
        // refresh all see the new language.
        EventBus.getDefault().post(new UiEvent(UiEvent.UiEventType.FUNCTION_SWITCH_EMPTY));
        PopupManager.getInstance().clearLastPopup();
        InputStats.refreshDictionaries(view.getContext());
    }

    private void applyLanguage(KeyboardSubtype subtype) {

        // These checks run before setSubtype, so they close a pending Chinese or Korean
        // composition of the old language before the layout changes.
        if (KeyboardAccess.isLanguage("zh")) {
            PinyinEngine.getInstance().finishComposing(false);
        }

        if (KeyboardAccess.isLanguage(Locale.KOREAN.getLanguage())) {
            KoreanEngine.getInstance().clearAll();
        }

        // From here on getLocale returns the new subtype's locale, which the steps below use.
        CurrentLocaleHolder.getInstance().setSubtype(subtype);

        EditorInfo attribute = LatinIME.getInstance().getCurrentInputEditorInfo();
        Locale locale = CurrentLocaleHolder.getInstance().getLocale();

        // reset cache
        KeyboardSettings settingsService = (KeyboardSettings) ServiceManager.get(ServiceType.SERVICE_SETTING);
        // Clears cached setting values so they are read again for the new subtype.
        settingsService.resetCachedValues();

        InputEventSender.getInstance().reset();

        String language = LocaleUtils.getLanguageCode(LatinIME.getInstance().getResources(), locale);
        // Engine reloads and the dictionary locale change run only when the language code differs,
        // so switching between two subtypes with the same code, such as two "en" layouts, skips
        // them.
        if (!KeyboardStatus.getInstance().getLanguage().equals(language)) {
            KeyboardStatus.getInstance().setLanguage(LocaleUtils.getLanguageCode(LatinIME.getInstance().getResources(), locale));
            if (KeyboardAccess.isLanguage("zh")) {
                PinyinEngine.getInstance().reload();
            }
            if (KeyboardAccess.isLocale("zh_TW")) {
                MappingConverter.loadMappings(LatinIME.getInstance());
            }
            InputController.getInstance().getDictionaryFacilitator().setLocale(locale);
        }

        // The input board may not exist yet; when it does, it is restarted with the current editor
        // info and reset so its state matches the new layout.
        KeyboardBoard keyboardBoard = (KeyboardBoard) KeyboardAccess.getBoardView(PageType.BOARD_INPUT);
        if (keyboardBoard != null) {
            keyboardBoard.startInput(attribute);
            keyboardBoard.resetState();
        }

        // Landscape-separate mode is turned off when the input board is not the active board.
        if (!KeyboardAccess.isInputBoardActive()) {
            settingsService.setLandscapeSeparate(false);
        }

    }


    @Override
    public void onTextCommitted(String tag) {
    }

    @Override
    protected void onBind(Object payload) {
        // The bound view must be a KeyboardView, or this cast throws.
        keyboardView = (KeyboardView) this.view;
        // Both registrations here are undone in onUnbind, so bind and unbind must stay paired.
        InputController.getInstance().handleInputEvent(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onSelectionUpdated(int x, int y) {
        KeyboardAccess.setInputSize(x, y);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UiEvent event) {
        // Every other event type is ignored.
        if (event.type == UiEvent.UiEventType.KEYBOARD_REFRESH) {
            // close dialog
            if (optionsDialog != null && optionsDialog.isShowing()) {
                optionsDialog.dismiss();
            }
        }
    }

    @Override
    public void reset() {
        showOptionsDialog();
    }

    private void showOptionsDialog() {
        // A view with no window token is not attached, and the dialog would have no window to
        // attach to, so nothing is shown.
        if (keyboardView == null || keyboardView.getWindowToken() == null) {
            return;
        }
        if (optionsDialog != null) {
            optionsDialog.show();
            return;
        }

        CharSequence title = view.getContext().getString(R.string.english_ime_input_options);
        CharSequence languageName = view.getContext().getString(R.string.language_selection_title);
        CharSequence settingsName = view.getContext()
                .getString(ResourceUtils.getTitleResId(view.getContext(), SettingsActivity.class));


        CharSequence[] items = new CharSequence[2];
        items[0] = languageName;
        items[1] = settingsName;

        // The dialog is built with the input method instance as its context.
        final AlertDialog.Builder builder = new AlertDialog.Builder(LatinIME.getInstance())
                .setItems(items, itemClickListener)
                .setTitle(title);
        optionsDialog = builder.create();
        optionsDialog.setCancelable(true);
        optionsDialog.setCanceledOnTouchOutside(true);
        Window window = optionsDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The keyboard view's token and the attached-dialog type place the dialog over the
        // keyboard's own window; FLAG_ALT_FOCUSABLE_IM changes how the dialog window interacts
        // with the input method.
        lp.token = keyboardView.getWindowToken();
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        optionsDialog.show();
    }

    @Override
    protected void onUnbind() {
        // The dialog is dismissed before unregistering, so a refresh event that arrives later
        // cannot touch a dialog of an unbound item.
        InputController.getInstance().handleInputEventEnd(this);
        if (optionsDialog != null && optionsDialog.isShowing()) {
            optionsDialog.dismiss();
        }
        EventBus.getDefault().unregister(this);
    }

}
