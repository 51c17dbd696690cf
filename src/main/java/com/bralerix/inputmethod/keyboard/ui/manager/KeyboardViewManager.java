/*
 * Builds the keyboard UI and manages its pages in four layers: popup, board, extra and float.
 * attachContext wraps the context in the keyboard theme and inflates the root view. It then binds
 * one PageStack to each of the root view's containers and pushes the input board as the root of
 * the board stack. pushPage, popPage and getBoard send a PageType to the stack for its layer.
 * Configuration changes and low memory empty every stack, while refresh and reset keep only the
 * board root.
 */
package com.bralerix.inputmethod.keyboard.ui.manager;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Toast;

import com.nordara.keyboard.theme.fcbarcelona.R;
import com.bralerix.inputmethod.keyboard.ui.common.UiEvent;
import com.bralerix.inputmethod.keyboard.ui.page.PageStack;
import com.bralerix.inputmethod.keyboard.ui.page.PageType;
import com.bralerix.inputmethod.keyboard.ui.page.TransientToast;
import com.bralerix.inputmethod.keyboard.ui.page.base.BaseBoard;
import com.bralerix.inputmethod.keyboard.ui.view.keyboard.InputRootView;

import org.greenrobot.eventbus.EventBus;

public class KeyboardViewManager implements KeyboardLifecycle {
    private Context context;
    private InputRootView rootView;
    private PageStack boardStack, extraStack, popupStack, floatStack;
    private TransientToast toast;

    @Override
    public void attachContext(Context context) {
        // Views inflated from this wrapper take their attributes from KeyboardTheme_WIND, and
        // getContext hands the same wrapped context out.
        this.context = new ContextThemeWrapper(context, R.style.KeyboardTheme_WIND);
        // Inflated with no parent; the four PageStacks below add and remove page views inside its
        // containers.
        this.rootView = (InputRootView) LayoutInflater.from(this.context).inflate(
                R.layout.kika_root_view, null);
        boardStack = new PageStack(rootView.getKeyboardContainer());
        extraStack = new PageStack(rootView.getExtendContainer());
        floatStack = new PageStack(rootView.getFloatContainer());
        popupStack = new PageStack(rootView.getPopContainer());
        toast = new TransientToast();
        // The input board is the bottom page of the board stack, so it is the page that popToRoot
        // keeps.
        boardStack.pushPage(PageType.BOARD_INPUT, null);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Every stack is emptied here, including the root input board, and cached single-instance
        // pages are destroyed.
        clearAllStacks();
    }

    @Override
    public void setInputView(View inputView) {
    }

    @Override
    public void onStartInput(EditorInfo attribute, boolean restarting) {
        // Posts two events on the default EventBus, a keyboard refresh and then a function-menu
        // hide carrying false; subscribers are not shown here.
        EventBus.getDefault().post(new UiEvent(UiEvent.UiEventType.KEYBOARD_REFRESH));
        EventBus.getDefault()
                .post(new UiEvent(UiEvent.UiEventType.FUNCTION_MENU_HIDE, Boolean.valueOf(false)));
    }

    public void popPage(PageType pageType) {
        // A null boardStack means attachContext has not run; all four stacks are set together
        // there, so checking one of them covers the rest.
        if (boardStack == null) return;
        PageStack targetStack;
        // The stack is chosen by the page's layer, not by its name: POPUP_FUNCTION_EMOJI has layer
        // FLOAT, so it goes to floatStack. Any other layer returns without popping.
        switch (pageType.getLayer()) {
            case FLOAT:
                targetStack = floatStack;
                break;
            case BOARD:
                targetStack = boardStack;
                break;
            case EXTRA:
                targetStack = extraStack;
                break;
            case POPUP:
                targetStack = popupStack;
                break;
            default:
                return;
        }
        // PageStack ignores this unless a page of this type is on top of that stack.
        targetStack.popPage(pageType);
    }

