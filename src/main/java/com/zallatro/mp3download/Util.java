/*
 * Holds mutable static state that screens share instead of Intent extras: a screen sets tracks and
 * pos, or artist, just before it opens the next one. api is also set by the tests, which point it
 * at their local server.
 */
package com.zallatro.mp3download;

import java.util.List;

/** Values the screens hand each other, and the catalogue settings. */
public class Util {
    /** Base of the catalogue's REST API; the system property points it elsewhere, e.g. a local server. */
    public static String api = System.getProperty("catalogue.api", "https://api.jamendo.com/v3.0/");
    /** The API client id sent with every request. */
    public static String jkey = System.getProperty("catalogue.client_id", "");
    /** GreedyGame interstitial unit ids. */
    public static String AdId = "float-interstitial-1";
    public static String AdId1 = "float-interstitial-2";
    public static String AdId2 = "float-interstitial-3";

    /** The words to search for, from the home screen. */
    public static String search = "";
    /** The artist whose tracks ArtDetActivity shows. */
    public static Artist artist;
    /** The list the player moves through, and the position to play. */
    public static List<Track> tracks;
    /**
     * An index into tracks; MusicPlayActivity starts there and afterwards keeps its own position.
     */
    public static int pos;
}
