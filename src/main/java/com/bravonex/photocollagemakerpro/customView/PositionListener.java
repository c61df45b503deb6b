package com.bravonex.photocollagemakerpro.customView;

public interface PositionListener{
	/**
	 * Receives the id of the picked view, not a list position.
	 */
	public void onPicked(int viewId);
}
