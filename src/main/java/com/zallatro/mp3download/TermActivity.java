/*
 * Shows the string resource in text in a single TextView; subclasses change text in an instance
 * initializer, which runs before onCreate reads it.
 */
package com.zallatro.mp3download;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/** Shows the terms of use. */
public class TermActivity extends AppCompatActivity {
    int text = R.string.terms;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        ((TextView) findViewById(R.id.text)).setText(text);
    }
}
