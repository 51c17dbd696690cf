/*
 * Base dictation popup. onPostInflate wires the views and clicks and creates the recognizer,
 * initialised with the subtype locale and request keys, with this view as its listener. Each show
 * re-initialises and starts the recognizer and binds the delete button. Dismissal releases the
 * recognizer and closes the tracker's open entry. Recognizer callbacks update the two texts and
 * the button state. A final result is committed with a leading space and registered with
 * VoiceSessionTracker. Most callbacks return at once unless PopupManager reports a
 * DefaultVoiceInputView showing, so events after dismissal leave the views alone.
 */
package com.bralerix.inputmethod.keyboard.voice;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.nordara.keyboard.theme.fcbarcelona.R;
import com.nordara.voice.recognition.MessageProvider;
import com.nordara.voice.recognition.ProbabilityListener;
import com.nordara.voice.recognition.RecognitionResult;
import com.nordara.voice.recognition.RecognizerBase;
import com.bralerix.inputmethod.keyboard.action.KeyboardActionListener;
import com.bralerix.inputmethod.keyboard.controller.InputController;
import com.bralerix.inputmethod.keyboard.typing.stats.InputSession;
import com.bralerix.inputmethod.keyboard.popup.BasePopup;
import com.bralerix.inputmethod.keyboard.popup.PopupData;
import com.bralerix.inputmethod.keyboard.popup.PopupManager;
import com.bralerix.inputmethod.keyboard.emoji.DeleteKeyListener;
import com.bralerix.inputmethod.keyboard.ui.helper.KeyboardAccess;
import com.bralerix.request.RequestManager;
import com.bralerix.subtype.SubtypeContainer;
import com.bralerix.util.LogUtils;

import java.util.List;

public abstract class VoiceInputView extends BasePopup implements View.OnClickListener, ProbabilityListener {
    private VoiceButton voiceButton;
    private TextView hintText;
    private TextView subText;
    private String appKey;
    private String userKey;
    private View deleteButton;
    private DeleteKeyListener touchHandler;
    /**
     * Set to "return" by the cancel button and cleared on each show.
     */
    private String lastAction = "";
    private long startTime;
    private RecognizerBase recognizer;
    /**
     * Stays null when no subtype existed at inflation, and that null is what the recognizer gets.
     */
    private String language;

    /**
     * Only the first alternative is used. Inline mode inserts it whether or not the popup is
     * showing; otherwise it is committed with a leading space, and only while showing and
     * non-empty.
     */
    private void commitResult(List<String> results, boolean inline) {
        if (inline) {
            InputController.getInstance().insertText(results.get(0), 1);
        } else if(isShowing()){
            String message = results.get(0);
            if (!TextUtils.isEmpty(message)) {
                InputController.getInstance().commitWord(" " + message);
            }
        }
    }

    @Override
    public void onVolumeChanged(float volume) {
        if (!PopupManager.getInstance().isShowing(DefaultVoiceInputView.class))
            return;
        voiceButton.onVolumeChanged(volume);
    }

    @Override
    public void setData(PopupData result) {

    }

    @Override
    protected void onShown(ViewGroup parent, View anchor, PopupData args) {
        super.onShown(parent, anchor, args);

        // Marks the typing session as composing from this moment.
        InputSession.getInstance().setComposing(true);
        InputSession.getInstance().setStartTime(System.currentTimeMillis());

        // A fresh DeleteKeyListener per show binds the popup's delete button to whatever action
        // listener the keyboard view holds now.
        touchHandler = new DeleteKeyListener(deleteButton.getContext(), null, false, false);
        KeyboardActionListener actionListener = KeyboardAccess.getKeyboardView().getActionListener();
        touchHandler.setMode(actionListener);
        deleteButton.setOnTouchListener(touchHandler);

        // Re-initialised on every show because onDismissed releases it; language is still the one
        // read at inflation.
        recognizer.init(anchor.getContext(), language, 0, appKey, userKey);
        if (!recognizer.isBusy()) {
            recognizer.start();
        }

        startTime = SystemClock.uptimeMillis();
        lastAction = "";
    }