    public void pushPage(PageType pageType, Intent intent) {
        if (boardStack == null) return;
        PageStack targetStack;
        switch (pageType.getLayer()) {
            case FLOAT:
                targetStack = floatStack;
                break;
            case BOARD:
                targetStack = boardStack;
                break;
            case EXTRA:
                targetStack = extraStack;
                break;
            case POPUP:
                targetStack = popupStack;
                break;
            default:
                return;
        }
        // If this type is single-instance and already on top, PageStack leaves the stack
        // unchanged.
        targetStack.pushPage(pageType, intent);
    }

    public void showToast(String message, int duration) {
        // A duration of 1 maps to LENGTH_LONG, and any other value, including 0, maps to
        // LENGTH_SHORT; this uses the platform Toast, not the TransientToast field.
        Toast result = Toast.makeText(context, message, duration == 1 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        result.show();
    }

    @Override
    public void setWindowShown(boolean shownIC) {

    }

    public <T extends BaseBoard> T getBoard(PageType pageType) {
        // Returns null before attachContext, just as it does when no page of this type is on the
        // chosen stack.
        if (boardStack == null) return null;
        PageStack targetStack;
        switch (pageType.getLayer()) {
            case FLOAT:
                targetStack = floatStack;
                break;
            case EXTRA:
                targetStack = extraStack;
                break;
            case POPUP:
                targetStack = popupStack;
                break;
            // Unlike pushPage and popPage, a layer that matches no case falls back to the board
            // stack here.
            case BOARD:
            default:
                targetStack = boardStack;
        }
        // findPage searches the whole stack, not just its top, so a hidden page under the top can
        // be returned.
        return targetStack.findPage(pageType);
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onFinishInput(EditorInfo attribute, boolean restarting) {

    }

    @Override
    public void refresh() {
        // Pops the board stack back to its bottom page, which shows that page again if anything
        // was popped. It then destroys every page on the other three stacks and removes the toast
        // view; reset does the same.
        if (boardStack == null) return;
        boardStack.popToRoot();
        extraStack.clearAll();
        popupStack.clearAll();
        floatStack.clearAll();
        toast.cancel();
    }


    /**
     * This calls activateTop; the extra stack is not touched.
     */
    @Override
    public void onActivate() {
        if (popupStack != null) {
            popupStack.activateTop();
        }
        if (boardStack != null) {
            boardStack.activateTop();
        }
        if (floatStack != null) {
            floatStack.activateTop();
        }
    }

    @Override
    public void onHide() {

    }

    @Override
    public void onLowMemory() {
        // Low memory empties every stack, so even the root input board is gone until a page is
        // pushed again.
        clearAllStacks();
    }

    /**
     * The extra stack is skipped here, matching onActivate and hasVisiblePage.
     */
    @Override
    public void onPause() {
        if (popupStack != null) {
            popupStack.deactivateTop();
        }
        if (boardStack != null) {
            boardStack.deactivateTop();
        }
        if (floatStack != null) {
            floatStack.deactivateTop();
        }
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd, int candidatesStart, int candidatesEnd) {
        //do nothing
    }

    @Override
    public void release() {

    }

    public InputRootView getInputRootView() {
        return rootView;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Unlike refresh, this also destroys the board root and every cached single-instance page, so
     * the next push of any type creates a new page.
     */
    private void clearAllStacks() {
        if (boardStack != null) {
            boardStack.clearAll();
            popupStack.clearAll();
            extraStack.clearAll();
            floatStack.clearAll();
            toast.cancel();
        }
    }

    /**
     * Has the same steps as refresh, but is reached through this class rather than through
     * KeyboardLifecycle.
     */
    public void reset() {
        if (boardStack != null) {
            boardStack.popToRoot();
            extraStack.clearAll();
            popupStack.clearAll();
            floatStack.clearAll();
            toast.cancel();
        }
    }

    /**
     * Only the top page of each stack is checked; returns true as soon as one of them reports
     * isShown, and false before attachContext.
     */
    public boolean hasVisiblePage() {
        if (popupStack != null) {
            if (popupStack.isPageShowing()) {
                return true;
            }
        }
        if (boardStack != null) {
            if (boardStack.isPageShowing()) {
                return true;
            }
        }
        if (floatStack != null) {
            if (floatStack.isPageShowing()) {
                return true;
            }
        }
        return false;
    }

}
