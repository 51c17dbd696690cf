/*
 * Static gateway from UI helpers to the running keyboard. Most methods reach the
 * KeyboardViewManager through LatinIME.c().d(), then the BOARD_INPUT board, the input root view or
 * its containers. When any link in that chain is missing they return null, 0 or false, or do
 * nothing. The other methods read the current locale, the keyboard settings and the EditorInfo of
 * the focused field. Several of the EditorInfo readers dereference without checks, so they need a
 * running service with an attached editor.
 */
package com.bralerix.inputmethod.keyboard.ui.helper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;

import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.CurrentLocaleHolder;
import com.android.inputmethod.latin.utils.EditorInfoUtils;
import com.android.inputmethod.latin.utils.InputTypeUtils;
import com.android.inputmethod.latin.utils.LocaleUtils;
import com.nordara.keyboard.theme.fcbarcelona.R;
import com.bralerix.IMEApplication;
import com.bralerix.inputmethod.keyboard.Keyboard;
import com.bralerix.inputmethod.keyboard.PointerTracker;
import com.bralerix.inputmethod.keyboard.internal.KeyVisualState;
import com.bralerix.inputmethod.keyboard.settings.KeyboardSettings;
import com.bralerix.inputmethod.keyboard.service.loader.ServiceManager;
import com.bralerix.inputmethod.keyboard.service.loader.ServiceType;
import com.bralerix.inputmethod.keyboard.ime.KeyboardStatus;
import com.bralerix.inputmethod.keyboard.ui.manager.KeyboardViewManager;
import com.bralerix.inputmethod.keyboard.ui.page.PageType;
import com.bralerix.inputmethod.keyboard.ui.page.base.BaseBoard;
import com.bralerix.inputmethod.keyboard.ui.board.KeyboardBoard;
import com.bralerix.inputmethod.keyboard.ui.view.function.FunctionStripView;
import com.bralerix.inputmethod.keyboard.ui.view.keyboard.InputRootView;
import com.bralerix.inputmethod.keyboard.ui.view.keyboard.KeyboardView;

import java.util.Locale;

public class KeyboardAccess {

    public static Context getContext() {
        // Falls back to the application instance when the manager or its context is unavailable.
        if (LatinIME.c() != null) {
            KeyboardViewManager manager = LatinIME.c().d();
            if (manager != null && manager.getContext() != null) {
                return manager.getContext();
            }
        }
        return IMEApplication.getInstance();
    }

    /**
     * Null whenever the keyboard view cannot be reached.
     */
    @Nullable
    public static PointerTracker getTrackerById(int id) {
        KeyboardView keyboardView = getKeyboardView();
        if(keyboardView != null) {
            return keyboardView.getTracker(id);
        }
        return null;
    }

    /**
     * The return type is inferred from the caller's assignment. A mismatched board class fails
     * with ClassCastException where the result is used, not inside this method.
     */
    @Nullable
    public static <T extends BaseBoard> T  getBoardView(PageType pageType){
        if(LatinIME.c() != null) {
            KeyboardViewManager manager = LatinIME.c().d();
            if(manager != null) {
                return manager.getBoard(pageType);
            }
        }
        return null;
    }

    public static void setInputSize(int width, int height) {
        KeyVisualState keyboardState = getKeyboardState();
        // Silently skipped when no input board state exists.
        if(keyboardState != null) {
            keyboardState.setSize(width, height);
        }
    }

    public static void launchBoard(PageType pageType, Intent intent) {
        BaseBoard boardView = getBoardView(pageType);
        // An already-showing page is not pushed again, so repeated launches do not stack duplicate
        // pages. The intent may be null, as openBoard passes.
        if (boardView != null && boardView.isShowing()) {
            return;
        }

        if(LatinIME.c() != null) {
            KeyboardViewManager manager = LatinIME.c().d();
            if(manager != null) {
                manager.pushPage(pageType, intent);
            }
        }
    }

    public static void showToast(String text, int duration) {
        // The toast is dropped without notice when no manager exists, so callers get no feedback
        // that it was not shown.
        if(LatinIME.c() != null) {
            KeyboardViewManager manager = LatinIME.c().d();
            if(manager != null) {
                manager.showToast(text, duration);
            }
        }
    }

    public static boolean isLanguage(String locale) {
        Locale currentLocale = CurrentLocaleHolder.getInstance().getLocale();
        String lang = LocaleUtils.getLanguageCode(IMEApplication.getInstance().getResources(),
                currentLocale);
        // Only the part before the first underscore is compared. For example, "pt_BR" matches "pt"
        // but not "pt_BR". isLocale, by contrast, needs the whole code to match.
        if (lang != null) {
            if (lang.contains("_")) {
                return lang.split("_")[0].equals(locale);
            } else {
                return lang.equals(locale);
            }
        }
        return false;
    }

