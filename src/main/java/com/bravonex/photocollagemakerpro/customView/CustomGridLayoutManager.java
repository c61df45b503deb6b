/*
 * Grid layout manager with a public method that forwards to setStackFromEnd, so the grid can fill
 * from its end.
 */
package com.bravonex.photocollagemakerpro.customView;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

public class CustomGridLayoutManager extends GridLayoutManager {

    public CustomGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public void setStackFromEndEnabled(boolean stackFromEnd) {
        setStackFromEnd(stackFromEnd);
    }
}
