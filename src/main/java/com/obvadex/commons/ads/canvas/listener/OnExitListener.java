/*
 * Single no-argument callback that implementers supply for an exit event.
 */
package com.obvadex.commons.ads.canvas.listener;

public interface OnExitListener {
	void onExitEvent();
}
