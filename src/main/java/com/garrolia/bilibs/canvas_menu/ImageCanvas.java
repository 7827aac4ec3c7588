/*
 * Holds a bitmap placed in a 1536x2048 design space and draws it scaled to the real display. The
 * constructor reads display metrics from the Activity. scaleImage then turns the position and
 * width into proportions of the design size, applies them to the display size and bakes the
 * resulting scale and translation into gameBitmapMatrix. drawButton draws through that matrix
 * alone.
 */
package com.garrolia.bilibs.canvas_menu;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.DisplayMetrics;

public class ImageCanvas {
	private final Context context;
	private final Activity activity;
	float procentMesureFisicalBitmapHeight;
	float procentMesureFisicalBitmapWidth;
	private float leftPoint;
	private float topPoint;
	private float bitmapHeight;
	private float bitmapWidth;
	private Bitmap backgroundBitmap;
	private Matrix gameBitmapMatrix;
	private int alfa;
	private Paint paint = new Paint();
	private boolean visable = true;
	float procenMesureTopPoint;
	private int height;
	private final int width;
	private boolean xlarge;

	public ImageCanvas(final Context context, final Bitmap background,
			final float leftPoint, final float topPoint) { 
		this.context = context;
		// The context must be an Activity; any other Context throws ClassCastException here.
		activity = (Activity) context;
		backgroundBitmap = background;
		this.leftPoint = leftPoint;
		this.topPoint = topPoint;
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		bitmapHeight = backgroundBitmap.getHeight();
		bitmapWidth = backgroundBitmap.getWidth();
		final DisplayMetrics displaymetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay()
				.getMetrics(displaymetrics);
		height = displaymetrics.heightPixels;
		width = displaymetrics.widthPixels;
		if ((activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_XLARGE) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			xlarge = true;
			if (height == 1280)
				height = height - 48;
		} else
			xlarge = false;
		gameBitmapMatrix = new Matrix();
		scaleImage();
	}

	/**
	 * Applies alfa to the current paint only; a paint set later through setPaint does not receive
	 * it.
	 */
	public void setAlfa(final int alfa) {
		this.alfa = alfa;
		paint.setAlpha(alfa);
	}
	
	public float getProcentOfTopPoint(){
		return procenMesureTopPoint;
	}

	/**
	 * Position scales per axis: on a 768x1024 display, leftPoint 300 gives 300/1536 = 0.195 and
	 * becomes 150, and topPoint 400 becomes 200. Size follows width only, keeping the aspect
	 * ratio: a 200x100 bitmap becomes 100 wide and 0.5 of that, 50 high, so both scale factors are
	 * 0.5.
	 */
	private void scaleImage() {
		final int wordWidth = 1536;
		final int wordHeight = 2048;
		float procenMesureLeftPoint; 
		procenMesureLeftPoint = (leftPoint * 100 / wordWidth) / 100;
		procenMesureTopPoint = (topPoint * 100 / wordHeight) / 100;
		leftPoint = width * procenMesureLeftPoint;
		topPoint = height * procenMesureTopPoint;
		float procenMesureBitmapWidth;
		float procenMesureBitmapHeight;
		procenMesureBitmapWidth = bitmapWidth / wordWidth;
		procenMesureBitmapHeight = bitmapHeight / bitmapWidth;
		bitmapWidth = width * procenMesureBitmapWidth;
		bitmapHeight = bitmapWidth * procenMesureBitmapHeight;
		procentMesureFisicalBitmapWidth = bitmapWidth / backgroundBitmap.getWidth();
		procentMesureFisicalBitmapHeight = bitmapHeight / backgroundBitmap.getHeight();
		gameBitmapMatrix.postScale(procentMesureFisicalBitmapWidth,
				procentMesureFisicalBitmapHeight);
		gameBitmapMatrix.postTranslate(leftPoint, topPoint); 
	}

	/**
	 * Only the stored coordinates change; gameBitmapMatrix is untouched, so the drawn position
	 * stays where scaleImage put it unless the matrix is replaced through setGameBitmapMatrix.
	 */
	public void setNewLocation(final float x, final float y) {
		leftPoint = x;
		topPoint = y;
	}

	public void setNewLocationX(final float x) {

		leftPoint = x;
	}

	public void setNewLocationY(final float y) {

		topPoint = y;
	}

	public void drawButton(final Canvas canvas) {
		if (visable)
			canvas.drawBitmap(backgroundBitmap, gameBitmapMatrix, paint);
	}

	public boolean isVisable() {
		return visable;
	}

	/**
	 * The matrix keeps the scale computed for the previous bitmap, and getBitmapWidth and
	 * getBitmapHeight multiply that old factor by the new bitmap's dimensions.
	 */
	public void setNewBitmap(final Bitmap newBitmap) {
		backgroundBitmap = newBitmap;
	}

	public void setVisable(final boolean visable) {
		this.visable = visable;

	}

	public Matrix getGameBitmapMatrix() {
		return gameBitmapMatrix;
	}

	public void setGameBitmapMatrix(final Matrix gameBitmapMatrix) {
		this.gameBitmapMatrix = gameBitmapMatrix;
	}

	public float getLeftPoint() {
		return leftPoint;
	}

	public float getTopPoint() {
		return topPoint;
	}

	public Paint getPaint() {
		return paint;
	}

	public Bitmap getBackgroundBitmap() {
		return backgroundBitmap;
	}

	public Context getContext() {
		return context;
	}

	public float getBitmapHeight() {
		return (procentMesureFisicalBitmapHeight * backgroundBitmap.getHeight());
	}

	public float getBitmapWidth() {
		return (procentMesureFisicalBitmapWidth * backgroundBitmap.getWidth());
	}

	public void setPaint(final Paint paint) {
		this.paint = paint;
	}
}
