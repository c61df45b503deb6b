package com.bravonex.photocollagemakerpro.Object;

/**
 * A frame of the editor's selector: the image it shows and the frame it loads (a file or a URL).
 */
public class FrameItem2 {
    private String thumb;
    private String path;

    public FrameItem2(String thumb, String path) {
        this.thumb = thumb;
        this.path = path;
    }

    public String getThumb() {
        return thumb;
    }

    public String getPath() {
        return path;
    }
}
