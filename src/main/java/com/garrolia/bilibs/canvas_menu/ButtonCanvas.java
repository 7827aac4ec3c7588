package com.garrolia.bilibs.canvas_menu;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;

/**
 * Tappable ImageCanvas: while visible it takes a touch inside its drawn bounds, and runs its action
 * when the touch is lifted there.
 */
public class ButtonCanvas extends ImageCanvas {
	private final Runnable action;

	public ButtonCanvas(final Context context, final Bitmap background, final float leftPoint,
			final float topPoint, final Runnable action) {
		super(context, background, leftPoint, topPoint);
		this.action = action;
	}

	public boolean setOnTouchEvent(final MotionEvent event) {
		final float x = event.getX();
		final float y = event.getY();
		if (!isVisable() || x < getLeftPoint() || x > getLeftPoint() + getBitmapWidth()
				|| y < getTopPoint() || y > getTopPoint() + getBitmapHeight())
			return false;
		if (event.getAction() == MotionEvent.ACTION_UP)
			action.run();
		return true;
	}
}
