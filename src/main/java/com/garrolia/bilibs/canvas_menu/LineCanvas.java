/*
 * Maps a line's two end points from the design space onto the display once, when it is built, and
 * then draws that same line with the given paint on each drawLine call.
 */
package com.garrolia.bilibs.canvas_menu;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.DisplayMetrics;

/**
 * Line given in the 1536x2048 design space, mapped to the display as ImageCanvas maps its points.
 */
public class LineCanvas {
	private final float startX;
	private final float startY;
	private final float stopX;
	private final float stopY;
	private final Paint paint;

	public LineCanvas(final Context context, final float x1, final float y1, final float x2,
			final float y2, final Paint paint) {
		final DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
		int height = displaymetrics.heightPixels;
		final int width = displaymetrics.widthPixels;
		// On an xlarge layout whose display is exactly 1280 pixels high, the y values are scaled
		// against 1232 instead.
		if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_XLARGE) == Configuration.SCREENLAYOUT_SIZE_XLARGE
				&& height == 1280)
			height = height - 48;
		// Example: on a 320x470 display, design y 512 lands at 470*512/2048 = 117.5 px, and x 1536
		// lands on the right edge at 320.
		startX = width * x1 / 1536;
		startY = height * y1 / 2048;
		stopX = width * x2 / 1536;
		stopY = height * y2 / 2048;
		this.paint = paint;
	}

	public void drawLine(final Canvas canvas) {
		canvas.drawLine(startX, startY, stopX, stopY, paint);
	}
}
