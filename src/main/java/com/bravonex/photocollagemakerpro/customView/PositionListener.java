package com.bravonex.photocollagemakerpro.customView;

public interface PositionListener{
	/**
	 * Receives a layout resource id, not a list position.
	 */
	public void onPicked(int layoutResId);
}
