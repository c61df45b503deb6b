/*
 * Small view and bitmap helpers: reading display metrics, resizing a view through its existing
 * layout params, removing a global-layout listener, and decoding a file straight into an
 * ImageView.
 */
package com.bravonex.photocollagemakerpro.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

public class ImageLoader {

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * getLayoutParams is null until the view has params, for example before it is added to a
     * parent; setLayoutParams then requests a new layout.
     */
    public static void setViewSize(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }

    public static void removeGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }

    /**
     * Shows a local image file, decoded at 1 / sampleSize of its size.
     */
    public static void loadImage(Context context, ImageView view, String path, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With sampleSize 2, a 1000x800 file decodes as 500x400. The decoder rounds other values
        // down to a power of two, and values below 1 count as 1. A missing or undecodable file
        // gives null, which clears the view.
        options.inSampleSize = sampleSize;
        view.setImageBitmap(BitmapFactory.decodeFile(path, options));
    }
}
