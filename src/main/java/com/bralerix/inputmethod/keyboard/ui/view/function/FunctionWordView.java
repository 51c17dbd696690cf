package com.bralerix.inputmethod.keyboard.ui.view.function;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralerix.inputmethod.keyboard.controller.InputController;
import com.bralerix.inputmethod.keyboard.controller.InputEvent;
import com.bralerix.inputmethod.keyboard.ui.common.UiEvent;
import com.nordara.inputmethod.SuggestedWords;
import com.nordara.keyboard.theme.fcbarcelona.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The words of the function strip: the first three suggestions, the one a separator would
 * auto-correct to in bold. Tapping a word commits it. A word the user picked that no dictionary
 * holds (one led by a letter, not an emoji) is offered as "+ word", and tapping that adds it to
 * the user dictionary. Hidden while it has nothing to show, so the strip's other items show.
 */
public class FunctionWordView extends LinearLayout implements InputEvent, View.OnClickListener {
    private static final int COUNT = 3;

    private SuggestedWords suggestedWords = SuggestedWords.EMPTY;
    private String wordToAdd;

    public FunctionWordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < COUNT; i++) {
            TextView word = new TextView(context);
            word.setGravity(Gravity.CENTER);
            word.setSingleLine();
            word.setEllipsize(TextUtils.TruncateAt.END);
            word.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            word.setTextColor(context.getResources().getColor(R.color.key_text));
            word.setTag(i);
            word.setOnClickListener(this);
            addView(word, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        setVisibility(GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        InputController.getInstance().handleInputEvent(this);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        InputController.getInstance().handleInputEventEnd(this);
        super.onDetachedFromWindow();
    }

    private void show(SuggestedWords words, String toAdd) {
        suggestedWords = words;
        wordToAdd = toAdd;
        for (int i = 0; i < COUNT; i++) {
            CharSequence text = toAdd != null ? (i == 1 ? "+ " + toAdd : "")
                    : i < words.size() ? words.getWord(i) : "";
            TextView word = (TextView) getChildAt(i);
            word.setText(text);
            word.setTypeface(null, toAdd == null && i == 1 && words.willAutoCorrect
                    ? Typeface.BOLD : Typeface.NORMAL);
        }
        setVisibility(toAdd != null || !words.isEmpty() ? VISIBLE : GONE);
    }

    private void clear() {
        show(SuggestedWords.EMPTY, null);
    }

    @Override
    public void onClick(View view) {
        int index = (Integer) view.getTag();
        if (wordToAdd != null) {
            String word = wordToAdd;
            clear();
            InputController.getInstance().getInputSession().onTextCommitted(word);
        } else if (index < suggestedWords.size()) {
            InputController.getInstance().getInputSession().onSuggestionPicked(index, suggestedWords.getInfo(index));
        }
    }

    @Override
    public void onSuggestionsReady(SuggestedWords suggestions, boolean isNeedMaxAutoCorrection) {
        show(suggestions, null);
    }

    @Override
    public void onTextCommitted(String text) {
        // An emoji picked (a player's in the strip) is no word to add: the strip's items stay.
        show(SuggestedWords.EMPTY, Character.isLetter(text.codePointAt(0)) ? text : null);
    }

    @Override
    public void reset() {
        clear();
    }

    @Override
    public void onStartInput(EditorInfo attribute, String lastComposedWord) {
        clear();
    }

    @Override
    public void onFinishInput() {
        clear();
    }

    @Override
    public void onEditorAction(int editorAction) {
    }

    @Override
    public void onSelectionUpdated(int xStart, int xEnd) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UiEvent event) {
        if (event.type == UiEvent.UiEventType.FUNCTION_SWITCH_EMPTY) {
            clear();
        }
    }
}
