/*
 * Holds an artist's id, name and image URL, fixed at construction; TArtActivity builds one from a
 * tapped row's id, name and image cells.
 */
package com.zallatro.mp3download;

/** A catalogue artist. */
public class Artist {
    private final String id, name, image;

    public Artist(String id, String name, String image) {
        this.id = id;
        this.name = name;
        this.image = image;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
