/*
 * Binds a single function-emoji cell: onBind keeps the model and hands a press listener to the
 * EmojiTouchView, and the listener turns gestures into keyboard actions. A tap sends the emoji's
 * label to the input session as a picked suggestion and opens the guide board when
 * AssetUtils.shouldShowGuide allows it, then marks it shown. A long press opens the emoji popup
 * board, and its release shares a sticker file, copying it from assets on a background task when
 * it does not exist yet. Cancel and explode close the popup, and each gesture plays its sound and
 * reports to AssetUtils.
 */
package com.bralerix.inputmethod.keyboard.ui.function;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.InputEventSender;
import com.nordara.inputmethod.SuggestedWords;
import com.nordara.keyboard.theme.fcbarcelona.R;
import com.bralerix.inputmethod.keyboard.controller.InputController;
import com.bralerix.inputmethod.keyboard.gif.GifShareHelper;
import com.bralerix.inputmethod.keyboard.emoji.FunKeyItem;
import com.bralerix.inputmethod.keyboard.ui.helper.AssetUtils;
import com.bralerix.inputmethod.keyboard.ui.helper.BottomButtonHelper;
import com.bralerix.inputmethod.keyboard.ui.helper.KeyboardAccess;
import com.bralerix.inputmethod.keyboard.ui.model.FunctionEmojiModel;
import com.bralerix.inputmethod.keyboard.ui.page.PageType;
import com.bralerix.inputmethod.keyboard.ui.binding.ItemBinder;
import com.bralerix.inputmethod.keyboard.ui.view.function.EmojiTouchView;
import com.bralerix.sound.KeySoundType;
import com.bralerix.util.FileUtils;

import java.io.File;

public class FunctionEmojiPopup extends ItemBinder {
    private FunctionEmojiModel model;
    private EmojiTouchView emojiView;
    /**
     * Kept so onUnbind can cancel a copy still running when the cell is unbound.
     */
    private AsyncTask<Void, Void, String> stickerTask;

    private EmojiTouchView.PressListener pressListener = new EmojiTouchView.PressListener() {
        @Override
        public void onEmojiClick(int middleX, int rawY) {
            // The label of a fun key built from the model's emoji code and index is what reaches
            // the input session, passed through onSuggestionPicked at position 0.
            FunKeyItem item = BottomButtonHelper.createFunKey(viewFinder.getContext().getResources(), null, model.emojiCode, model.index, 1);
            SuggestedWords.SuggestedWordInfo info = new SuggestedWords.SuggestedWordInfo(item.getLabel(), "", 0, 0, null, 0, 0);
            InputController.getInstance().getInputSession().onSuggestionPicked(0, info);
            InputEventSender.getInstance().playSound(KeySoundType.FUNC_EMOJI_CLICK);

            if (AssetUtils.shouldShowGuide(viewFinder.getContext(), model)) {
                Intent intent = new Intent();
                // The press position is written into the model before the model is put into the
                // intent, so the launched board receives where the press happened.
                model.middleX = middleX;
                model.rawY = rawY;
                intent.putExtra("model", model);
                KeyboardAccess.launchBoard(PageType.BOARD_GUIDE_FUNCTION_EMOJI, intent);
                AssetUtils.markGuideShown(viewFinder.getContext());
            }
        }

        @Override
        public void onLongPressStart(int middleX, int rawY) {
            Intent intent = new Intent();
            model.middleX = middleX;
            model.rawY = rawY;
            intent.putExtra("model", model);
            KeyboardAccess.launchBoard(PageType.POPUP_FUNCTION_EMOJI, intent);
            AssetUtils.recordEmojiLongPress(viewFinder.getContext(), model);
            InputEventSender.getInstance().playSound(KeySoundType.FUNC_EMOJI_LONG_PRESS);
        }

        @Override
        public void onLongPressCancel() {
            InputEventSender.getInstance().playSound(KeySoundType.FUNC_EMOJI_CANCEL);
            KeyboardAccess.closeBoard(PageType.POPUP_FUNCTION_EMOJI);
            AssetUtils.recordEmojiCancel(viewFinder.getContext(), model);
        }

        @Override
        public void onLongPressRelease() {
            // The sticker is looked up under the share-files directory by the model's file name;
            // an existing copy is shared right away without touching assets.
            final File stickerFile = new File(FileUtils.getShareFilesPath(viewFinder.getContext()), model.getStickerFileName());
            if (FileUtils.isExistingFile(stickerFile)) {
                GifShareHelper.shareLocalFile(viewFinder.getContext(),
                        stickerFile.getAbsolutePath(),
                        LatinIME.c().getCurrentInputEditorInfo().packageName,
                        "", "", false);
            } else {
                stickerTask = new AsyncTask<Void, Void, String>() {
                    @Override
                    protected String doInBackground(Void... params) {
                        // A failed copy returns null, and onPostExecute then shares nothing.
                        boolean success = FileUtils.copyAssetToFile(viewFinder.getContext(), model.getStickerFileName(), stickerFile.getAbsolutePath());
                        return success ? stickerFile.getAbsolutePath() : null;
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        if (!TextUtils.isEmpty(s)) {
                            GifShareHelper.shareLocalFile(viewFinder.getContext(),
                                    s,
                                    LatinIME.c().getCurrentInputEditorInfo().packageName,
                                    "", "", false);
                        }
                    }
                };
                // THREAD_POOL_EXECUTOR lets the copy run in parallel instead of waiting behind
                // other AsyncTasks on the default serial executor.
                stickerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            // The sound, the closing of the popup and the report happen at once, without waiting
            // for the background copy.
            InputEventSender.getInstance().playSound(KeySoundType.FUNC_EMOJI_SEND);
            KeyboardAccess.closeBoard(PageType.POPUP_FUNCTION_EMOJI);
            AssetUtils.recordEmojiClick(viewFinder.getContext(), model);
        }

        @Override
        public void onExplode() {
            viewFinder.getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    KeyboardAccess.closeBoard(PageType.POPUP_FUNCTION_EMOJI);
                }
            }, 100);
            InputEventSender.getInstance().playSound(KeySoundType.FUNC_EMOJI_OVER);
            AssetUtils.recordEmojiOver(viewFinder.getContext(), model);
        }
    };


    @Override
    protected void onBind(Object data) {
        // The bound data must be a FunctionEmojiModel; any other type throws ClassCastException
        // here.
        model = (FunctionEmojiModel) data;
        emojiView = (EmojiTouchView) viewFinder.find(R.id.function_emoji).getView();
        emojiView.setPressListener(pressListener);
    }

    @Override
    protected void onUnbind() {
        if (stickerTask != null) {
            stickerTask.cancel(true);
        }
    }
}
