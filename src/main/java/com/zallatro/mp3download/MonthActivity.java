/*
 * Sets the inherited fil in an instance initializer, which runs before any lifecycle method.
 */
package com.zallatro.mp3download;

/** Top tracks of the month: TTraActivity ordered by monthly downloads. */
public class MonthActivity extends TTraActivity {
    {
        fil = "downloads_month";
    }
}
