/*
 * Hosts the main typing board: it inflates the input layout, binds the key view and the function
 * board container to their state objects, and manages the optional extra view above the keys.
 * createView must run before startInput, which builds a KeyboardDefinition for the current editor
 * and resets per-session state. Each ViewBinder created is kept in presenters so onDestroy can
 * unbind them. showExtra adds or removes the extra's binder from that list as extras change. Other
 * boards read getBoardBackground to match its background.
 */
package com.bralerix.inputmethod.keyboard.ui.board;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.android.inputmethod.latin.CurrentLocaleHolder;
import com.android.inputmethod.pinyin.PinyinEngine;
import com.nordara.keyboard.theme.fcbarcelona.R;
import com.bralerix.inputmethod.keyboard.KeyboardDefinition;
import com.bralerix.inputmethod.keyboard.action.KeyboardActionListener;
import com.bralerix.inputmethod.keyboard.ime.InputTarget;
import com.bralerix.inputmethod.keyboard.internal.KeyVisualState;
import com.bralerix.inputmethod.keyboard.settings.KeyboardSettings;
import com.bralerix.inputmethod.keyboard.service.loader.ServiceManager;
import com.bralerix.inputmethod.keyboard.service.loader.ServiceType;
import com.bralerix.inputmethod.keyboard.ui.binding.ViewBinder;
import com.bralerix.inputmethod.keyboard.ui.binding.board.BackgroundBinder;
import com.bralerix.inputmethod.keyboard.ui.input.ActionBarController;
import com.bralerix.inputmethod.keyboard.ui.page.base.BaseBoard;
import com.bralerix.inputmethod.keyboard.ui.helper.ExtraViews;
import com.bralerix.inputmethod.keyboard.ui.helper.InputStats;
import com.bralerix.inputmethod.keyboard.ui.helper.KeyboardAccess;
import com.bralerix.inputmethod.keyboard.ui.model.ExtraModel;
import com.bralerix.inputmethod.keyboard.ui.view.function.FunctionStripView;
import com.bralerix.inputmethod.keyboard.ui.view.keyboard.InputRootView;
import com.bralerix.inputmethod.keyboard.ui.view.keyboard.KeyboardView;
import com.bralerix.subtype.SubtypeContainer;

import java.util.ArrayList;
import java.util.List;

public class KeyboardBoard extends BaseBoard {

    /**
     * Holds the bound binders, including the current extra's, so onDestroy can unbind them.
     */
    private List<ViewBinder> presenters = new ArrayList<>();
    /**
     * Binder of the extra view now in topExtraContainer; replaced when showExtra switches extras.
     */
    private ViewBinder currentPresenter;
    private BackgroundBinder functionModel;
    private RelativeLayout rootLayout;
    private FunctionStripView stripView;
    private FrameLayout topExtraContainer;
    private KeyboardView keyboardView;

    private KeyVisualState keyboardController;
    private ActionBarController keyboardState;
    private KeyboardDefinition currentKeyboard;

    /**
     * Sizes the extra container for the extra now active and asks the input root view to relayout
     * for the new height.
     */
    private void refreshHeight() {
        ViewGroup.LayoutParams layoutParams = topExtraContainer.getLayoutParams();
        layoutParams.height = ExtraViews.getExtraHeight(rootLayout.getContext());
        topExtraContainer.setLayoutParams(layoutParams);
        InputRootView inputRootView = KeyboardAccess.getInputRootView();
        if (inputRootView != null) {
            inputRootView.updateLayout();
        }
    }

    @Override
    public View createView(ViewGroup container) {
        rootLayout = (RelativeLayout) LayoutInflater
                .from(KeyboardAccess.getContext()).inflate(R.layout.kika_input_view, null);
        stripView = (FunctionStripView) rootLayout.findViewById(R.id.function_strip_view);
        topExtraContainer = (FrameLayout) rootLayout.findViewById(R.id.top_extra_container);
        keyboardView = (KeyboardView) rootLayout.findViewById(R.id.keyboard_view);
        keyboardState = new ActionBarController();
        ViewBinder presenter = new ViewBinder(keyboardView);
        // The key view's binder gets this board on refresh, while the function container's binder
        // gets null.
        presenter.bind(keyboardState).refresh(this);
        presenters.add(presenter);
        View functionContainer = rootLayout.findViewById(R.id.function_board_container);
        presenter = new ViewBinder(functionContainer);
        functionModel = new BackgroundBinder();
        presenter.bind(functionModel).refresh(null);
        presenters.add(presenter);
        ExtraViews.initExtras();
        // Wraps the same ActionBarController the key view is bound to, so both share one state.
        keyboardController = new KeyVisualState(keyboardState);
        return rootLayout;
    }

