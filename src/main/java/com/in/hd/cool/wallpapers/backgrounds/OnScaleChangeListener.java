package com.in.hd.cool.wallpapers.backgrounds;

/**
 * A callback to be invoked when the scale change.
 *
 * */
public interface OnScaleChangeListener {

	/**
	 * Callback for when the scale changes
	 *
	 * @param scaleFactor the relative scale factor since last invocation of this callback
	 * @param focusX      focal point x position
	 * @param focusY      focal point y position
	 */
	void onScaleChange(float scaleFactor, float focusX, float focusY);
}
