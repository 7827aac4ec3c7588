/*
 * Checks an AbstractMenu's drawing order and touch routing by painting it into a bitmap the size
 * of the default display and by feeding it synthetic down and up events. Touches that no button
 * takes fall through to myOnTouchEvent, which records "menu" in taken just as each button's action
 * records its name, so the list shows who got each event.
 */
package com.garrolia.bilibs.canvas_menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The menu as the README's example builds it, on the default 320x470 display: an image over the
 * top left quarter, a line across at design y 512 (117.5 px) and a button at 192,384 (40,88 px)
 * of 384x384 (80x80 px).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AbstractMenuTest {
	private Activity activity;
	private AbstractMenu menu;
	private final List<String> taken = new ArrayList<String>();

	@Before
	public void buildMenu() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		menu = new AbstractMenu(activity) {
			@Override
			public boolean myOnTouchEvent(MotionEvent event) {
				taken.add("menu");
				return true;
			}
		};
		menu.addObjects(new ImageCanvas(activity, solid(768, 1024, Color.RED), 0, 0));
		Paint paint = new Paint();
		paint.setColor(Color.BLUE);
		paint.setStrokeWidth(8);
		menu.addObjects(new float[] { 0, 512, 1536, 512 }, paint);
		menu.addObjects(button("button", 192, 384));
		activity.setContentView(menu);
	}

	private static Bitmap solid(int width, int height, int color) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	private ButtonCanvas button(final String name, float left, float top) {
		return new ButtonCanvas(activity, solid(384, 384, Color.GREEN), left, top, new Runnable() {
			@Override
			public void run() {
				taken.add(name);
			}
		});
	}

	private Bitmap draw() {
		Bitmap screen = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
		menu.onDraws(new Canvas(screen));
		return screen;
	}

	private boolean tap(float x, float y) {
		// Both events go through the menu, but only the result of the up is returned.
		menu.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		return menu.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void drawsImagesThenLinesThenButtons() {
		// The line shows over the red image at (20,117), the green button covers the line at
		// (80,117), and nothing is drawn at (300,300).
		Bitmap screen = draw();
		assertEquals(Color.RED, screen.getPixel(20, 60));
		assertEquals(Color.BLUE, screen.getPixel(20, 117));
		assertEquals(Color.GREEN, screen.getPixel(80, 117));
		assertEquals(Color.BLUE, screen.getPixel(300, 117));
		assertEquals(0, screen.getPixel(300, 300));
	}

	@Test
	public void touchGoesToTopmostButtonElseToMenu() {
		// 80,120 lies inside the button's 40..120 by 88..168 box, so only the button records the
		// tap; at 200,300 the menu gets both events.
		assertTrue(tap(80, 120));
		assertEquals("[button]", taken.toString());
		taken.clear();

		tap(200, 300);
		assertEquals("[menu, menu]", taken.toString());
		taken.clear();

		// A second button at design 384,384 (80,88 px) overlaps the first, and the one added later
		// takes the tap at 100,120.
		menu.addObjects(button("top", 384, 384));
		tap(100, 120);
		assertEquals("[top]", taken.toString());
		taken.clear();

		// Design 1152,1536 maps to 240 by 352.5 px, so 260,370 lies inside the button, yet the
		// hidden button refuses the event.
		ButtonCanvas hidden = button("hidden", 1152, 1536);
		hidden.setVisable(false);
		menu.addObjects(hidden);
		assertFalse(hidden.setOnTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 260, 370, 0)));
	}

	@Test
	public void cleanObjectsKeepsLines() {
		// Clearing objects removes the image and the buttons but not the line, and taps then reach
		// the menu.
		menu.cleanObjects();
		Bitmap screen = draw();
		assertEquals(Color.BLUE, screen.getPixel(80, 117));
		assertEquals(0, screen.getPixel(20, 60));
		tap(80, 120);
		assertEquals("[menu, menu]", taken.toString());
	}
}
