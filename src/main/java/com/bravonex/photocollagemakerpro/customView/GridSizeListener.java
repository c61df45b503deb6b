/*
 * Adds a computed-cell-size callback to the item-click handling.
 */
package com.bravonex.photocollagemakerpro.customView;

public interface GridSizeListener extends ItemClickListener {
	public void onSizeChanged(int width, int height);
}
