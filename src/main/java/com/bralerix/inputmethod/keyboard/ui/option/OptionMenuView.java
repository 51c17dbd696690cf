/*
 * A RelativeLayout that hosts the option menu: a grid of item cards, a pop container where item
 * panels open, a dismiss button, and a back button with a title that replace it while a panel is
 * open. setItems builds the adapter and grid layout. show installs that adapter and spins the
 * dismiss button. hide tells items to hide, drops the adapter, detaches panels and posts a UiEvent
 * on EventBus. PopViewGroup calls onItemSelected when a panel opens, which hides the grid and
 * shows back and title, and onDismiss restores the grid. setItems must run before show, since show
 * installs the adapter setItems creates.
 */
package com.bralerix.inputmethod.keyboard.ui.option;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.nordara.keyboard.theme.fcbarcelona.R;
import com.bralerix.inputmethod.keyboard.ime.KeyboardStatus;
import com.bralerix.inputmethod.keyboard.ui.common.UiEvent;
import com.bralerix.inputmethod.keyboard.ui.option.menu2.MenuItem;
import com.bralerix.inputmethod.keyboard.ui.option.pop.PopItem;
import com.bralerix.inputmethod.keyboard.ui.option.pop.PopViewGroup;
import com.bralerix.inputmethod.keyboard.ui.option.theme.OptionTheme;
import com.bralerix.widget.RatioFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OptionMenuView extends RelativeLayout implements View.OnClickListener, PopViewGroup.PopListener {
    /**
     * The panel container given by the creator; cards use its width and height to compute their
     * aspect ratio. It is set after init, so init cannot use it.
     */
    private View parentView;
    private RecyclerView recyclerView;
    /**
     * Menu items attach their panels here, and it reports openings and closings back through
     * PopListener.
     */
    protected PopViewGroup popContainer;

    private AppCompatImageView dismissButton;
    private AppCompatImageView backButton;
    private AppCompatTextView titleView;
    /**
     * Created by setItems, installed by show and removed by hide.
     */
    private CardAdapter adapter;

    private DefaultOptionPanel.Listener menuListener;

    /**
     * Created on the first show and reused afterwards.
     */
    private RotateAnimation rotateAnimation;

    protected LayoutInflater inflater;
    /**
     * The list from the last setItems; DefaultOptionPanel reads it directly to decide whether to
     * reuse this view.
     */
    protected List<MenuItem> items = new ArrayList<>();

    public OptionMenuView(Context context, ViewGroup parent) {
        super(context);
        init(context);
        parentView = parent;
    }

    private void init(Context context) {
        inflater = LayoutInflater.from(context);
        // The theme is applied to the given context before inflating, so the layout resolves its
        // theme attributes against it. This also changes the theme of that context itself.
        context.setTheme(R.style.AppTheme);
        inflater.inflate(R.layout.layout_menu_main, this);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        popContainer = (PopViewGroup) findViewById(R.id.pop_container);
        popContainer.setPopListener(this);

        View divider = findViewById(R.id.divider);
        Resources res = getResources();
        // One color tints the divider, both buttons (through a multiply filter) and the title.
        int color = res.getColor(R.color.whats_app_msg_color);
        divider.setBackgroundColor(color);

        dismissButton = (AppCompatImageView) findViewById(R.id.dismiss_btn);
        dismissButton.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        dismissButton.setOnClickListener(this);

        backButton = (AppCompatImageView) findViewById(R.id.back_btn);
        backButton.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        backButton.setOnClickListener(this);

        titleView = (AppCompatTextView) findViewById(R.id.title);
        titleView.setTextColor(color);
    }

    private void dismissPops() {
        for (int m = popContainer.getChildCount() - 1; m >= 0; m--) {
            View child = popContainer.getChildAt(m);
            // Only children tagged with a PopItem are detached; other children of the pop
            // container stay. Walking from the last child keeps removals from shifting the ones
            // still to visit.
            if (child.getTag() instanceof PopItem) {
                ((PopItem) child.getTag()).detach(popContainer);
            }
        }
    }

    /**
     * The adapter is installed again on each show because hide sets it to null.
     */
    public void show() {
        if (recyclerView != null) {
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setAdapter(adapter);
        }
        if (menuListener != null) {
            menuListener.onShown();
        }
        if (rotateAnimation == null) {
            // Rotates from -45 degrees to 0 around the button's center over 300 ms; fill-after
            // keeps the button at 0 once the animation ends.
            rotateAnimation = new RotateAnimation(-45f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(300);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setFillAfter(true);
        }
        // Clearing first makes a repeated show restart the spin from -45 degrees.
        dismissButton.clearAnimation();
        dismissButton.startAnimation(rotateAnimation);
    }

    @Override
    public void onItemSelected(String title) {
        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
        }
        if (dismissButton != null) {
            dismissButton.clearAnimation();
            dismissButton.setVisibility(View.GONE);
        }
        if (backButton != null) {
            backButton.setVisibility(View.VISIBLE);
        }
        if (titleView != null) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
    }

    public void setItems(ArrayList<MenuItem> items) {
        this.items = items;
        // Four columns in portrait and six in landscape. Orientation is read only here, so a
        // rotation takes effect only on the next setItems.
        int orientation = KeyboardStatus.getInstance().getOrientation();
        int col = 4;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            col = 6;
        }
        adapter = new CardAdapter(items, inflater, parentView);
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), col);
        // A wide item would fill a whole row. CardAdapter reports every item as TYPE_CARD, so each
        // takes one span; six items in portrait fill rows of 4 and 2.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                if (adapter.getItemViewType(i) == CardAdapter.TYPE_WIDE) {
                    return gridLayoutManager.getSpanCount();
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
    }

    public void hide() {
        // The listener hears of the hide before the items hide, the cards are dropped and the
        // panels are detached.
        if (menuListener != null) {
            menuListener.onHidden();
        }
        if (items != null) {
            for (int m = 0; m < items.size(); m++) {
                MenuItem item = items.get(m);
                item.hide();
            }
        }
        // Removing the adapter detaches the card views; the next show installs the same adapter
        // again, which binds each card anew.
        recyclerView.setAdapter(null);
        dismissPops();
        EventBus.getDefault().post(new UiEvent(UiEvent.UiEventType.FUNCTION_ANIM_OPTION));
    }

    @Override
    public void onDismiss() {
        if (recyclerView != null) {
            recyclerView.setVisibility(View.VISIBLE);
        }
        if (dismissButton != null) {
            dismissButton.clearAnimation();
            dismissButton.setVisibility(View.VISIBLE);
        }
        if (backButton != null) {
            backButton.setVisibility(View.GONE);
        }
        if (titleView != null) {
            titleView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    public ViewGroup getPopContainer() {
        return popContainer;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                // Back closes the open panels rather than the menu.
                dismissPops();
                break;
            case R.id.dismiss_btn:
                // Dismiss only tells the listener; the view does not hide itself here.
                if (menuListener != null) {
                    menuListener.onDismiss();
                }
                break;
        }
    }

    public void setMenuListener(DefaultOptionPanel.Listener menuListener) {
        this.menuListener = menuListener;
    }

    public void setTheme(OptionTheme theme) {}

    /**
     * Shows each MenuItem inside a card inflated from layout_card. The anchor view is passed to
     * every holder for sizing.
     */
    private static class CardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        static int TYPE_CARD = 0x1000;
        static int TYPE_WIDE = 0x1001;
        ArrayList<MenuItem> items;
        LayoutInflater inflater;
        View anchor;

        public CardAdapter(ArrayList<MenuItem> items, LayoutInflater inflater, View anchorView) {
            this.items = items;
            this.inflater = inflater;
            this.anchor = anchorView;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            return TYPE_CARD;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // onCreateViewHolder only creates CardViewHolder, so this cast holds.
            CardViewHolder cHolder = (CardViewHolder) holder;
            MenuItem item = items.get(position);
            cHolder.bind(item, inflater);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The card frame comes from the parent's inflater, while bind fills it using the
            // menu's inflater.
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View itemView = inflater.inflate(R.layout.layout_card, parent, false);
            return new CardViewHolder(itemView, anchor);
        }
    }

    private static class CardViewHolder extends RecyclerView.ViewHolder {
        View anchorView;

        CardViewHolder(View itemView, View anchor) {
            super(itemView);
            itemView.setVisibility(View.VISIBLE);
            anchorView = anchor;
        }

        void bind(final MenuItem item, LayoutInflater inflater) {
            // Only a RatioFrameLayout root is filled; any other root stays empty and has no click
            // handling.
            if (itemView instanceof RatioFrameLayout) {
                RatioFrameLayout frame = (RatioFrameLayout) itemView;
                float ratio = 1;
                int orientation = KeyboardStatus.getInstance().getOrientation();
                int col = 4;
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    col = 6;
                }
                // Width-to-height ratio of one grid cell: 2 rows in landscape, 3 otherwise.
                if (anchorView != null) {
                    // With a null anchor the ratio stays 1.
                    float width = anchorView.getWidth();
                    float height = anchorView.getHeight();
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        // Example: a 1920x600 anchor in landscape gives (1920/6)/(600/2) =
                        // 320/300, about 1.07.
                        ratio = (width / col) / (height / 2.0f);
                    } else {
                        // Example: a 1080x720 anchor in portrait gives (1080/4)/(720/3) = 270/240
                        // = 1.125.
                        ratio = (width / col) / (height / 3.0f);
                    }
                }
                frame.setRatio(ratio);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                // A recycled holder still carries the previous item's view; clearing it first
                // keeps a single item view per card.
                frame.removeAllViews();
                frame.addView(item.createView(inflater), params);
                // Called after the item's view is added; this pairs with the item.hide calls in
                // OptionMenuView.hide.
                item.show();
                // The listener is replaced on every bind so that it refers to the item now shown;
                // an item without a click listener ignores taps.
                frame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (item.getClickListener() != null) {
                            item.getClickListener().onItemClick(item);
                        }
                    }
                });
            }
        }
    }
}
