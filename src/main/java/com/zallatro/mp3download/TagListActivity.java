/*
 * Builds rows from the tags string array without a request; a tap plays every track carrying that
 * tag.
 */
package com.zallatro.mp3download;

import android.net.Uri;

/** The genre tags; a tap plays the tracks with that tag. */
public class TagListActivity extends BrowseActivity {
    @Override
    void load() {
        for (String tag : getResources().getStringArray(R.array.tags)) {
            rows.add(new String[]{tag, "", "", tag});
        }
        shown();
    }

    @Override
    void onRow(String[] row, int position) {
        // Uri.encode escapes the tag, so "a b" is sent as "a%20b" and the query keeps its shape.
        play(url("tracks/") + "&tags=" + Uri.encode(row[3]) + "&limit=all", false);
    }
}
