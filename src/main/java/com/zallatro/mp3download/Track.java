/*
 * Holds one track's fields, fixed at construction; only the name, second name, image and audio
 * have getters, which the player and tests read. For a downloaded song, audio and id hold the
 * file's path and the other fields besides the name are empty.
 */
package com.zallatro.mp3download;

import java.util.List;

/** A track: its name, a second name (artist or album), its image and audio, and its tags. */
public class Track {
    private final String id, tname, aname, alid, licence, img, audio;
    private final List<Tag> tags;

    public Track(String id, String tname, String aname, String alid, String licence, String img,
                 String audio, List<Tag> tags) {
        this.id = id;
        this.tname = tname;
        this.aname = aname;
        this.alid = alid;
        this.licence = licence;
        this.img = img;
        this.audio = audio;
        this.tags = tags;
    }

    public String getTname() {
        return tname;
    }

    public String getAname() {
        return aname;
    }

    public String getImg() {
        return img;
    }

    public String getAudio() {
        return audio;
    }
}
