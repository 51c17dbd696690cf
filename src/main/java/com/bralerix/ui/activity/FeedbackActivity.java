package com.bralerix.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.nordara.keyboard.theme.fcbarcelona.R;

/**
 * Feedback: the user's text, handed on to an app that sends it.
 */
public class FeedbackActivity extends AppCompatActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, FeedbackActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        final EditText text = (EditText) findViewById(R.id.feedback_text);
        findViewById(R.id.feedback_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text sends nothing. Text of spaces alone is not empty and goes through.
                if (TextUtils.isEmpty(text.getText())) {
                    return;
                }
                Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                        .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_title))
                        .putExtra(Intent.EXTRA_TEXT, text.getText().toString());
                // The chooser lets the user pick the sending app; the subject and text travel as
                // the standard ACTION_SEND extras.
                startActivity(Intent.createChooser(send, getString(R.string.feedback_send)));
            }
        });
    }
}
