/*
 * Lists albums by weekly popularity with their artist_name and image; a tap plays every track
 * whose album_id is the row's id.
 */
package com.zallatro.mp3download;

/** Top albums; a tap plays the album's tracks. */
public class TpAlActivity extends BrowseActivity {
    @Override
    void load() {
        list(url("albums/") + "&order=popularity_week&limit=all", "artist_name", "image");
    }

    @Override
    void onRow(String[] row, int position) {
        play(url("tracks/") + "&album_id=" + row[3] + "&limit=all", false);
    }
}
