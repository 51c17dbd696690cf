package com.bralerix.inputmethod.keyboard.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordara.keyboard.theme.fcbarcelona.R;

/**
 * What a page shows when its content can't be had: a failure, with or without a retry button, or
 * an empty result. Each show method makes the view visible; the retry button calls back the
 * ErrorType it was shown with.
 */
public class ErrorView extends LinearLayout implements View.OnClickListener {

    public interface ErrorType {
        void onErrorRetry(ErrorView view);
    }

    private final TextView message;
    private final Button retry;
    private ErrorType errorType;

    public ErrorView(Context context) {
        this(context, null);
    }

    public ErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        message = new TextView(context);
        message.setGravity(Gravity.CENTER);
        addView(message);
        retry = new Button(context);
        retry.setText(R.string.error_view_retry);
        retry.setOnClickListener(this);
        addView(retry);
    }

    public void showError() {
        show(R.string.error_view_failed, null);
    }

    public void showRetry(ErrorType errorType) {
        show(R.string.error_view_failed, errorType);
    }

    public void setErrorType(ErrorType errorType) {
        showRetry(errorType);
    }

    public void showEmptyState() {
        show(R.string.error_view_empty, null);
    }

    public void setColor(int color) {
        message.setTextColor(color);
    }

    private void show(int text, ErrorType errorType) {
        this.errorType = errorType;
        message.setText(text);
        retry.setVisibility(errorType == null ? GONE : VISIBLE);
        setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (errorType != null) {
            errorType.onErrorRetry(this);
        }
    }
}
