/*
 * Checks the search, top-track and artist lists against the catalogue served in the test: which
 * rows come first, that scrolling to the end loads the next page, and that a tap opens the player
 * with Util.tracks and Util.pos set. Empty, malformed, failed or incomplete answers must end in
 * the nomusic view. Screens read their input from Util's static fields, so each test sets
 * Util.search, Util.artist or Util.api before it starts a screen. The last test counts Volley
 * dispatcher threads to show that destroyed screens stop their request threads.
 */
package com.zallatro.mp3download;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Search results, top tracks and an artist's tracks. */
public class ListTest extends Harness {
    static void awaitNomusic(Activity screen) throws InterruptedException {
        await(() -> screen.findViewById(R.id.nomusic).getVisibility() == View.VISIBLE);
    }

    /** Scrolls to the end and waits for the next page, or for its request to end. */
    static void pageOn(Activity screen, int total) throws InterruptedException {
        // Scrolling up first and then down by more than the list's height gives the list a move to
        // its end even if it already sat there, so the screen's scroll handling sees it and asks
        // for the next page.
        list(screen).scrollBy(0, -5000);
        list(screen).scrollBy(0, 5000);
        // Both conditions are needed: the count alone could match while the progress view still
        // shows. When the page request fails the count stays at the old total, so callers pass the
        // count they expect after the attempt (8 after a failed page, 12 after a good one in the
        // top list).
        await(() -> screen.findViewById(R.id.progess).getVisibility() == View.GONE
                && list(screen).getAdapter().getItemCount() == total);
    }

    /**
     * Counts live Volley network and cache dispatcher threads in the whole JVM, so the figure
     * includes threads left by earlier tests; callers compare it with a count taken before.
     */
    static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t instanceof NetworkDispatcher || t instanceof CacheDispatcher).count();
    }

    @Test
    public void searchListsMatchesPagesOnAndOpensThePlayer() throws Exception {
        // A one-letter query matches many names, so the results run past one page: 8 rows first,
        // then 9 after paging on.
        Util.search = "o";
        SearchListActivity results = start(SearchListActivity.class);
        assertEquals("Static Love / Northern Static", row(results, 0));
        assertEquals("Signal Lost / Northern Static", row(results, 1));
        tap(results, 1);
        assertEquals(MusicPlayActivity.class, next(results).getClass());
        // The tap stores the tapped row's index in Util.pos, and Util.tracks holds the loaded list
        // in screen order, so index 1 is Signal Lost.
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
        // No query is needed here; 8 rows come first and paging on brings the total to 12.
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
        // The artist id picks whose tracks load; the image URL names an image the test server
        // serves, so the picture request succeeds.
        Util.artist = new Artist("2", "Lena Vale", server.base + "img.png");
        ArtDetActivity artist = start(ArtDetActivity.class);
        assertEquals("Lena Vale", ((TextView) artist.findViewById(R.id.name)).getText().toString());
        assertEquals("Paper Boats / Paper Rivers", row(artist, 0));
        // The exact count means that row 3 is the last of the artist's tracks, which is the row
        // the tap below picks.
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
        // With the server stopped the request fails outright instead of returning bad data, which
        // covers the top list's error path.
        server.stop();
        Util.api = server.base;
        awaitNomusic(start(TTraActivity.class));
    }

    @Test
    public void entryMissingAKeyLeavesTheTracksBeforeItShown() throws Exception {
        // "Rain Sketch" has no image; it follows Night Rain in the search and in artist 3's tracks.
        Util.search = "rain";
        // Only the row before the entry without an image is checked, because reading stops at that
        // entry and rows after it never show.
        assertEquals("Night Rain / The Copper Keys", row(start(SearchListActivity.class), 0));
        Util.artist = new Artist("3", "The Copper Keys", "");
        assertEquals("Night Rain / Brass and Bones", row(start(ArtDetActivity.class), 3));
    }

    @Test
    public void nextPageThatFailsIsAskedForAgainOnTheNextScroll() throws Exception {
        Util.search = "o";
        TTraActivity top = start(TTraActivity.class);
        SearchListActivity found = start(SearchListActivity.class);
        // Reading row 0 waits for each first page, so nurl already holds its next-page URL when it
        // is saved below.
        row(top, 0);
        row(found, 0);
        // The real next-page URLs are kept so they can be put back after the failing pages.
        String topNext = top.nurl, foundNext = found.nurl;
        // A page that is not JSON, then one that is not found.
        for (String failing : new String[]{server.base + "img.png", server.base + "missing/"}) {
            // Both screens try each failing URL, and their counts must stay at the first page's 8,
            // so a failed page adds no rows and its progress view is hidden again.
            top.nurl = found.nurl = failing;
            pageOn(top, 8);
            pageOn(found, 8);
        }
        top.nurl = topNext;
        found.nurl = foundNext;
        // After nurl is restored, a further scroll must load the page (12 top tracks, 9 search
        // results), showing that a failed page does not stop later paging.
        pageOn(top, 12);
        pageOn(found, 9);
    }

    @Test
    public void closedScreensStopTheirRequestThreads() throws Exception {
        long before = volleyThreads();
        Util.search = "o";
        Util.artist = new Artist("2", "Lena Vale", "");
        // ActivityControllers let the test destroy each screen itself at the end.
        ActivityController<TTraActivity> top = Robolectric.buildActivity(TTraActivity.class).setup();
        ActivityController<SearchListActivity> found = Robolectric.buildActivity(SearchListActivity.class).setup();
        ActivityController<ArtDetActivity> artist = Robolectric.buildActivity(ArtDetActivity.class).setup();
        ActivityController<TArtActivity> artists = Robolectric.buildActivity(TArtActivity.class).setup();
        row(top.get(), 0);
        row(found.get(), 0);
        // Paging and the row reads make every screen send requests, so each has started its Volley
        // threads before they are counted again.
        pageOn(top.get(), 12);
        pageOn(found.get(), 9);
        row(artist.get(), 0);
        row(artists.get(), 0);
        // The tap sets Util.tracks and Util.pos, which the player built next reads.
        tap(found.get(), 0);
        ActivityController<MusicPlayActivity> player = Robolectric.buildActivity(MusicPlayActivity.class).setup();
        player.get().findViewById(R.id.download).performClick();
        // The toast shows that the download request has ended before the player is destroyed.
        await(() -> ShadowToast.shownToastCount() == 1);
        for (ActivityController<?> screen : List.of(top, found, artist, artists, player)) {
            screen.destroy();
        }
        // The count falls back to its starting value only if every destroyed screen stopped its
        // threads; if one left them running, this condition would never be met.
        await(() -> volleyThreads() == before);
    }
}
