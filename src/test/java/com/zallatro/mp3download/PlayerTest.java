/*
 * Opens the player from search results and checks what it plays through Robolectric's MediaPlayer
 * shadow. It steps through the list with prev, next and play, and follows a download into the
 * folder that MySongActivity lists, both when the download succeeds and when the server is gone.
 */
package com.zallatro.mp3download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The player, downloads and My songs. */
public class PlayerTest extends Harness {
    /** Searches, taps the first result and gives the player it opened. */
    MusicPlayActivity playFirstFound(String words) throws Exception {
        Util.search = words;
        SearchListActivity results = start(SearchListActivity.class);
        // Reading row 0 waits for the results, so the tap has a row to hit.
        row(results, 0);
        tap(results, 0);
        return (MusicPlayActivity) next(results);
    }

    static void assertPlays(MusicPlayActivity player, String name, String audio) {
        // Runs pending main-thread work so that what the player posted, such as starting playback,
        // has happened before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(name, ((TextView) player.findViewById(R.id.name)).getText().toString());
        // Both sides are built from a string, so a URL and a file path are each matched by their
        // exact text.
        assertEquals(DataSource.toDataSource(audio), shadowOf(player.mp).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player.mp).getState());
    }

    @Test
    public void playerPlaysTheTappedTrackAndMovesWithinTheList() throws Exception {
        MusicPlayActivity player = playFirstFound("night");
        String audio = server.base + "audio.mp3";
        assertPlays(player, "Night Drive", audio);
        // Prev on the first track keeps Night Drive, so the list does not wrap; the two nexts then
        // reach the third row, Night Rain.
        player.findViewById(R.id.prev).performClick();
        assertPlays(player, "Night Drive", audio);
        player.findViewById(R.id.next).performClick();
        player.findViewById(R.id.next).performClick();
        assertPlays(player, "Night Rain", audio);
        player.findViewById(R.id.play).performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player.mp).getState());
    }

    @Test
    public void downloadedSongIsListedInMySongsAndPlaysFromItsFile() throws Exception {
        MusicPlayActivity player = playFirstFound("brass");
        player.findViewById(R.id.download).performClick();
        // The file name is the track name plus .mp3, inside the folder that MySongActivity lists.
        File saved = new File(MySongActivity.folder(player), "Brass Walk.mp3");
        await(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("Saved Brass Walk.mp3", ShadowToast.getTextOfLatestToast());
        // The saved bytes must equal the served audio file exactly, with nothing added or cut.
        assertArrayEquals(Files.readAllBytes(Path.of("stubs/audio.mp3")), Files.readAllBytes(saved.toPath()));

        MySongActivity songs = start(MySongActivity.class);
        // Nothing follows the slash, so a saved song is listed without an artist.
        assertEquals("Brass Walk / ", row(songs, 0));
        tap(songs, 0);
        assertPlays((MusicPlayActivity) next(songs), "Brass Walk", saved.getPath());
    }

    @Test
    public void mySongsWithNothingDownloadedShowsNomusic() throws Exception {
        ListTest.awaitNomusic(start(MySongActivity.class));
    }

    @Test
    public void failedDownloadSavesNothing() throws Exception {
        MusicPlayActivity player = playFirstFound("brass");
        // Stopping the server after the player has opened makes only the download fail.
        server.stop();
        player.findViewById(R.id.download).performClick();
        await(() -> "Download failed".equals(ShadowToast.getTextOfLatestToast()));
        // An empty folder shows that a failed download leaves no partial file behind.
        assertTrue(MySongActivity.folder(player).list().length == 0);
        ListTest.awaitNomusic(start(MySongActivity.class));
    }
}
