/*
 * Gives EventBus a prebuilt table that maps each subscriber class to its handler methods, so
 * registering a keyboard view, board, popup or activity does not need a reflection scan of its
 * methods. The static block fills a HashMap once, when the class loads. getSubscriberInfo is then
 * a plain lookup that EventBus calls for each class it registers. In every entry shown, the class
 * has one handler named onMessageEvent that takes a UiEvent and is delivered on the main thread.
 */
package com.bralerix.eventbus;

import com.bralerix.inputmethod.keyboard.event.KeyboardEventReceiver;
import com.bralerix.inputmethod.keyboard.ui.component.UiEventHandler;
import com.bralerix.inputmethod.keyboard.ui.binding.board.BackgroundBinder;
import com.bralerix.inputmethod.keyboard.ui.binding.fun.bottom.FunTabButton;
import com.bralerix.inputmethod.keyboard.ui.binding.fun.category.EmojiTabItem;
import com.bralerix.inputmethod.keyboard.ui.binding.fun.category.TextItem;
import com.bralerix.inputmethod.keyboard.ui.binding.extra.GameItem;
import com.bralerix.inputmethod.keyboard.ui.input.KeyPreviewPopup;
import com.bralerix.inputmethod.keyboard.ui.input.KeyRepeatHandler;
import com.bralerix.inputmethod.keyboard.ui.input.KeyboardInputHandler;
import com.bralerix.inputmethod.keyboard.ui.module.input.InputKeyListener;
import com.bralerix.inputmethod.keyboard.ui.input.InputOptionsDialog;
import com.bralerix.inputmethod.keyboard.ui.module.popup.PopupMenuView;
import com.bralerix.inputmethod.keyboard.ui.module.popup.PopupPanel;
import com.bralerix.inputmethod.keyboard.ui.module.popup.PopupSettings;
import com.bralerix.inputmethod.keyboard.ui.module.popup.PopupView;
import com.bralerix.inputmethod.keyboard.ui.function.WallpaperEntryPopup;
import com.bralerix.inputmethod.keyboard.ui.presenter.gallery.GalleryPopup;
import com.bralerix.inputmethod.keyboard.ui.common.UiEvent;
import com.bralerix.inputmethod.keyboard.ui.view.function.FunctionStripView;
import com.bralerix.inputmethod.keyboard.ui.view.function.FunctionWordView;
import com.bralerix.inputmethod.keyboard.ui.board.BgAlbumBoard;
import com.bralerix.inputmethod.keyboard.ui.board.OptionBoard;
import com.bralerix.ui.activity.BgAlbumChooseActivity;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class EventBusIndex implements SubscriberInfoIndex {
    /**
     * Keyed by subscriber class. A class appears at most once, because putIndex overwrites any
     * earlier entry for the same class, and the order of entries has no effect.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        // Filled only in this static block and never changed afterwards, so every lookup after
        // class loading sees the same entries.
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // Each entry names the subscriber class, sets the shouldCheckSuperclass flag to true, and
        // lists its handler by name and event type. The name string must match a method really
        // declared in that class with a UiEvent parameter; EventBus resolves it by name when the
        // class registers, and throws if no such method exists.
        putIndex(new SimpleSubscriberInfo(WallpaperEntryPopup.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessageEvent", UiEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(FunTabButton.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessageEvent", UiEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(InputKeyListener.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessageEvent", UiEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(FunctionWordView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessageEvent", UiEvent.class, ThreadMode.MAIN),
        }));

        // ThreadMode.MAIN makes EventBus call the handler directly when the UiEvent is posted on
        // the main thread; when it is posted from another thread, the call is queued to the main
        // thread. That lets these handlers touch views.
        putIndex(new SimpleSubscriberInfo(UiEventHandler.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessageEvent", UiEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(PopupMenuView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessageEvent", UiEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(InputOptionsDialog.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessageEvent", UiEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(PopupSettings.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessageEvent", UiEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(OptionBoard.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessageEvent", UiEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(GalleryPopup.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessageEvent", UiEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(PopupPanel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessageEvent", UiEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(FunctionStripView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessageEvent", UiEvent.class, ThreadMode.MAIN),
        }));

        // Key-repeat and input handlers receive UiEvents the same way as the views, so any event a
        // background thread posts still reaches them on the UI thread.
        putIndex(new SimpleSubscriberInfo(KeyRepeatHandler.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessageEvent", UiEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(KeyboardInputHandler.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessageEvent", UiEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(KeyPreviewPopup.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessageEvent", UiEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(TextItem.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessageEvent", UiEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(GameItem.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessageEvent", UiEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(PopupView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessageEvent", UiEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(BackgroundBinder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessageEvent", UiEvent.class, ThreadMode.MAIN),
        }));

        // Activities and keyboard components share one table. Any class that registers with the
        // default bus is looked up here first, whatever kind of object it is.
        putIndex(new SimpleSubscriberInfo(BgAlbumChooseActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessageEvent", UiEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(KeyboardEventReceiver.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessageEvent", UiEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(EmojiTabItem.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessageEvent", UiEvent.class, ThreadMode.MAIN),
        }));

        // A new subscriber class that gets no entry here is still found, through EventBus's
        // reflection fallback. Changing a handler's name or parameter type also requires changing
        // its entry.
        putIndex(new SimpleSubscriberInfo(BgAlbumBoard.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessageEvent", UiEvent.class, ThreadMode.MAIN),
        }));

    }

    /**
     * Derives the key from the info itself, so an entry cannot be filed under a class other than
     * the one it describes.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Returns null when the class has no entry. EventBus treats null as "not indexed" and
        // falls back to scanning that class by reflection.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
