/*
 * Contract for a detector that takes MotionEvents, reports whether a scale or drag is under way,
 * and forwards gestures to its listener.
 */
package com.brameria.hnmedical.widget.uk.co.senab.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

	public boolean onTouchEvent(MotionEvent ev);

	public boolean isScaling();

	public boolean isDragging();

	public void setOnGestureListener(OnGestureListener listener);
}
