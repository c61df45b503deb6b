/*
 * Mutable holder for one image file's path, read by GalleryAdapter and StickerActivity.
 */
package com.bravonex.photocollagemakerpro.gallery;

public class GalleryItem {
    public String path;
}
