package com.garrolia.bilibs;

/**
 * Told when the user clicks or opens the banner of a {@link Comercial}.
 */
public interface OnAdClickListener {
	void onAdClick();
}
