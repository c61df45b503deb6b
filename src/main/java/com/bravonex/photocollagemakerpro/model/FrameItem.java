package com.bravonex.photocollagemakerpro.model;

import java.io.Serializable;

/**
 * A frame image file and its position in the chooser.
 */
public class FrameItem implements Serializable {
    private String imagePath;
    private int index;

    public FrameItem(String imagePath, int index) {
        this.imagePath = imagePath;
        this.index = index;
    }

    public String getImagePath() {
        return imagePath;
    }

    public int getIndex() {
        return index;
    }
}
