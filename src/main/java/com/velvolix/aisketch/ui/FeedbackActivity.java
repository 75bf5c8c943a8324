/*
 * Feedback form that hands non-empty text to any app that accepts plain text, then closes.
 */
package com.velvolix.aisketch.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.velvolix.aisketch.BaseActivity;
import com.velvolix.aisketch.R;
import com.velvolix.aisketch.util.UiUtil;

/**
 * Feedback: the text goes out through the system's share chooser.
 */
public class FeedbackActivity extends BaseActivity {
    private EditText feedback_edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_layout);
        feedback_edit = findViewById(R.id.feedback_edit);
    }

    public void send(View view) {
        String text = feedback_edit.getText().toString();
        // On empty input the screen shows a toast and stays open; nothing is sent.
        if (UiUtil.isStringNull(text)) {
            Toast.makeText(this, R.string.input_string, Toast.LENGTH_SHORT).show();
            return;
        }
        // The intent has no recipient or subject; the app the user picks decides where the text
        // goes.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(intent, getString(R.string.feedback_str)));
        // The screen closes as soon as the chooser starts, so cancelling the chooser returns to
        // the previous screen and the typed text is gone.
        finish();
    }
}
