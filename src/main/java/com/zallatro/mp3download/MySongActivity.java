/*
 * Lists the .mp3 files in the player's download folder, sorted by path, without any network
 * request; a tap hands the whole list to the player, starting from the tapped position.
 */
package com.zallatro.mp3download;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The songs downloaded into the app's music folder; a tap plays them from their files. */
public class MySongActivity extends BrowseActivity {
    /** The folder where the player saves downloads. */
    static File folder(Context context) {
        return context.getExternalFilesDir(Environment.DIRECTORY_MUSIC);
    }

    @Override
    void load() {
        File[] files = folder(this).listFiles();
        // listFiles gives null when the folder can't be listed; then no rows are added and shown()
        // reveals nomusic.
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                // For example, "a b.mp3" becomes the name "a b"; the file's path goes in the last
                // cell.
                rows.add(new String[]{file.getName().replaceFirst("\\.mp3$", ""), "", "", file.getPath()});
            }
        }
        shown();
    }

    @Override
    void onRow(String[] row, int position) {
        List<Track> tracks = new ArrayList<>();
        for (String[] song : rows) {
            // The path serves as both id and audio, so the player's setDataSource opens the file,
            // and list order matches rows, so position indexes the same song.
            tracks.add(new Track(song[3], song[0], "", "", "", "", song[3], new ArrayList<>()));
        }
        Util.tracks = tracks;
        Util.pos = position;
        open(new Intent(this, MusicPlayActivity.class));
    }
}
