/*
 * Microphone image button whose background is a CircleDrawable sized by voice_button_radius.
 * setActive and setInactive swap the tints of the icon and the background. Volume changes reach
 * the drawable's pulse only while the button is active.
 */
package com.bralerix.inputmethod.keyboard.voice;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.nordara.keyboard.theme.fcbarcelona.R;

public class VoiceButton extends AppCompatImageView {

    protected boolean voiceActive = false;
    protected CircleDrawable circleDrawable;

    public VoiceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDrawable(context);
    }

    public VoiceButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDrawable(context);
    }

    private void initDrawable(Context context) {
        circleDrawable = new CircleDrawable(context, context.getResources().getDimensionPixelOffset(R.dimen.voice_button_radius));
        setBackground(circleDrawable);
    }

    public void setActive() {
        voiceActive = true;
        // getDrawable() is the image source, which must be set before this call is made.
        getDrawable().setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_IN);
        // The background filter reaches CircleDrawable.setColorFilter, which tints only its inner
        // disc, so the pulsing ring keeps its own colour.
        getBackground().setColorFilter(getContext().getResources().getColor(R.color.suggested_word_center_color_dolomite), PorterDuff.Mode.SRC_IN);
    }

    public void onVolumeChanged(float volume) {
        // Volume arriving while inactive is dropped, so an idle button never pulses.
        if (!voiceActive)
            return;
        circleDrawable.startAnimation(volume);
    }

    public void setInactive() {
        voiceActive = false;
        getDrawable().setColorFilter(getContext().getResources().getColor(R.color.text_color_disabled), PorterDuff.Mode.SRC_IN);
        getBackground().setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_IN);
    }
}
