/*
 * Receives drag deltas, fling start points with velocities, and scale factors about a focus point.
 */
package com.brameria.hnmedical.widget.uk.co.senab.photoview.gestures;

public interface OnGestureListener {
	public void onDrag(float dx, float dy);

	public void onFling(float startX, float startY, float velocityX, float velocityY);

	public void onScale(float scaleFactor, float focusX, float focusY);
}
