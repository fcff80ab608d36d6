package com.zallatro.mp3download;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

/** Search results, top tracks and an artist's tracks. */
public class ListTest extends Harness {
    static void awaitNomusic(Activity screen) throws InterruptedException {
        await(() -> screen.findViewById(R.id.nomusic).getVisibility() == View.VISIBLE);
    }

    /** Scrolls to the end and waits for the next page. */
    static void pageOn(Activity screen, int total) throws InterruptedException {
        list(screen).scrollBy(0, 5000);
        await(() -> list(screen).getAdapter().getItemCount() == total);
    }

    @Test
    public void searchListsMatchesPagesOnAndOpensThePlayer() throws Exception {
        Util.search = "o";
        SearchListActivity results = start(SearchListActivity.class);
        assertEquals("Static Love / Northern Static", row(results, 0));
        assertEquals("Signal Lost / Northern Static", row(results, 1));
        tap(results, 1);
        assertEquals(MusicPlayActivity.class, next(results).getClass());
        assertEquals(1, Util.pos);
        assertEquals("Signal Lost", Util.tracks.get(1).getTname());
        pageOn(results, 9);
        assertEquals("Loud Static", Util.tracks.get(8).getTname());
    }

    @Test
    public void searchWithoutMatchShowsNomusic() throws Exception {
        Util.search = "zz top";
        awaitNomusic(start(SearchListActivity.class));
    }

    @Test
    public void topTracksComeByWeeklyDownloadsAndPageOn() throws Exception {
        TTraActivity top = start(TTraActivity.class);
        assertEquals("River Song / Lena Vale", row(top, 0));
        assertEquals("Copper Morning / The Copper Keys", row(top, 1));
        tap(top, 0);
        assertEquals(MusicPlayActivity.class, next(top).getClass());
        pageOn(top, 12);
        assertEquals("Love on the Water", Util.tracks.get(11).getTname());
    }

    @Test
    public void artistScreenShowsTheArtistsTracksWithAlbums() throws Exception {
        Util.artist = new Artist("2", "Lena Vale", server.base + "img.png");
        ArtDetActivity artist = start(ArtDetActivity.class);
        assertEquals("Lena Vale", ((TextView) artist.findViewById(R.id.name)).getText().toString());
        assertEquals("Paper Boats / Paper Rivers", row(artist, 0));
        assertEquals(4, list(artist).getAdapter().getItemCount());
        tap(artist, 3);
        assertEquals(MusicPlayActivity.class, next(artist).getClass());
        assertEquals("Drive Home", Util.tracks.get(Util.pos).getTname());
    }

    @Test
    public void artistWithoutTracksShowsNomusic() throws Exception {
        Util.artist = new Artist("4", "Quiet Hollow", "");
        awaitNomusic(start(ArtDetActivity.class));
    }

    @Test
    public void failedOrMalformedAnswerShowsNomusic() throws Exception {
        // An answer that is not JSON: the stand-in's placeholder image.
        Util.api = server.base + "img.png?";
        Util.search = "night";
        awaitNomusic(start(SearchListActivity.class));
        server.stop();
        Util.api = server.base;
        awaitNomusic(start(TTraActivity.class));
    }
}
