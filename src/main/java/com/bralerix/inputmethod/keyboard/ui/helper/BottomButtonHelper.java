package com.bralerix.inputmethod.keyboard.ui.helper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.bralerix.IMEApplication;
import com.bralerix.inputmethod.keyboard.emoji.FunKeyItem;
import com.bralerix.inputmethod.keyboard.service.loader.ServiceManager;
import com.bralerix.inputmethod.keyboard.service.loader.ServiceType;
import com.bralerix.inputmethod.keyboard.settings.EmojiKeyboardLoader;
import com.bralerix.inputmethod.keyboard.ui.binding.ViewBinder;
import com.bralerix.inputmethod.keyboard.ui.binding.fun.bottom.FunTabButton;
import com.bralerix.inputmethod.keyboard.ui.binding.fun.category.CategoryItem;
import com.bralerix.inputmethod.keyboard.ui.binding.fun.category.EmojiTabItem;
import com.bralerix.inputmethod.keyboard.ui.binding.fun.category.TextItem;
import com.bralerix.inputmethod.keyboard.ui.model.fun.FunCategoryModel;
import com.bralerix.inputmethod.keyboard.ui.model.fun.FunContentModel;
import com.bralerix.inputmethod.keyboard.ui.model.fun.FunModel;
import com.nordara.keyboard.theme.fcbarcelona.R;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The buttons and tabs of the fun board: the fun types on its bottom bar, their content models,
 * the category tabs, and the icons of its buttons, drawn in one colour normally and another when
 * selected or pressed.
 */
public class BottomButtonHelper {

    /** The fun types of the bottom bar, in order. */
    public static List<FunModel> getDefaultItems() {
        // The list's order is the bar's button order. Each call builds a new list, so a caller may
        // change it.
        List<FunModel> items = new ArrayList<>();
        items.add(new FunModel(FunModel.FunType.FUN_TYPE_EMOJI, R.drawable.emoji_tab_people));
        items.add(new FunModel(FunModel.FunType.FUN_TYPE_GIF, R.drawable.fun_tab_gif));
        items.add(new FunModel(FunModel.FunType.FUN_TYPE_STICKER, R.drawable.fun_tab_sticker));
        return items;
    }

    public static Map<FunModel.FunType, FunContentModel> getModelsByType() {
        // Keyed by enum, so iteration follows FunType order. A type repeated in getDefaultItems
        // would keep only its last model. Each call creates new content models.
        Map<FunModel.FunType, FunContentModel> models = new EnumMap<>(FunModel.FunType.class);
        for (FunModel item : getDefaultItems()) {
            models.put(item.type, item.createContentModel());
        }
        return models;
    }

    /** The emoji grid's column count. */
    public static int getCurrentStyle() {
        // Read from the application's resources rather than a caller's context, so the application
        // instance must already exist.
        return IMEApplication.getInstance().getResources().getInteger(R.integer.fun_emoji_column_count);
    }

    /** The emoji key of the code, as the emoji loader makes the emoji board's keys. */
    public static FunKeyItem createFunKey(Resources res, Context packageContext, String code, int textStyle, int categoryId) {
        return ServiceManager.<EmojiKeyboardLoader>get(ServiceType.SERVICE_EMOJI).createKey(res, packageContext, code, textStyle, categoryId);
    }

    public static View createItemView(FunModel model, Context context) {
        ImageButton button = new ImageButton(context);
        button.setId(R.id.fun_bottom_image);
        button.setBackgroundResource(R.color.transparent);
        // The width is twice the bar height, so a 48 px bar gives a 96 px button. The height fills
        // the bar.
        button.setLayoutParams(new LinearLayout.LayoutParams(
                context.getResources().getDimensionPixelSize(R.dimen.emoji_bottom_bar_height) * 2,
                LinearLayout.LayoutParams.MATCH_PARENT));
        setupButton(context, button, model.iconRes,
                context.getResources().getColor(R.color.emoji_tab_item_normal_color),
                context.getResources().getColor(R.color.emoji_tab_item_select_color));
        return button;
    }

    public static ViewBinder createItemBinder(View view, FunModel model) {
        // Refreshed once here so the tab button binds the model before it is attached.
        ViewBinder binder = new ViewBinder(view).bind(new FunTabButton(model.type));
        binder.refresh(model);
        return binder;
    }

    /** A category's tab: its icon or its name, as the category is presented. */
    public static View createFunTabView(Context context, FunCategoryModel category) {
        FrameLayout tab = new FrameLayout(context);
        // Only TEXT gets a text tab. EMOJI_IMAGE, and any type added later, gets the emoji icon
        // tab.
        CategoryItem item = category.getCategoryType() == FunCategoryModel.PresentType.TEXT
                ? new TextItem() : new EmojiTabItem();
        new ViewBinder(tab).bind(item).refresh(category);
        return tab;
    }

    /** The icon in normalColor, and in selectColor while the button is selected or pressed. */
    public static void setupButton(Context context, ImageButton button, int res, int normalColor, int selectColor) {
        StateListDrawable icon = new StateListDrawable();
        // A StateListDrawable uses the first state set that matches. Selected and pressed must
        // come before the empty set, which matches every state.
        icon.addState(new int[]{android.R.attr.state_selected}, tinted(context, res, selectColor));
        icon.addState(new int[]{android.R.attr.state_pressed}, tinted(context, res, selectColor));
        icon.addState(new int[0], tinted(context, res, normalColor));
        button.setImageDrawable(icon);
    }

    /** A board's button in the emoji board's colours (the album board's back button). */
    public static void setupButton(Context context, ImageButton button, int res) {
        setIcon(context, button, res);
    }

    public static void setIcon(Context context, ImageButton button, int res) {
        setupButton(context, button, res, context.getResources().getColor(R.color.emoji_tab_item_normal_color),
                context.getResources().getColor(R.color.emoji_tab_item_select_color));
    }

    /** The drawable's colours multiplied by the colour resource's. */
    public static Drawable getTintedDrawable(Context context, int res, int colorRes) {
        return tinted(context, res, context.getResources().getColor(colorRes));
    }

    /** The drawable's colours multiplied by the colour. */
    private static Drawable tinted(Context context, int res, int color) {
        // mutate() gives this drawable its own state, so the colour filter does not tint other
        // drawables loaded from the same resource. Each state gets its own copy.
        Drawable drawable = ContextCompat.getDrawable(context, res).mutate();
        // MULTIPLY scales each channel: a white icon pixel becomes the colour, and transparent
        // pixels stay transparent.
        drawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        return drawable;
    }
}
