/*
 * Single no-argument callback that implementers supply for a "more" click.
 */
package com.obvadex.commons.ads.canvas.listener;

public interface OnMoreListener {
	void onMoreClick();
}
