package com.in.hd.cool.wallpapers.backgrounds;

public interface OnScaleDragGestureListener {

	/**
	 * Callback for when the photo is dragged
	 *
	 * @param dx the change in the x position
	 * @param dy the change in the y position
	 */
	void onDrag(float dx, float dy);

	/**
	 * Callback for when the photo is flinged
	 *
	 * @param startX the horizontal position of the event that started the fling
	 * @param startY the vertical position of the event that started the fling
	 * @param velocityX the change in velocity in the x axis
	 * @param velocityY the change in velocity in the y axis
	 */
	void onFling(float startX, float startY, float velocityX, float velocityY);

	/**
	 * Callback for when the Scale is changed
	 *
	 * @param scaleFactor the relative scale factor since last invocation of this callback
	 * @param focusX      focal point x position
	 * @param focusY      focal point y position
	 */
	void onScale(float scaleFactor, float focusX, float focusY);

	/**
	 * Callback for when the scale gesture ends
	 */
	void onScaleEnd();
}
