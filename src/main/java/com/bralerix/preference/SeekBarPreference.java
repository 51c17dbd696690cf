package com.bralerix.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nordara.keyboard.theme.fcbarcelona.R;

/**
 * A number setting chosen on a seek bar in a dialog, from android:min to android:max in steps of
 * android:stepSize. Its ValueProxy reads, stores, words and resets the value; the summary shows
 * the current one.
 */
public class SeekBarPreference extends Preference {

    public interface ValueProxy {
        int readValue(String key);

        void writeValue(int progress, String key);

        String getValueText(int progress);

        /** Lets the user feel or hear the value picked. */
        void feedbackValue(int progress);

        int readDefaultValue(String key);

        void resetValue(String key);
    }

    private final int min;
    private final int max;
    private final int step;
    private ValueProxy valueProxy;

    public SeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sorted by attribute id, as obtainStyledAttributes needs.
        TypedArray a = context.obtainStyledAttributes(attrs,
                new int[]{android.R.attr.max, android.R.attr.stepSize, android.R.attr.min});
        // Default range is 0 to 100 in steps of 1.
        max = a.getInt(0, 100);
        // A step below 1 becomes 1, so the divisions in showDialog never divide by zero.
        step = Math.max(1, (int) a.getFloat(1, 1));
        min = a.getInt(2, 0);
        a.recycle();
    }

    /**
     * Must be called before showDialog, which reads the value through this proxy.
     */
    public void setValueProxy(ValueProxy valueProxy) {
        this.valueProxy = valueProxy;
        setSummary(valueProxy.getValueText(valueProxy.readValue(getKey())));
    }

    private int toValue(int progress) {
        // With min 10 and step 5, progress 3 gives 13 + ... that is 10 + 3 * 5 = 25.
        return min + progress * step;
    }

    public void showDialog(PreferenceFragmentCompat fragment) {
        View view = View.inflate(fragment.getContext(), R.layout.seek_bar_dialog, null);
        final TextView valueView = (TextView) view.findViewById(R.id.seek_bar_dialog_value);
        final SeekBar seekBar = (SeekBar) view.findViewById(R.id.seek_bar_dialog_bar);
        // The top stays a whole step: min 0, max 100, step 3 gives 33 stops, so the highest value
        // is 99.
        seekBar.setMax((max - min) / step);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                valueView.setText(valueProxy.getValueText(toValue(progress)));
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // Feedback is given only when the touch is released, not on every move.
                valueProxy.feedbackValue(toValue(bar.getProgress()));
            }
        });
        int value = valueProxy.readValue(getKey());
        // A value between stops rounds down: min 10, step 5, value 23 puts the bar on 20.
        seekBar.setProgress((value - min) / step);
        // Set after setProgress, so the text shows the stored value even when the bar was rounded
        // down.
        valueView.setText(valueProxy.getValueText(value));
        new AlertDialog.Builder(fragment.getContext())
                .setTitle(getTitle())
                .setView(view)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        valueProxy.writeValue(toValue(seekBar.getProgress()), getKey());
                        // Reads the value back, so the summary shows what the proxy kept rather
                        // than what was picked.
                        setSummary(valueProxy.getValueText(valueProxy.readValue(getKey())));
                    }
                })
                .setNeutralButton(R.string.button_default, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        valueProxy.resetValue(getKey());
                        // The summary shows the default value after the reset.
                        setSummary(valueProxy.getValueText(valueProxy.readDefaultValue(getKey())));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
