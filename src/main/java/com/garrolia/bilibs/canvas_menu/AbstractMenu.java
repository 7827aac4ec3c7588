/*
 * A SurfaceView that keeps lists of images, lines and buttons and renders them on a background
 * thread. When the surface is created, a new DrawingThread starts; it repeatedly locks the surface
 * canvas, calls onDraws and posts the result. surfaceDestroyed stops and joins that thread. The UI
 * thread adds objects and handles touches while the drawing thread iterates the same lists, and
 * touches go to buttons, topmost first, before myOnTouchEvent.
 */
package com.garrolia.bilibs.canvas_menu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;

public class AbstractMenu extends SurfaceView implements SurfaceHolder.Callback {
	private final Context context;
	private final SurfaceHolder mSurfaceHolder;
	public DrawingThread mThread;
	private final ArrayList<ButtonCanvas> buttonList;
	private final ArrayList<ImageCanvas> imageList;
	private final ArrayList<LineCanvas> lineList;
	private Bitmap mBufferedBitmap;
	private Canvas mBufferedCanvas;
	/**
	 * A fixed 1536x2048 design size, returned by the getters and matching the reference size
	 * ImageCanvas scales from; gameScreenWidth and gameScreenHeight hold the view's real size from
	 * onSizeChanged.
	 */
	private int screenWidth = 0;
	private int screenHeight = 0;
	private int gameScreenWidth = 0;
	private int gameScreenHeight = 0;

	public AbstractMenu(final Context context) {
		super(context);
		this.context = context;
		screenWidth = 1536;
		screenHeight = 2048;
		buttonList = new ArrayList<ButtonCanvas>();
		imageList = new ArrayList<ImageCanvas>();
		lineList = new ArrayList<LineCanvas>();

		mSurfaceHolder = getHolder();
		mSurfaceHolder.addCallback(this);
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
	}

	public void releaseThis() {

	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public void cleanObjects() {
		buttonList.clear();
		imageList.clear();

	}

	public void addObjects(final ButtonCanvas button) {
		buttonList.add(button);
	}

	public void addObjects(final ImageCanvas image) {
		imageList.add(image);
	}

	public void addObjects(final LineCanvas line) {
		lineList.add(line);
	}

	/**
	 * Reads the array in groups of four and passes each group in order to a new LineCanvas with
	 * the shared paint; 8 values give two lines, and a length not divisible by four throws
	 * ArrayIndexOutOfBoundsException on the last group.
	 */
	public void addObjects(final float startline[], final Paint paint) {
		for (int i = 0; i < startline.length; i = i + 4) {
			lineList.add(new LineCanvas(getContext(), startline[i + 0],
					startline[i + 1], startline[i + 2], startline[i + 3], paint));
		}

	}

	/**
	 * Images are drawn first, then lines, then buttons, so buttons paint on top, which matches the
	 * reverse order onTouchEvent checks them in.
	 */
	public void onDraws(final Canvas canvas) {
		if (imageList.size() > 0)
			for (final ImageCanvas image : imageList)
				image.drawButton(canvas);
		if (lineList.size() > 0)
			for (final LineCanvas line : lineList)
				line.drawLine(canvas);
		if (buttonList.size() > 0)
			for (final ButtonCanvas button : buttonList)
				button.drawButton(canvas);
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		// topmost button (last added) gets the touch first
		if (buttonList.size() > 0) {
			for (int i = buttonList.size() - 1; i >= 0; i--)
				if (buttonList.get(i).setOnTouchEvent(event))
					return true;
		}
		return myOnTouchEvent(event);
	}

	public boolean myOnTouchEvent(final MotionEvent event) {
		final float x = event.getX();
		final float y = event.getY();

		switch (event.getAction()) {

		}
		return true;

	}

	@Override
	protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		gameScreenWidth = w;
		gameScreenHeight = h;
	}

	public class DrawingThread extends Thread {
		static final long FPS = 40L; 
		/**
		 * Volatile, so the write from waitForExit on another thread is seen by the run loop.
		 */
		volatile boolean stop = false;

		DrawingThread() {
		}

		@Override
		public void run() {
			Log.i("Error","start Canvas");
			while (true) {
				if (stop)
					break;
				Canvas c = null;
				try {
					// Each frame locks, draws, then posts in finally, so a canvas locked before an
					// exception is still released; posting is skipped when lockCanvas returned
					// null.
					c = mSurfaceHolder.lockCanvas(null);
					onDraws(c);
				} catch (final Exception e) {
					Log.e("Error","wort surface threed exception");
					Log.e("Error","e "+e);
					Log.e("Error","e "+e.getStackTrace());
					Log.e("Error","e "+e.getMessage());
					e.printStackTrace();
					System.out.println(e.getStackTrace());
					System.gc();
				} finally { 
					if (c != null)
						mSurfaceHolder.unlockCanvasAndPost(c);
				}
				
				try{
					// The 10 ms pause caps the loop near 100 frames a second plus drawing time.
					Thread.sleep(10);
				}catch(final InterruptedException e){
					e.printStackTrace();
				}
			}
		}

		/**
		 * Blocks the caller until run returns, so the current frame finishes before the surface
		 * goes away.
		 */
		public void waitForExit() {
			stop = true;
			try {
				join();  
			} catch (final InterruptedException e) {
				Log.i("exit","error logic",e);  
			}
		}
	}

	public void surfaceChanged(final SurfaceHolder holder, final int format, final int width,
			final int height) {
	}

	/**
	 * A finished Thread cannot be started again, so each new surface gets a fresh DrawingThread.
	 */
	public void surfaceCreated(final SurfaceHolder holder) {
		mThread = new DrawingThread(); // Start again
		mThread.start();
	}

	public void surfaceDestroyed(final SurfaceHolder holder) {
		releaseThis();
		mThread.waitForExit(); // Exit thread
		mThread = null;
	}
}
