package com.bralerix.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nordara.keyboard.theme.fcbarcelona.R;
import com.bralerix.util.PreferenceUtils;

/**
 * A one-time tip over the keyboard on how to switch languages. Once it is on screen it is marked
 * shown, for this run and in the preferences; a tap removes it.
 */
public class LanguageSwitchGuideView extends FrameLayout implements View.OnClickListener {

    /**
     * Set in this process once the tip is attached. It is not read back from the preferences, so
     * it starts false on each run.
     */
    public static boolean shown = false;

    public LanguageSwitchGuideView(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setBackgroundColor(getResources().getColor(R.color.language_switch_guide_overlay));
        TextView text = new TextView(context);
        text.setText(R.string.language_switch_guide);
        text.setTextColor(getResources().getColor(R.color.language_switch_guide_text));
        text.setGravity(Gravity.CENTER);
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The tip is marked on attach, not on tap, so it counts as shown even if it is never
        // dismissed.
        shown = true;
        PreferenceUtils.putBoolean(getContext(), "language_switch_guide_showed", true);
    }

    @Override
    public void onClick(View v) {
        // A tap on a tip that has no ViewGroup parent does nothing.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