    /**
     * Rebuilds the keyboard for each new editor from the display and keyboard heights, the current
     * locale and the settings flags. It then clears extras, resets Pinyin (for Chinese only) and
     * resets the key state.
     */
    public void startInput(EditorInfo editorInfo) {
        KeyboardSettings settings =
                (KeyboardSettings) ServiceManager.get(ServiceType.SERVICE_SETTING);
        Context context = KeyboardAccess.getContext();
        KeyboardDefinition.KeyboardBuilder builder = new KeyboardDefinition.KeyboardBuilder(context, editorInfo);
        builder.setKeyboardSize(KeyboardSettings.getDisplayHeight(context.getResources()),
                KeyboardSettings.getKeyboardHeight(context));
        builder.setLocale(CurrentLocaleHolder.getInstance().getLocale());
        builder.setConfig(settings.canShowSuggestions(editorInfo),
                true,
                SubtypeContainer.getInstance().getActiveSubtypes().size() > 1,
                KeyboardSettings.isEmojiKeyEnabled(PreferenceManager.getDefaultSharedPreferences(context)),
                KeyboardSettings.hasNumberKey(context));
        currentKeyboard = builder.build();
        // Each input session starts with the empty extra.
        ExtraViews.showNoneExtra();
        if (KeyboardAccess.isLanguage("zh")) {
            PinyinEngine.getInstance().reset();
        }
        // Uses keyboardController from createView, so createView must come first.
        keyboardController.reset();
        InputStats.logEnabledLanguages(context);
    }

    public void setListener(KeyboardActionListener listener) {
        keyboardState.handleKey(listener);
    }

    public void showExtra(ExtraModel model) {
        // Null requests are ignored.
        if (model == null) {
            return;
        }
        // Requesting the extra that is already shown switches back to the empty extra.
        if (model == ExtraViews.currentExtra) {
            // This guard keeps the empty extra from toggling into itself and recursing without
            // end.
            if (model != ExtraViews.noneExtra) {
                showExtra(ExtraViews.noneExtra);
            }
            return;
        }
        // The old extra's binder is unbound and dropped from presenters before its views are
        // cleared.
        if (currentPresenter != null) {
            currentPresenter.unbind();
            topExtraContainer.removeAllViews();
            presenters.remove(currentPresenter);
        }
        ExtraViews.currentExtra = model;
        View root = ExtraViews.inflateExtraView(model, rootLayout.getContext());
        // Inflation may yield no view; then nothing is added and no new binder is made, but the
        // container is still resized.
        if (root != null) {
            topExtraContainer.addView(root, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            currentPresenter = ExtraViews.bindExtraView(root, model);
            presenters.add(currentPresenter);
        }
        refreshHeight();
    }

    @Override
    public boolean isShown() {
        return rootLayout.isShown();
    }

    @Override
    public BoardType getType() {
        return BoardType.SINGLEINSTANCE;
    }

    @Override
    public void onDestroy() {
        // Unbinds the key view, the function container and any extra binder still in the list.
        for (ViewBinder presenter : presenters) {
            presenter.unbind();
        }
    }

    public void resetState() {
        keyboardState.restoreSavedKeyboard();
    }

    public KeyboardDefinition getCurrentKeyboard() {
        return currentKeyboard;
    }

    public KeyboardView getKeyboardView() {
        return keyboardView;
    }

    public FunctionStripView getStripView() {
        return stripView;
    }

    public KeyVisualState getKeyboardController() {
        return keyboardController;
    }

    /**
     * Forces the keyboard container to full width, then restarts input with the current editor so
     * the keyboard is rebuilt at that width.
     */
    public void adjustWidth() {
        RelativeLayout keyboardContainer = KeyboardAccess.getKeyboardContainer();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) keyboardContainer.getLayoutParams();
        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        keyboardContainer.setLayoutParams(params);
        startInput(InputTarget.getInstance().getCurrentEditorInfo());
    }

    /**
     * Read by other boards, such as the album and option boards, to paint their own backgrounds to
     * match.
     */
    public Drawable getBoardBackground() {
        return functionModel.getBackground();
    }
}
