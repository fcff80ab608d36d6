/*
 * Holds one tag name, fixed at construction.
 */
package com.zallatro.mp3download;

/** A genre, instrument or other tag of a track. */
public class Tag {
    private final String name;

    public Tag(String name) {
        this.name = name;
    }
}