    public static InputRootView getInputRootView() {
        InputRootView rootView = null;
        if (LatinIME.c() != null) {
            KeyboardViewManager viewManager = LatinIME.c().d();
            if (viewManager != null) {
                rootView = viewManager.getInputRootView();
            }
        }
        return rootView;
    }

    public static void showToastById(int idRes, int duration) {
        showToast(IMEApplication.getInstance().getString(idRes), duration);
    }

    public static void openBoard(PageType pageType) {
        launchBoard(pageType, null);
    }

    public static boolean isLocale(String locale) {
        Locale currentLocale = CurrentLocaleHolder.getInstance().getLocale();
        String lang = LocaleUtils.getLanguageCode(IMEApplication.getInstance().getResources(),
                currentLocale);
        // Exact match: a code of "pt_BR" matches only "pt_BR", never "pt".
        return lang != null && lang.equals(locale);
    }

    /**
     * Returns null if the service, the manager or the root view is absent. The two container
     * getters below follow the same chain.
     */
    public static RelativeLayout getExtendContainer() {
        if (LatinIME.c() != null) {
            KeyboardViewManager manager = LatinIME.c().d();
            if (manager != null) {
                InputRootView rootView = manager.getInputRootView();
                if (rootView != null) {
                    return rootView.getExtendContainer();
                }
            }
        }
        return null;
    }

    public static void closeBoard(final PageType pageType) {
        BaseBoard boardView = getBoardView(pageType);
        // Pops only a page that is currently showing, mirroring the guard in launchBoard.
        if(boardView!= null && boardView.isShowing()) {
            if(LatinIME.c() != null) {
                KeyboardViewManager manager = LatinIME.c().d();
                if(manager != null) {
                    manager.popPage(pageType);
                }
            }
        }

    }

    /**
     * Same null chain as getExtendContainer, ending at the keyboard container.
     */
    public static RelativeLayout getKeyboardContainer() {
        if (LatinIME.c() != null) {
            KeyboardViewManager manager = LatinIME.c().d();
            if (manager != null) {
                InputRootView rootView = manager.getInputRootView();
                if (rootView != null) {
                    return rootView.getKeyboardContainer();
                }
            }
        }
        return null;
    }

    public static boolean isBoardShowing(PageType pageType) {
        BaseBoard boardView = getBoardView(pageType);
        return (boardView != null && boardView.isShowing());
    }

    /**
     * Same null chain, ending at the popup container that getPopVisibleRect measures.
     */
    public static RelativeLayout getPopContainer() {
        if (LatinIME.c() != null) {
            KeyboardViewManager manager = LatinIME.c().d();
            if (manager != null) {
                InputRootView rootView = manager.getInputRootView();
                if (rootView != null) {
                    return rootView.getPopContainer();
                }
            }
        }
        return null;
    }

    @Nullable
    public static KeyboardView getKeyboardView() {
        if(LatinIME.c() != null) {
            KeyboardViewManager manager = LatinIME.c().d();
            if(manager != null) {

                // The cast assumes the BOARD_INPUT page is always registered as a KeyboardBoard.
                // The same cast appears in the getters below.
                KeyboardBoard board = (KeyboardBoard) manager.getBoard(PageType.BOARD_INPUT);
                if (board != null) {
                    return board.getKeyboardView();
                }
            }
        }
        return null;
    }

    public static KeyboardBoard getInputBoard() {
        if(LatinIME.c() != null) {
            KeyboardViewManager manager = LatinIME.c().d();
            if(manager != null) {
                KeyboardBoard board = (KeyboardBoard) manager.getBoard(PageType.BOARD_INPUT);
                return board;
            }
        }
        return null;
    }

    /**
     * Null when no keyboard view exists, so callers must check before iterating.
     */
    public static SparseArray<PointerTracker> getPointerTrackers() {
        KeyboardView keyboardView = getKeyboardView();
        if(keyboardView != null) {
            return keyboardView.getPointerTracker();
        }
        return null;
    }

    public static FunctionStripView getFunctionStrip() {
        if(LatinIME.c() != null) {
            KeyboardViewManager manager = LatinIME.c().d();
            if(manager != null) {
                KeyboardBoard board = (KeyboardBoard) manager.getBoard(PageType.BOARD_INPUT);
                if (board != null) {
                    return board.getStripView();
                }
            }
        }
        return null;
    }

    public static Keyboard getKeyboard() {
        KeyboardView keyboardView = getKeyboardView();
        if(keyboardView != null) {
            return keyboardView.getKeyboard();
        }
        return null;
    }

    @Nullable
    public static KeyVisualState getKeyboardState() {
        if(LatinIME.c() != null) {
            KeyboardViewManager manager = LatinIME.c().d();
            if(manager != null) {
                KeyboardBoard board = (KeyboardBoard) manager.getBoard(PageType.BOARD_INPUT);
                if (board != null) {
                    return board.getKeyboardController();
                }
            }
        }
        return null;
    }

