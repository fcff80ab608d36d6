/*
 * Lists all artists by weekly popularity with their images and no second name; a tap stores the
 * artist, then opens ArtDetActivity.
 */
package com.zallatro.mp3download;

import android.content.Intent;

/** Top artists; a tap opens that artist's tracks. */
public class TArtActivity extends BrowseActivity {
    @Override
    void load() {
        list(url("artists/") + "&order=popularity_week&limit=all", "", "image");
    }

    @Override
    void onRow(String[] row, int position) {
        // The cells are id, name and image, in the order list built them.
        Util.artist = new Artist(row[3], row[0], row[2]);
        open(new Intent(this, ArtDetActivity.class));
    }
}
