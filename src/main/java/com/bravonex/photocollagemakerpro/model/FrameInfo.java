package com.bravonex.photocollagemakerpro.model;

/**
 * One frame of the update: its big image, its thumb and its position in the JSON list.
 */
public class FrameInfo {
    private String bigName;
    private int index;
    private String thumb;

    public FrameInfo(String bigName, int index, String thumb) {
        this.bigName = bigName;
        this.index = index;
        this.thumb = thumb;
    }

    public String getBigName() {
        return bigName;
    }

    public String getThumb() {
        return thumb;
    }
}
