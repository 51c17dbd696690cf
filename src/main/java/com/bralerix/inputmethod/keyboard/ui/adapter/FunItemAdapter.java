/*
 * Shows fun-mode content items in a recycler view, picking a row layout and binder set from each
 * item's dataType. The adapter is itself the click and long-click listener for the rows it builds.
 * On a tap it reads the row position from the view's tag and forwards the event, with the view,
 * position and item, to the listener stored on that item. Whatever binds a row must store an
 * Integer position in its tag before clicks can arrive.
 */
package com.bralerix.inputmethod.keyboard.ui.adapter;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nordara.keyboard.theme.fcbarcelona.R;
import com.bralerix.inputmethod.keyboard.ui.binding.ViewBinder;
import com.bralerix.inputmethod.keyboard.ui.binding.fun.item.ClickableItemBinder;
import com.bralerix.inputmethod.keyboard.ui.binding.fun.item.EmojiIconItemBinder;
import com.bralerix.inputmethod.keyboard.ui.binding.fun.item.EmojiTextItemBinder;
import com.bralerix.inputmethod.keyboard.ui.binding.fun.item.GifItemBinder;
import com.bralerix.inputmethod.keyboard.ui.binding.fun.item.LocalGifItemBinder;
import com.bralerix.inputmethod.keyboard.ui.binding.fun.item.PlainTextItemBinder;
import com.bralerix.inputmethod.keyboard.ui.binding.fun.item.StickerItemBinder;
import com.bralerix.inputmethod.keyboard.ui.binding.fun.item.TextItemBinder;
import com.bralerix.inputmethod.keyboard.ui.model.fun.FunItemModel;
import com.bralerix.inputmethod.keyboard.ui.view.emoji.content.KikaRecyclerView;
import com.bralerix.inputmethod.keyboard.ui.common.ViewFinder.DimensionUtil;
import com.bralerix.widget.RatioTextView;

/**
 * @desc fun mode 内容条目展示用adapter
 */
public class FunItemAdapter extends KikaRecyclerView.KikaAdapter<FunItemModel>
        implements View.OnClickListener, View.OnLongClickListener{

    /**
     * The item's dataType doubles as the view type, so createBinder receives it unchanged; for
     * example, an item with dataType 4 gets the emoji text row.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).dataType;
    }

    @Override
    protected ViewBinder createBinder(ViewGroup parent, int viewType) {
        // Type 3 is a bare ImageView sized to its content, with 8dp padding on all sides converted
        // to pixels for the device density.
        if(viewType == 3){
            ImageView imageView = new ImageView(parent.getContext());
            int padding = DimensionUtil.dpToPx(parent.getContext(),8f);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            imageView.setPadding(padding, padding, padding, padding);
            imageView.setOnClickListener(this);
            // Only types 3 and 4 register a long-click listener in this method; the other layouts
            // get just a click listener here.
            imageView.setOnLongClickListener(this);
            return new ViewBinder(imageView)
                    .bind(new EmojiIconItemBinder())
                    .bind(new ClickableItemBinder(this));
        }else if(viewType == 4){
            // Type 4 is a full-width RatioTextView with ratio 1 and centered 28dp text. Because
            // the size is in dp, it follows screen density but not the user's font scale.
            RatioTextView textView = new RatioTextView(parent.getContext());
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            textView.setRatio(1);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,28);
            textView.setGravity(Gravity.CENTER);
            textView.setOnClickListener(this);
            textView.setOnLongClickListener(this);
            return new ViewBinder(textView)
                    .bind(new EmojiTextItemBinder())
                    .bind(new ClickableItemBinder(this));
        }else if(viewType == 1){
            // Types 1 and 7 inflate the same text layout and differ only in binder:
            // PlainTextItemBinder here, TextItemBinder for 7. Inflating with a null root drops the
            // layout root's own layout params.
            View itemView = View.inflate(parent.getContext(), R.layout.fun_content_item_text, null);
            itemView.setOnClickListener(this);
            return new ViewBinder(itemView)
                    .bind(new PlainTextItemBinder())
                    ;
        }else if(viewType == 2){
            // Type 2 uses the image layout and, like types 3 and 4, also attaches a
            // ClickableItemBinder wired to this adapter.
            View itemView = View.inflate(parent.getContext(), R.layout.fun_content_item_image, null);
            itemView.setOnClickListener(this);
            return new ViewBinder(itemView)
                    .bind(new StickerItemBinder())
                    .bind(new ClickableItemBinder(this))
                    ;
        }else if(viewType == 5){
            // Types 5 and 6 share the gif layout; 5 binds GifItemBinder and 6 binds
            // LocalGifItemBinder.
            View itemView = View.inflate(parent.getContext(), R.layout.keyboard_gif_item, null);
            itemView.setOnClickListener(this);
            return new ViewBinder(itemView)
                    .bind(new GifItemBinder());
        }else if(viewType == 6){
            View itemView = View.inflate(parent.getContext(), R.layout.keyboard_gif_item, null);
            itemView.setOnClickListener(this);
            return new ViewBinder(itemView)
                    .bind(new LocalGifItemBinder());
        }else if (viewType == 7){
            View itemView = View.inflate(parent.getContext(), R.layout.fun_content_item_text, null);
            itemView.setOnClickListener(this);
            return new ViewBinder(itemView)
                    .bind(new TextItemBinder())
                    ;
        }
        // Any other dataType gets a ViewBinder built around a null view.
        return new ViewBinder(null);
    }

    @Override
    public void onClick(View view) {
        // The tag is unboxed straight to int. The click is forwarded only when the position is
        // below the current item count and that item has a listener; otherwise it is ignored.
        int pos = (int) view.getTag();
        if(items != null && pos < items.size()
                && items.get(pos).getOnClickListener()!=null){
            items.get(pos).getOnClickListener().onItemClick(view, pos, items.get(pos));
        }
    }

    @Override
    public boolean onLongClick(View view) {
        int pos = (int) view.getTag();
        if(items != null && pos < items.size()
                && items.get(pos).getOnClickListener()!=null){
            // The listener's return value decides whether the long press is consumed. With no
            // listener or a position past the end, false is returned, so the ordinary click can
            // still follow on release.
            return items.get(pos).getOnClickListener().onItemLongClick(view, pos, items.get(pos));
        }
        return false;
    }
}
