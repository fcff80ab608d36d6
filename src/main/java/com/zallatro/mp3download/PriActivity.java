/*
 * Replaces the inherited text resource in an instance initializer, which runs before onCreate.
 */
package com.zallatro.mp3download;

/** Shows the privacy policy. */
public class PriActivity extends TermActivity {
    {
        text = R.string.privacy;
    }
}
