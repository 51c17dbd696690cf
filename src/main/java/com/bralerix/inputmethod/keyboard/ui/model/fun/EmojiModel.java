package com.bralerix.inputmethod.keyboard.ui.model.fun;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.inputmethod.latin.utils.CodePointUtils;
import com.bralerix.inputmethod.keyboard.emoji.EmojiTable;
import com.bralerix.inputmethod.keyboard.emoji.FunKeyItem;
import com.bralerix.inputmethod.keyboard.service.loader.ServiceManager;
import com.bralerix.inputmethod.keyboard.service.loader.ServiceType;
import com.bralerix.inputmethod.keyboard.settings.EmojiKeyboardLoader;
import com.bralerix.inputmethod.keyboard.settings.KeyboardSettings;
import com.bralerix.inputmethod.keyboard.ui.helper.KeyboardAccess;
import com.bralerix.inputmethod.keyboard.ui.load.FunLoadCallback;
import com.bralerix.inputmethod.keyboard.ui.load.LoadCallback;
import com.bralerix.inputmethod.keyboard.ui.view.keyboard.KeyboardView;
import com.bralerix.util.DeviceInfoText;
import com.nordara.keyboard.theme.fcbarcelona.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The emoji content, from the emoji loader (SERVICE_EMOJI): its categories, with the recent emoji
 * first. A tap types the emoji, in the skin tone chosen for it, and makes it the most recent; a
 * long press on an emoji that takes skin tones offers them.
 */
public class EmojiModel extends FunContentModel implements EmojiKeyboardLoader.LoadListener {
    /**
     * Index 0 means no tone: the popup's first choice shows the plain emoji and stores 0.
     */
    private static final int[] SKIN_TONES = {0, 0x1F3FB, 0x1F3FC, 0x1F3FD, 0x1F3FE, 0x1F3FF};

    /** Whether the emoji are drawn by the system's emoji font, as text (the "System" style). */
    public static boolean isUsingEmojiFont;
    /** Whether that font has the newer emoji, skin tones included. */
    public static boolean isFontStyleEmoji;

    private final FunLoadCallback eventSender = new FunLoadCallback();
    private OnFetchCategoriesFinishListener categoriesListener;
    /**
     * Starts empty, so a page fetched before the first load finishes is answered as empty.
     */
    private Map<String, List<FunKeyItem>> keysByCategory = new HashMap<>();

