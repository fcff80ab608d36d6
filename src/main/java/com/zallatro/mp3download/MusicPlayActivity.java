/*
 * Plays through Util.tracks from Util.pos, then keeps its own pos, so next and prev never update
 * Util.pos. Each play releases the previous MediaPlayer and prepares a new one asynchronously,
 * starting it once prepared; the play button toggles that current player. download fetches the
 * current track's audio bytes with a custom Volley request and writes them into MySongActivity's
 * folder, where that screen lists them.
 */
package com.zallatro.mp3download;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Plays Util.tracks from Util.pos, moves through them, and downloads the current one. */
public class MusicPlayActivity extends AppCompatActivity {
    /**
     * Replaced on every play call; null only until the first call in onCreate.
     */
    MediaPlayer mp;
    int pos;
    RequestQueue queue;
    private TextView name, name2;
    private ImageView thumbnail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_play);
        BrowseActivity.banner(this);
        name = findViewById(R.id.name);
        name2 = findViewById(R.id.name2);
        thumbnail = findViewById(R.id.thumbnail);
        findViewById(R.id.play).setOnClickListener(v -> {
            if (mp.isPlaying()) {
                mp.pause();
            } else {
                mp.start();
            }
        });
        // Next and previous stay within the list's ends.
        findViewById(R.id.next).setOnClickListener(v -> play(Math.min(pos + 1, Util.tracks.size() - 1)));
        // With four tracks, next at position 3 replays position 3, and prev at 0 replays position
        // 0.
        findViewById(R.id.prev).setOnClickListener(v -> play(Math.max(pos - 1, 0)));
        findViewById(R.id.download).setOnClickListener(v -> download());
        queue = Volley.newRequestQueue(this);
        // Util.pos must be a valid index into Util.tracks, which the opening screen set just
        // before opening this one.
        play(Util.pos);
    }

    /** Shows the track at position and plays its audio, a URL or a downloaded file's path. */
    void play(int position) {
        pos = position;
        Track track = Util.tracks.get(pos);
        name.setText(track.getTname());
        name2.setText(track.getAname());
        Glide.with(this).load(track.getImg()).into(thumbnail);
        // Releasing first stops the old player's sound and frees it before the next track is
        // prepared.
        if (mp != null) {
            mp.release();
        }
        mp = new MediaPlayer();
        // prepareAsync returns at once and playback begins in this listener, so a slow stream
        // doesn't hold up the UI thread.
        mp.setOnPreparedListener(MediaPlayer::start);
        try {
            // setDataSource takes either a URL or a file path, which is how downloaded songs from
            // MySongActivity play.
            mp.setDataSource(track.getAudio());
            mp.prepareAsync();
        } catch (IOException e) {
            // On failure, the new player stays unprepared while the track's name and image stay on
            // screen.
            Toast.makeText(this, "Cannot play " + track.getTname(), Toast.LENGTH_SHORT).show();
        }
    }

    /** Saves the current track's audio in the music folder, named after the track. */
    void download() {
        Track track = Util.tracks.get(pos);
        // Named tname plus ".mp3", which MySongActivity strips off again for its rows; a second
        // download with the same name overwrites the file.
        File file = new File(MySongActivity.folder(this), track.getTname() + ".mp3");
        queue.add(new Request<File>(Request.Method.GET, track.getAudio(),
                error -> Toast.makeText(this, "Download failed", Toast.LENGTH_SHORT).show()) {
            @Override
            protected Response<File> parseNetworkResponse(NetworkResponse response) {
                // Runs on a Volley worker thread, so the disk write stays off the main thread; the
                // whole body is already in response.data.
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(response.data);
                    // A null cache entry keeps this answer out of Volley's cache.
                    return Response.success(file, null);
                } catch (IOException e) {
                    // Deleting removes a partly written file so it doesn't show up in the song
                    // list.
                    file.delete();
                    return Response.error(new VolleyError(e));
                }
            }

            @Override
            protected void deliverResponse(File saved) {
                // deliverResponse runs on the main thread, where the toast can be shown.
                Toast.makeText(MusicPlayActivity.this, "Saved " + saved.getName(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mp.release();
        queue.stop();
    }
}
