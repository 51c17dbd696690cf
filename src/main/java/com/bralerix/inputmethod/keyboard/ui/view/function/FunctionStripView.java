package com.bralerix.inputmethod.keyboard.ui.view.function;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralerix.analytics.AnalyticsTracker;
import com.bralerix.inputmethod.keyboard.ui.binding.ItemBinder;
import com.bralerix.inputmethod.keyboard.ui.binding.ViewBinder;
import com.bralerix.inputmethod.keyboard.ui.common.UiEvent;
import com.bralerix.inputmethod.keyboard.ui.function.BgAlbumItem;
import com.bralerix.inputmethod.keyboard.ui.function.CloseItem;
import com.bralerix.inputmethod.keyboard.ui.function.FacebookItem;
import com.bralerix.inputmethod.keyboard.ui.function.FunctionEmojiPopup;
import com.bralerix.inputmethod.keyboard.ui.function.GalleryItem;
import com.bralerix.inputmethod.keyboard.ui.function.GameItem;
import com.bralerix.inputmethod.keyboard.ui.function.InstagramItem;
import com.bralerix.inputmethod.keyboard.ui.function.MenuSwitchItem;
import com.bralerix.inputmethod.keyboard.ui.function.NextBackgroundItem;
import com.bralerix.inputmethod.keyboard.ui.function.OptionRotateBinder;
import com.bralerix.inputmethod.keyboard.ui.function.PasteItem;
import com.bralerix.inputmethod.keyboard.ui.function.ThemeShortcutItem;
import com.bralerix.inputmethod.keyboard.ui.function.VoiceItem;
import com.bralerix.inputmethod.keyboard.ui.function.WallpaperEntryPopup;
import com.bralerix.inputmethod.keyboard.ui.helper.MenuAnimationConfig;
import com.bralerix.inputmethod.keyboard.ui.model.EntryModel;
import com.bralerix.inputmethod.keyboard.ui.model.FunctionEmojiModel;
import com.nordara.keyboard.theme.fcbarcelona.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The strip above the keys, where the function items show: the menu switch and the menu it slides
 * in (gallery, background album, themes, voice, Facebook, Instagram, games, close), the player
 * emojis, the next background, wallpaper and option entries, and a chip that offers the text
 * just copied for pasting. Each text copied while the strip is on screen goes to the clipboard
 * history too. The items are bound while the strip is attached to its window.
 */
public class FunctionStripView extends FrameLayout implements ClipboardManager.OnPrimaryClipChangedListener {
    private final List<ViewBinder> binders = new ArrayList<>();
    private final View pasteView;
    private PasteItem pasteItem;

    public FunctionStripView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.function_strip, this);
        pasteView = findViewById(R.id.function_paste);
        // Each player's emoji shows his drawable over his name; its code is the name's suffix.
        ViewGroup emojis = (ViewGroup) findViewById(R.id.function_emoji_container);
        for (int i = 0; i < FunctionEmojiModel.PLAYERS.length; i++) {
            String name = FunctionEmojiModel.PLAYERS[i];
            FunctionEmojiModel model = new FunctionEmojiModel(name, i, name.substring(name.indexOf('_') + 1),
                    getResources().getIdentifier(name, "drawable", context.getPackageName()));
            View item = inflate(context, R.layout.function_emoji_item, null);
            ((ImageView) item.findViewById(R.id.function_emoji)).setImageResource(model.resourceId);
            ((TextView) item.findViewById(R.id.function_emoji_name)).setText(name.substring(0, name.indexOf('_')));
            item.setTag(model);
            emojis.addView(item, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    /**
     * The suggestion words the input board puts in the strip show between the menu switch and the
     * entries, under the paste chip and the menu.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View words = findViewById(R.id.function_word_view);
        if (words != null) {
            removeView(words);
            ((ViewGroup) findViewById(R.id.function_emoji_container)).addView(words,
                    new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    private void bind(View view, ItemBinder item, Object data) {
        ViewBinder binder = new ViewBinder(view);
        binder.bind(item).refresh(data);
        binders.add(binder);
    }

    private void bindEntry(int id, ItemBinder item, int icon, Object arg) {
        bind(findViewById(id), item, new EntryModel(icon, arg));
    }

    private ClipboardManager getClipboard() {
        return (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The closed menu waits beside the strip, as far out as all its items are wide.
        MenuAnimationConfig.scale = ((ViewGroup) findViewById(R.id.menu_root)).getChildCount();
        bindEntry(R.id.function_menu_gallery, new GalleryItem(), R.drawable.ic_function_gallery, 0);
        bindEntry(R.id.function_menu_bg_album, new BgAlbumItem(), R.drawable.ic_function_bg_album, null);
        bindEntry(R.id.function_menu_theme, new ThemeShortcutItem(), R.drawable.ic_function_theme, null);
        bindEntry(R.id.function_menu_voice, new VoiceItem(), R.drawable.ic_voice_input_mic, null);
        bindEntry(R.id.function_menu_facebook, new FacebookItem(), R.drawable.ic_function_facebook, null);
        bindEntry(R.id.function_menu_instagram, new InstagramItem(), R.drawable.ic_function_instagram, null);
        bindEntry(R.id.function_menu_game, new GameItem(), R.drawable.ic_function_game, null);
        bindEntry(R.id.function_menu_close, new CloseItem(), R.drawable.ic_function_close, null);
        bind(findViewById(R.id.menu_cycle_theme), new NextBackgroundItem(), null);
        bindEntry(R.id.function_wallpaper_entry, new WallpaperEntryPopup(), R.drawable.ic_function_wallpaper, null);
        bind(findViewById(R.id.function_option), new OptionRotateBinder(), null);
        pasteItem = new PasteItem();
        bindEntry(R.id.function_paste, pasteItem, 0, null);
        bind(this, new MenuSwitchItem(), new EntryModel(R.drawable.ic_menu_ip));
        ViewGroup emojis = (ViewGroup) findViewById(R.id.function_emoji_container);
        for (int i = 0; i < FunctionEmojiModel.PLAYERS.length; i++) {
            bind(emojis.getChildAt(i), new FunctionEmojiPopup(), emojis.getChildAt(i).getTag());
        }
        getClipboard().addPrimaryClipChangedListener(this);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        getClipboard().removePrimaryClipChangedListener(this);
        for (ViewBinder binder : binders) {
            binder.unbind();
        }
        binders.clear();
        super.onDetachedFromWindow();
    }

    @Override
    public void onPrimaryClipChanged() {
        ClipData clip = getClipboard().getPrimaryClip();
        CharSequence text = clip == null || clip.getItemCount() == 0 ? null
                : clip.getItemAt(0).coerceToText(getContext());
        if (TextUtils.isEmpty(text)) {
            return;
        }
        AnalyticsTracker.getInstance().addClipboardItem(text.toString());
        pasteItem.setPastedText(text.toString());
        pasteView.setVisibility(View.VISIBLE);
    }

    /** The chip's text was pasted: the chip goes. */
    public void onPasteDone() {
        pasteView.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UiEvent event) {
        if (event.type == UiEvent.UiEventType.FUNCTION_SWITCH_EMPTY) {
            onPasteDone();
        }
    }
}
