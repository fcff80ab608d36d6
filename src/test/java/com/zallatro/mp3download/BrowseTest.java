/*
 * Starts each list screen against the local catalogue server from Harness and checks the row text,
 * where taps lead, and the empty cases. played taps a row, waits until the player Intent appears,
 * and returns the names in Util.tracks so they can be compared with the expected order. The second
 * album shows a track missing a key cutting the list short. apiErrorShowsNomusic checks that a
 * failed request ends in the nomusic view.
 */
package com.zallatro.mp3download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Month, artists, albums, playlists and tags. */
public class BrowseTest extends Harness {
    /** Taps a row and gives the names of the tracks the player opened with, from the first. */
    static List<String> played(BrowseActivity screen, int row) throws Exception {
        tap(screen, row);
        // Volley answers on the main looper, so await idles it until the Intent appears; peeking
        // leaves the Intent for next to take.
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(MusicPlayActivity.class, next(screen).getClass());
        // play always starts the player at position 0.
        assertEquals(0, Util.pos);
        List<String> names = new ArrayList<>();
        Util.tracks.forEach(track -> names.add(track.getTname()));
        return names;
    }

    @Test
    public void monthComesByMonthlyDownloadsAndPagesOn() throws Exception {
        MonthActivity month = start(MonthActivity.class);
        assertEquals("Static Love / Northern Static", row(month, 0));
        assertEquals("Bones Blues / The Copper Keys", row(month, 1));
        tap(month, 1);
        assertEquals(MusicPlayActivity.class, next(month).getClass());
        // Index 11 lies beyond one 8-result page, so the month's tracks must come from more than
        // one page.
        ListTest.pageOn(month, 12);
        assertEquals("Copper Morning", Util.tracks.get(11).getTname());
    }

    @Test
    public void tappedArtistOpensWithItsTracks() throws Exception {
        TArtActivity artists = start(TArtActivity.class);
        // Artists have no second name, so the row text ends in " / ".
        assertEquals("Lena Vale / ", row(artists, 0));
        tap(artists, 0);
        ArtDetActivity artist = (ArtDetActivity) next(artists);
        assertEquals("Lena Vale", ((TextView) artist.findViewById(R.id.name)).getText().toString());
        assertEquals("Paper Boats / Paper Rivers", row(artist, 0));
    }

    @Test
    public void albumsPlaylistsAndTagsPlayAllTheirTracks() throws Exception {
        TpAlActivity albums = start(TpAlActivity.class);
        assertEquals("Paper Rivers / Lena Vale", row(albums, 0));
        assertEquals(List.of("Paper Boats", "River Song", "Love on the Water", "Drive Home"), played(albums, 0));
        // Its last track, "Rain Sketch", has no image.
        assertEquals(List.of("Brass Walk", "Bones Blues", "Copper Morning", "Night Rain"), played(albums, 2));
        TPlistActivity playlists = start(TPlistActivity.class);
        assertEquals("Evening Mix / mira", row(playlists, 0));
        assertEquals(List.of("Night Drive", "River Song", "Copper Morning"), played(playlists, 0));
        TagListActivity tags = start(TagListActivity.class);
        assertEquals("rock / ", row(tags, 0));
        assertEquals(List.of("Drive Home", "Loud Static", "Night Rain"), played(tags, 0));
    }

    @Test
    public void albumPlaylistOrTagWithoutTracksToastsAndOpensNothing() throws Exception {
        BrowseActivity[] screens = {start(TpAlActivity.class), start(TPlistActivity.class), start(TagListActivity.class)};
        // The row of the trackless album, playlist and tag in each screen's list.
        int[] empty = {3, 2, 4};
        for (int i = 0; i < screens.length; i++) {
            // Called for its wait, so the row exists before it is tapped.
            row(screens[i], empty[i]);
            tap(screens[i], empty[i]);
            // Toasts are counted across the loop, so screen i expects i + 1.
            int toasts = i + 1;
            await(() -> ShadowToast.shownToastCount() == toasts);
            assertEquals("No tracks", ShadowToast.getTextOfLatestToast());
            // null because play returned at the toast, before open.
            assertNull(shadowOf(screens[i]).getNextStartedActivity());
        }
    }

    @Test
    public void apiErrorShowsNomusic() throws Exception {
        // The server doesn't serve this base path, so the request fails and fetch hands on no
        // results.
        Util.api = server.base + "missing/";
        ListTest.awaitNomusic(start(TArtActivity.class));
    }
}
