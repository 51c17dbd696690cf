/*
 * Menu entry with a label, an icon, a red dot and a click callback. Each setter stores its value,
 * and once createView has inflated the row it also pushes the value into the views, so values set
 * before inflation are applied at that point. createView wraps the ActionClickListener in an
 * ItemClickListener, which getClickListener returns. On each show, an optional VisibilityCondition
 * decides whether the red dot is visible.
 */
package com.bralerix.inputmethod.keyboard.ui.option.menu2;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.nordara.keyboard.theme.fcbarcelona.R;
import com.bralerix.IMEApplication;

public class ActionMenuItem extends BaseMenuItem {

    protected String text;
    protected int iconRes;
    protected Drawable icon;
    protected ItemClickListener clickListener;
    protected ActionClickListener clickListenerCallback;
    protected VisibilityCondition condition;
    protected ImageView iconView;

    private ImageView redDotView;
    private boolean redDotVisible = false;

    @Override
    public View createView(LayoutInflater inflater) {
        super.createView(inflater);
        // The row is inflated without a parent; whoever calls createView attaches the returned
        // view.
        itemView = inflater.inflate(R.layout.layout_menu_item, null);
        setText(text);

        // A positive resource id wins; otherwise the stored drawable is used. For example, the
        // builder's default of -1 leads here to setIcon with whatever icon field is set.
        if (iconRes > 0) {
            setIconRes(iconRes);
        } else {
            setIcon(icon);
        }
        redDotView = itemView.findViewById(R.id.menu_red_point);
        // Applies the flag that setRedDotVisible stored before inflation.
        updateRedDot(redDotVisible);

        // Built anew on each inflation, it reads clickListenerCallback at click time, so
        // setClickListener can still change the target later. getClickListener returns null until
        // createView has run.
        clickListener = new ItemClickListener() {
            @Override
            public void onItemClick(MenuItem item) {
                if (clickListenerCallback != null) {
                    clickListenerCallback.onClick(ActionMenuItem.this);
                }
            }
        };

        return itemView;
    }

    @Override
    public void show() {
        super.show();
        // When a condition is set, it decides the red dot on every show and overrides the stored
        // flag. With no condition, the last flag stays.
        if (condition != null) {
            redDotView.setVisibility(condition.isVisible() ? View.VISIBLE : View.GONE);
        }
    }

    public void setIconRes(int resId) {
        this.iconRes = resId;
        // Before createView the id is only stored, and createView applies it later.
        if (itemView == null) {
            return;
        }
        iconView = itemView.findViewById(R.id.image);
        iconView.setImageResource(resId);

        // Resource icons are multiplied with the theme message color; the drawable path in setIcon
        // applies no tint.
        Context context = IMEApplication.getContext();
        int color = ContextCompat.getColor(context, R.color.whats_app_msg_color);
        iconView.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
        if (itemView == null) {
            return;
        }
        iconView = itemView.findViewById(R.id.image);
        iconView.setImageDrawable(icon);
    }

    public void setClickListener(ActionClickListener clickListener) {
        this.clickListenerCallback = clickListener;
    }

    public void setCondition(VisibilityCondition condition) {
        this.condition = condition;
    }

    public void setText(String text) {
        this.text = text;
        if (itemView == null) {
            return;
        }
        AppCompatTextView textView = itemView.findViewById(R.id.text);
        Context context = IMEApplication.getContext();
        int color = ContextCompat.getColor(context, R.color.whats_app_msg_color);
        textView.setTextColor(color);
        textView.setText(text);
    }

    /**
     * Only records the flag, which takes effect at the next createView. It does not touch any
     * view, unlike updateRedDot.
     */
    public void setRedDotVisible(boolean visible) {
        this.redDotVisible = visible;
    }

    /**
     * Needs createView to have run first, since it dereferences redDotView directly.
     */
    public void updateRedDot(boolean visible) {
        this.redDotVisible = visible;
        redDotView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public ItemClickListener getClickListener() {
        return clickListener;
    }

    @Override
    public String getText() {
        return text;
    }

    public interface VisibilityCondition {

        boolean isVisible();
    }

    public interface ActionClickListener {

        void onClick(ActionMenuItem item);
    }

}