    public static int getKeyboardHeight() {
        Context context = getContext();
        // Sums the strip, key area and extra panel heights. For example, a strip of 40, keys of
        // 250 and no current extra give 290.
        return StripHelper.getStripHeight(context) + KeyboardSettings.getKeyboardHeight(context)
                + ExtraViews.getExtraHeight(context);
    }

    public static int getBottomSpacing() {
        Context context = KeyboardAccess.getContext();
        // Starts from the display width in pixels and adds the one-hand bar offset when that mode
        // is on. For example, a width of 1080 and a bar of 60 give 1140.
        int spacingHeight = context.getResources().getDisplayMetrics().widthPixels;
        if (KeyboardSettings.isOneHandEnabled()) {
            spacingHeight += context.getResources().getDimensionPixelOffset(R.dimen.one_hand_bar);
        }
        return spacingHeight;
    }

    public static int getContainerHeight() {
        RelativeLayout extendContainer = KeyboardAccess.getExtendContainer();
        // Reports 0 before layout or when no container exists.
        return extendContainer != null ? extendContainer.getHeight() : 0;
    }

    public static Rect getPopVisibleRect() {
        // Stays an all-zero rect when there is no popup child. Only the first child is measured,
        // in window coordinates.
        Rect popRect = new Rect();
        RelativeLayout popContainer = getPopContainer();
        if (popContainer != null && popContainer.getChildCount() > 0) {
            popContainer.getChildAt(0).getGlobalVisibleRect(popRect);
        }
        return popRect;
    }

    public static int getExtractAreaHeight() {
        int extractAreaHeight = 0;
        final LatinIME service = LatinIME.c();
        // The extract area has height only in fullscreen mode. The service returned by
        // LatinIME.c() must be non-null here.
        if (service.isFullscreenMode()) {

            final Window window = service.getWindow().getWindow();
            final View extractArea = window.getDecorView().findViewById(android.R.id.extractArea);

            extractAreaHeight = extractArea.getHeight();
        }

        return extractAreaHeight;
    }

    /**
     * 判断输入框是否是 NumberPad 类型
     *
     * @return {@code true} - 是，{@code false} - 否
     */
    public static boolean isNumberPadInput() {
        // True only for number or phone fields when the settings report no number key.
        return InputTypeUtils.isNumberOrPhoneInputType(LatinIME.c().getCurrentInputEditorInfo().inputType)
                && !KeyboardSettings.hasNumberKey(IMEApplication.getInstance());
    }

    public static boolean isSpecialInputType() {
        int inputType = LatinIME.c().getCurrentInputEditorInfo().inputType;
        // Numeric passwords return false, because the number/phone check excludes them before the
        // password check runs.
        return !InputTypeUtils.isNumberOrPhoneInputType(inputType) && InputTypeUtils.isPasswordInputType(inputType);
    }

    public static boolean hasSpecialInputFlags() {
        EditorInfo editorInfo = LatinIME.c().getCurrentInputEditorInfo();
        if (editorInfo == null) {
            return false;
        }
        // Reads the raw inputType bits and returns true if any one mask matches. A missing editor
        // gives false.
        int imeOptions = editorInfo.inputType;
        return ((imeOptions & 2) == 2
                || (imeOptions & 3) == 3
                || (imeOptions & 4) == 4);
    }

    public static boolean isLanguageEnabled() {
        KeyboardSettings settings = (KeyboardSettings) ServiceManager.get(ServiceType.SERVICE_SETTING);
        // The orientation check runs first: a non-default value returns false before the space bar
        // or gesture settings are read.
        if (!settings.isDefaultValue(String.valueOf(KeyboardStatus.getInstance().getOrientation()))) {
            return false;
        }

        boolean spaceBarVisible = settings.isSpaceBarVisible();
        if (spaceBarVisible) {
            return true;
        }

        return settings.isGestureInputActive();
    }

    public static boolean isInputBoardActive() {
        // False when the input board is absent. getCurrentKeyboard is called only after that check
        // passes.
        KeyboardBoard boardView = (KeyboardBoard) getBoardView(PageType.BOARD_INPUT);
        return boardView != null && boardView.getCurrentKeyboard().isActive();
    }


    public static String getLocaleString() {
        Locale locale = CurrentLocaleHolder.getInstance().getLocale();
        // Returns an empty string when no locale is set, so callers never receive null.
        if (locale != null) {
            return locale.toString();
        }
        return "";
    }

    public static boolean isPlayStoreInput(){
        EditorInfo editorInfo = LatinIME.c().getCurrentInputEditorInfo();
        if (editorInfo == null){
            return false;
        }
        // All four conditions must hold: a search action, the no-suggestions flag, a package name,
        // and an exact match to the one package checked.
        return (EditorInfoUtils.getImeAction(editorInfo) == EditorInfo.IME_ACTION_SEARCH
                && (editorInfo.inputType & EditorInfo.TYPE_TEXT_FLAG_NO_SUGGESTIONS) == EditorInfo.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                && editorInfo.packageName != null
                && editorInfo.packageName.equals("com.android.vending"));
    }
}
