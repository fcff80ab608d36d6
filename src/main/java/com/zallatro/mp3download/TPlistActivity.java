/*
 * Lists all playlists with their user_name and no image; a tap fetches the playlist's tracks,
 * which sit nested in the first result.
 */
package com.zallatro.mp3download;

/** Playlists with their owners; a tap plays the playlist's tracks. */
public class TPlistActivity extends BrowseActivity {
    @Override
    void load() {
        list(url("playlists/") + "&limit=all", "user_name", "");
    }

    @Override
    void onRow(String[] row, int position) {
        play(url("playlists/tracks/") + "&id=" + row[3], true);
    }
}