    private final FunItemModel.OnItemClickListener clickListener = new FunItemModel.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position, FunItemModel model) {
            eventSender.reportItem(model);
            type((FunKeyItem) model.dataItem);
        }

        @Override
        public boolean onItemLongClick(View view, int position, FunItemModel model) {
            // Here the icon id is an index into EmojiTable.KEYS. When it is out of range, the long
            // press is not taken and no tones show.
            int index = ((FunKeyItem) model.dataItem).getIconResId();
            if (index < 0 || index >= EmojiTable.KEYS.length) {
                return false;
            }
            showSkinTones(view, (FunKeyItem) model.dataItem, EmojiTable.KEYS[index]);
            return true;
        }
    };

    private static EmojiKeyboardLoader loader() {
        return ServiceManager.get(ServiceType.SERVICE_EMOJI);
    }

    /** The emoji as it is typed: its text, then the skin tone chosen for it. */
    public static String getText(FunKeyItem key) {
        String text = EmojiKeyboardLoader.getLabel(key);
        int index = key.getIconResId();
        if (index > -1 && index < EmojiTable.KEYS.length) {
            int tone = KeyboardSettings.getEmojiMaskKeys(EmojiTable.KEYS[index]);
            // 127994 is one below SKIN_TONES[1] (0x1F3FB = 127995). A stored 0 adds nothing, and
            // each of the five tones is appended after the label.
            if (tone > 127994) {
                text += CodePointUtils.fromCodePoint(tone);
            }
        }
        return text;
    }

    private static void type(FunKeyItem key) {
        KeyboardView keyboardView = KeyboardAccess.getKeyboardView();
        // Without a keyboard view nothing is typed, yet the key still becomes recent.
        if (keyboardView != null) {
            keyboardView.getActionListener().onTextInput(getText(key));
        }
        loader().addRecent(key);
    }

    /** The emoji in each tone over the pressed one; the chosen tone is kept for it and typed. */
    private static void showSkinTones(final View anchor, final FunKeyItem key, final int code) {
        Context context = anchor.getContext();
        LinearLayout tones = new LinearLayout(context);
        tones.setBackgroundResource(R.color.whats_app_background_primary_color);
        // Focusable, so the popup takes key input, back included, while shown.
        final PopupWindow popup = new PopupWindow(tones, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        for (final int tone : SKIN_TONES) {
            TextView view = new TextView(context);
            // Tone 0 shows the label alone.
            view.setText(EmojiKeyboardLoader.getLabel(key) + (tone == 0 ? "" : CodePointUtils.fromCodePoint(tone)));
            view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
            view.setPadding(anchor.getPaddingLeft(), 0, anchor.getPaddingRight(), 0);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tone is stored before type runs, so getText appends the newly chosen
                    // one.
                    KeyboardSettings.setEmojiMaskKeys(code, tone);
                    popup.dismiss();
                    type(key);
                    // Binds the grid's cells again, but only when the anchor sits directly in a
                    // RecyclerView.
                    if (anchor.getParent() instanceof RecyclerView) {
                        ((RecyclerView) anchor.getParent()).getAdapter().notifyDataSetChanged();
                    }
                }
            });
            tones.addView(view);
        }
        // A drop-down opens below the anchor. An offset of -2 × height lifts the popup's top one
        // anchor height above the anchor's top, so a 60 px cell gives -120.
        popup.showAsDropDown(anchor, 0, -2 * anchor.getHeight());
    }

    @Override
    public void fetchCategories(OnFetchCategoriesFinishListener listener) {
        // Both flags are static and read again at every fetch, so a style change shows on the next
        // fetch for every EmojiModel.
        isUsingEmojiFont = KeyboardSettings.isSystemStyle(
                ServiceManager.<KeyboardSettings>get(ServiceType.SERVICE_SETTING).getEmojiStyle());
        isFontStyleEmoji = DeviceInfoText.supportsNewEmojiCategories();
        // Kept until onLoadFinish answers it or cancelFetchCategories drops it.
        categoriesListener = listener;
        loader().setListener(this);
    }

    /** Each fetch is answered once; a reload's keys reach the pages when they fetch again. */
    @Override
    public void onLoadFinish(List<FunCategoryModel> categories, Map<String, List<FunKeyItem>> keys) {
        // Keys are replaced even when no fetch is waiting, so later fetchItems calls see the
        // newest load.
        keysByCategory = keys;
        OnFetchCategoriesFinishListener listener = categoriesListener;
        // Cleared before the call, so a fetch the listener starts from inside it keeps its own
        // listener.
        categoriesListener = null;
        if (listener != null) {
            listener.onFetchCategoryFinish(categories);
        }
    }

    @Override
    public void cancelFetchCategories() {
        // Later loads still store their keys; they just answer no one.
        categoriesListener = null;
    }

    @Override
    public void fetchItems(FunCategoryModel model, OnItemFetchedListener listener) {
        // The recent page comes from the loader's recents, not from the stored keys.
        if ("recent".equals(model.getKey())) {
            fetchRecentData(model, listener);
        } else {
            // An unknown key gives null, which showKeys answers as empty.
            showKeys(model, keysByCategory.get(model.getKey()), listener);
        }
    }

    @Override
    public void cancelFetchItems() {
    }

    @Override
    public void fetchRecentData(FunCategoryModel model, OnItemFetchedListener listener) {
        showKeys(model, loader().getRecentKeys(), listener);
    }

    /** Emoji with an icon show it (3); the others are text (4). */
    private void showKeys(FunCategoryModel model, List<FunKeyItem> keys, OnItemFetchedListener listener) {
        // No keys is never an error here: null and empty both answer onResultEmpty.
        if (keys == null || keys.isEmpty()) {
            listener.onResultEmpty();
            return;
        }
        List<FunItemModel> items = new ArrayList<>();
        for (FunKeyItem key : keys) {
            // With the system emoji font, every key is drawn as text.
            FunItemModel item = new FunItemModel(model, key, isUsingEmojiFont || key.isTextEmoji() ? 4 : 3);
            item.setOnItemClickListener(clickListener);
            items.add(item);
        }
        listener.onFetchFinish(items);
    }

    @Override
    public LoadCallback getEventSender() {
        return eventSender;
    }
}
