/*
 * Builds the clipboard history popup: a vertical RecyclerView whose rows show the entries from
 * AnalyticsTracker.getClipboardHistory. Tapping a row toggles a single selected position and
 * reveals that row's paste, share and remove buttons. Paste, and a tap on a tv1 view, post a
 * KEYBOARD_CODE_TEXT UiEvent on the default EventBus. Share opens the system chooser for
 * ACTION_SEND, and remove asks the tracker to drop the entry and rebinds the list. The items field
 * is shared by the factory and its inner adapter.
 */
package com.bralerix.inputmethod.keyboard.ui.option.popup;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nordara.keyboard.theme.fcbarcelona.R;
import com.bralerix.analytics.AnalyticsTracker;
import com.bralerix.inputmethod.keyboard.ui.common.UiEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PopViewFactory extends PopupViewHolder implements View.OnClickListener {

    private Context context;
    /**
     * Supplies the clipboard history list and handles removal by index.
     */
    private AnalyticsTracker clipboardManager;
    private ClipboardAdapter adapter;
    private List<String> items;

    /**
     * Private: instances come from create, which inflates the popup layout first.
     */
    private PopViewFactory(Context context, View view) {
        super(view);
        this.context = context;
        setup();
    }

    public static PopViewFactory create(Context context) {
        View view = View.inflate(context, R.layout.popup_clipboard, null);
        return new PopViewFactory(context, view);
    }

    private void setup() {
        clipboardManager = AnalyticsTracker.getInstance();
        RecyclerView listView = getView().findViewById(R.id.coverflow);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // vertical orientation
        layoutManager.setOrientation(1);
        listView.setLayoutManager(layoutManager);
        adapter = new ClipboardAdapter();
        listView.setAdapter(adapter);
        // Loads the list once during setup; the adapter then reads items directly.
        refreshItems();
    }

    private void refreshItems() {
        // Replaces the list reference. The null check covers a call made before the adapter
        // exists.
        items = clipboardManager.getClipboardHistory();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onClick(View view) {
        if (context == null) {
            return;
        }
        int id = view.getId();
        // Inserts text only for a view with id tv1 that carries a non-empty String tag; views with
        // other ids are ignored.
        if (id == R.id.tv1) {
            String text = (String) view.getTag();
            if (TextUtils.isEmpty(text)) {
                return;
            }
            EventBus.getDefault().post(new UiEvent(UiEvent.UiEventType.KEYBOARD_CODE_TEXT, text));
        }
    }

    /**
     * Holds one row: its text plus a hidden button bar whose three buttons reuse one sub-layout
     * with a button_icon and a button_text.
     */
    private static class ClipboardViewHolder extends RecyclerView.ViewHolder {
        final View itemView;
        final TextView textView;
        View buttonContainer;
        View pasteButton;
        View shareButton;
        View removeButton;

        public ClipboardViewHolder(Context context, View itemView) {
            super(itemView);
            this.itemView = itemView;
            textView = itemView.findViewById(R.id.tv1);
            buttonContainer = itemView.findViewById(R.id.button_container);
            pasteButton = itemView.findViewById(R.id.button_paste);
            shareButton = itemView.findViewById(R.id.button_share);
            removeButton = itemView.findViewById(R.id.button_remove);
            ImageView pasteIcon = pasteButton.findViewById(R.id.button_icon);
            pasteIcon.setImageResource(R.drawable.menu_clip_paste);
            ImageView shareIcon = shareButton.findViewById(R.id.button_icon);
            shareIcon.setImageResource(R.drawable.menu_clip_share);
            ImageView removeIcon = removeButton.findViewById(R.id.button_icon);
            removeIcon.setImageResource(R.drawable.menu_clip_remove);

            TextView pasteTxt = pasteButton.findViewById(R.id.button_text);
            pasteTxt.setText(context.getString(R.string.editor_paste));

            TextView shareTxt = shareButton.findViewById(R.id.button_text);
            shareTxt.setText(context.getString(R.string.menu_button_share));

            TextView removeTxt = removeButton.findViewById(R.id.button_text);
            removeTxt.setText(context.getString(R.string.remove));
        }
    }

    private class ClipboardAdapter extends RecyclerView.Adapter<ClipboardViewHolder> {

        /**
         * -1 means no row is selected; otherwise this is the position whose button bar survives a
         * rebind.
         */
        protected int selectedPosition = -1;

        @Override
        public ClipboardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.setting_clipboard_item, parent, false);
            return new ClipboardViewHolder(context, itemView);
        }

        /**
         * Returns null for a null list or for a position at or past the end, so binding a stale
         * position does not index out of range.
         */
        public String getItem(int position) {
            if (items == null) {
                return null;
            }

            if (position >= items.size()) {
                return null;
            }
            return items.get(position);
        }

        @Override
        public void onBindViewHolder(final ClipboardViewHolder holder, final int position) {
            final String text = getItem(position);
            holder.textView.setText(text);
            // A recycled holder may still show a bar from earlier, so unselected positions hide
            // it; the selected row's bar is left as the holder had it.
            if (selectedPosition != position) {
                holder.buttonContainer.setVisibility(View.GONE);
            }

            // The listeners capture this bind's position and text. notifyDataSetChanged rebinds
            // the rows, which refreshes them after each change.
            holder.removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideButtons(holder);
                    // hideButtons first clears the selection, then the entry is removed by index
                    // in the tracker.
                    clipboardManager.removeClipboardItem(position);
                    notifyDataSetChanged();
                }
            });

            holder.pasteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bar closes before the empty check, so tapping paste on an empty entry
                    // still collapses it.
                    hideButtons(holder);
                    if (TextUtils.isEmpty(text)) {
                        return;
                    }
                    EventBus.getDefault().post(new UiEvent(UiEvent.UiEventType.KEYBOARD_CODE_TEXT, text));
                }
            });

            holder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(text)) {
                        return;
                    }
                    try {
                        String shareText = text;
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_TEXT, shareText);
                        // The chooser is titled with the app's name string.
                        Intent chooser = Intent.createChooser(
                                intent,
                                context.getResources().getString(R.string.english_ime_name));
                        // FLAG_ACTIVITY_NEW_TASK allows startActivity to run from a context that
                        // is not an Activity.
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(chooser);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(context, context.getString(R.string.text_share_failed), Toast.LENGTH_SHORT).show();
                    }
                    hideButtons(holder);
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With nothing selected, this row becomes selected; with any row selected,
                    // including another one, the selection clears. Example: with row 2 selected,
                    // tapping row 5 sets -1. showButtons runs at once, and the later rebind hides
                    // the bar on every row whose position is not the selected one.
                    selectedPosition = selectedPosition == -1 ? position : -1;
                    notifyDataSetChanged();
                    showButtons(holder);
                }
            });
        }

        public void showButtons(ClipboardViewHolder holder) {
            holder.buttonContainer.setVisibility(View.VISIBLE);
        }

        /**
         * Also clears the selection, so the next rebind keeps the bar hidden.
         */
        public void hideButtons(ClipboardViewHolder holder) {
            holder.buttonContainer.setVisibility(View.GONE);
            selectedPosition = -1;
        }

        @Override
        public int getItemCount() {
            // Shows zero rows while the history list is null.
            return items == null ? 0 : items.size();
        }
    }

}
