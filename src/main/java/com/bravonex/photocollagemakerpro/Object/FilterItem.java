/*
 * Holds one filter's drawable resource id, which FilterAdapter shows as a thumbnail.
 */
package com.bravonex.photocollagemakerpro.Object;

public class FilterItem {
    private int resId;

    public FilterItem(int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }
}
