/*
 * Immutable record of one saved photo: a display name, a file path that PhotoListAdapter loads as
 * a File, and a date string shown exactly as given.
 */
package com.bravonex.photocollagemakerpro.Object;

public class PhotoItem {
    private String name;
    private String path;
    private String date;

    public PhotoItem(String name, String path, String date) {
        this.name = name;
        this.path = path;
        this.date = date;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getDate() {
        return date;
    }
}
