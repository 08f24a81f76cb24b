package com.in.hd.cool.wallpapers.backgrounds;

import android.view.View;

/**
 * A callback to be invoked when the Photo is tapped with a single
 * tap.
 *
 */
public interface OnPhotoTapListener {

	/**
	 * A callback to receive where the user taps on a photo.
	 *
	 * @param view - View the user tapped.
	 * @param x    - where the user tapped from the left of the Drawable, as percentage of the Drawable width.
	 * @param y    - where the user tapped from the top of the Drawable, as percentage of the Drawable height.
	 */
	void onPhotoTap(View view, float x, float y);
}
