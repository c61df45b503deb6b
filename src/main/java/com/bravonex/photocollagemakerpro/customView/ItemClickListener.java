/*
 * Callback receiving a clicked item's position, its view and its data.
 */
package com.bravonex.photocollagemakerpro.customView;

import android.view.View;

public interface ItemClickListener {
	public void onItemClick(int position, View view, Object item);
}
