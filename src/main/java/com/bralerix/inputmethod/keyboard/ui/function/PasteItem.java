/*
 * Shows clipboard text as a paste suggestion styled with theme colours. setPastedText stores the
 * text, stamps it with elapsedRealtime, and turns off pinyin correction and prediction when the
 * language is zh. A click commits the text through KEYBOARD_CODE_TEXT, flushes analytics, passes
 * the text and its timestamp to InputStats, and tells the function strip that the paste is done.
 */
package com.bralerix.inputmethod.keyboard.ui.function;

import android.graphics.Typeface;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import com.android.inputmethod.pinyin.PinyinEngine;
import com.nordara.keyboard.theme.fcbarcelona.R;
import com.bralerix.analytics.AnalyticsTracker;
import com.bralerix.background.ThemeManager;
import com.bralerix.inputmethod.keyboard.ui.common.UiEvent;
import com.bralerix.inputmethod.keyboard.ui.helper.InputStats;
import com.bralerix.inputmethod.keyboard.ui.helper.KeyboardAccess;
import com.bralerix.inputmethod.keyboard.ui.model.EntryModel;
import com.bralerix.inputmethod.keyboard.ui.view.function.FunctionStripView;
import com.bralerix.util.LogUtils;

import org.greenrobot.eventbus.EventBus;

public class PasteItem extends PopupItem {

    /**
     * Both values are filled by setPastedText, which must run before a click for the click to send
     * real text and a real timestamp.
     */
    private String pastedText;
    private long pasteTime;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EventBus.getDefault().post(new UiEvent(UiEvent.UiEventType.KEYBOARD_CODE_TEXT, pastedText));
            AnalyticsTracker.getInstance().flush();
            InputStats.truncateTextWithTimestamp(v.getContext(), pastedText, pasteTime);
            FunctionStripView functionStripView = KeyboardAccess.getFunctionStrip();
            // The function strip may not exist, so it is notified only when present.
            if (null != functionStripView) {
                functionStripView.onPasteDone();
            }
        }
    };

    @Override
    public void bind(EntryModel entry) {
        // Missing theme keys fall back to 0, which is a fully transparent colour.
        int color1 = ThemeManager.getInstance().getInt("colorAutoCorrect", 0);
        int color2 = ThemeManager.getInstance().getInt("colorSuggested", 0);
        viewFinder.find(R.id.paste_button).setTextColor(color1);
        viewFinder.find(R.id.paste_button).setTypeface(Typeface.DEFAULT_BOLD);
        viewFinder.find(R.id.paste_button).setOnClick(clickListener);
        viewFinder.find(R.id.paste_content).setTextColor(color2);
    }

    public void setPastedText(String text) {
        if (KeyboardAccess.isLanguage("zh")) {
            PinyinEngine.getInstance().setCorrectionEnabled(false);
            PinyinEngine.getInstance().setPredictionEnabled(false);
        }
        // elapsedRealtime counts from boot and is not changed by wall-clock adjustments.
        pasteTime = SystemClock.elapsedRealtime();
        this.pastedText = text;
        try {
            // If setting the text throws, the label is switched to end ellipsizing, the text is
            // set again, and the exception is logged.
            viewFinder.find(R.id.paste_content).setText(pastedText);
        } catch (Exception e) {
            viewFinder.find(R.id.paste_content).asTextView().setEllipsize(TextUtils.TruncateAt.END);
            viewFinder.find(R.id.paste_content).setText(pastedText);
            LogUtils.logError("copy paste ellipsize middle bug", e);
        }
        InputStats.truncateText(view.getContext(), this.pastedText);
    }
}