    @Override
    public void onError(MessageProvider result) {
        if (!PopupManager.getInstance().isShowing(DefaultVoiceInputView.class))
            return;
        if (result != null) {
            // The recognizer's message is logged as an exception before the UI falls back to the
            // try-again state.
            LogUtils.logException(new Exception(result.getMessage()));
        }

        voiceButton.setInactive();
        subText.setText(R.string.string_voice_input_try_again);
        hintText.setText(R.string.string_voice_input_tap);
    }

    @Override
    public void onPartialResult(RecognitionResult result) {
    }

    @Override
    public void onRecordingStarted(String error) {
        if (!PopupManager.getInstance().isShowing(DefaultVoiceInputView.class))
            return;

        hintText.setText(R.string.string_voice_input_tap_pause);
        subText.setText("");

        voiceButton.setActive();
    }

    @Override
    protected void onDismissed(Bundle savedState) {
        super.onDismissed(savedState);
        // Release must pair with the init in onShown; reusing the popup without that init would
        // start a released recognizer.
        recognizer.release();
        VoiceSessionTracker.getInstance().finishInput();
    }

    @Override
    public void onResult(RecognitionResult result) {
        if (!PopupManager.getInstance().isShowing(DefaultVoiceInputView.class))
            return;
        if (result == null)
            return;
        List<String> results = result.getResults();
        if (results == null || results.isEmpty())
            return;

        // Order matters. recordTextLength stores the text length before the commit as the entry's
        // start, and beginEntry then reads the cursor after it. Example: with "Hi" before the
        // cursor, start is 2; committing " there" puts the cursor at 8 and leaves 6 characters
        // pending.
        VoiceSessionTracker.getInstance().recordTextLength();
        commitResult(results, false);
        VoiceSessionTracker.getInstance()
                .beginEntry(" " + results.get(0), result.getFilePath());
    }

    @Override
    public void onMark(String mark) {
    }

    @Override
    protected void onPostInflate(Context context) {
        super.onPostInflate(context);

        deleteButton = findViewById(R.id.btn_delete);
        View cancel = findViewById(R.id.btn_cancel);
        View settings = findViewById(R.id.btn_setting);
        cancel.setOnClickListener(this);
        settings.setOnClickListener(this);
        voiceButton = (VoiceButton) findViewById(R.id.voice_button);
        voiceButton.setOnClickListener(this);
        hintText = (TextView) findViewById(R.id.text_voice);
        subText = (TextView) findViewById(R.id.text_sub);

        // No generic cancel closes the popup; in this class it closes through the cancel button.
        setCancelable(false);
        setShowAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
        setHideAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));

        if (SubtypeContainer.getInstance().getCurrentSubtype() != null) {
            language = SubtypeContainer.getInstance().getCurrentSubtype().getLocaleString();
        }

        Context appContext = context.getApplicationContext();
        appKey = RequestManager.getAppKey(appContext);
        userKey = RequestManager.getUserKey(appContext);

        // Created once per inflation; setListener routes every recognizer callback back to this
        // view.
        recognizer = createRecognizer();
        recognizer.init(context, language, 0, appKey, userKey);
        recognizer.setListener(this);
    }

    @Override
    public void onPartialText(String partial) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_voice_input;
    }

    @Override
    public void onSpeechBegin() {
        // Do nothing here.
    }

    @Override
    public void onSpeechEnd() {

    }

    @Override
    public void onRecordingStopped() {
        if (!PopupManager.getInstance().isShowing(DefaultVoiceInputView.class))
            return;
        voiceButton.setInactive();
        hintText.setText(R.string.string_voice_input_tap);
    }

    abstract RecognizerBase createRecognizer();

    @Override
    public void onClick(View v) {
        // The voice button toggles recording and ignores taps while the recognizer is busy. The
        // settings button does nothing. Cancel dismisses the popup and then sets the button
        // inactive itself, because recognizer callbacks after dismissal are skipped by the
        // isShowing guards.
        switch (v.getId()) {
            case R.id.voice_button:
                if (recognizer.isBusy())
                    return;
                if (recognizer.isRecording()) {
                    recognizer.stop();
                } else {
                    recognizer.start();
                }
                break;

            case R.id.btn_setting:
                break;

            case R.id.btn_cancel:
                lastAction = "return";
                PopupManager.getInstance().dismissCurrent();
                voiceButton.setInactive();
                break;
        }
    }
}
