/*
 * Single no-argument callback that implementers supply for a cancel event.
 */
package com.obvadex.commons.ads.canvas.listener;

public interface OnNoListener {
	void onCancelEvent();
}
