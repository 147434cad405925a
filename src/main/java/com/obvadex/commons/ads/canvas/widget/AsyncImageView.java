/*
 * Shows a remote image in an ImageView, reading it first from a disk cache and otherwise
 * downloading it on a background thread. setImageUrl derives a cache file name from the hash of
 * the URL's last path segment and asks AppUtils for a cached bitmap. Only if none comes back does
 * it start an ImageLoader, which streams the response into the cache directory under that name and
 * decodes it. The loader hands the result back through a Message to a Handler created in
 * setImageUrl, which sets the bitmap and caches it. GameApplication.queueMap holds the names of
 * downloads in progress and is checked before a loader is started.
 */
package com.obvadex.commons.ads.canvas.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obvadex.commons.GameApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import ads.mediation.AppUtils;

/**
 * <p> 异步下载的带本地缓存的图片控件 <p>
 * 
 */
public class AsyncImageView extends ImageView {

	/**
	 * URL of the bitmap now shown; null when a bitmap was set without one, so setImageUrl will
	 * then load again.
	 */
	private String url = null;

	public AsyncImageView(Context context) {
		super(context);
	}

	public AsyncImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		// Clearing the recorded URL makes the next setImageUrl call load even if it is given the
		// previous URL.
		this.url = null;
		super.setImageBitmap(bm);
	}

	/**
	 * 设置图片并记录其地址
	 */
	public void setImageBitmap(Bitmap bm, String url) {
		// Goes through the one-argument override, which clears url, so the URL has to be stored
		// afterwards.
		this.setImageBitmap(bm);
		this.url = url;
	}

	/**
	 * 主控制动作：先读本地缓存，没有则开线程下载
	 */
	public void setImageUrl(Context context, final String url) {
		// Does nothing when this URL is already the one displayed, or when the URL is null.
		if (this.url == null || !this.url.equals(url)) {
			if (url != null) {
				// For a URL ending in /b.png the name becomes img- plus the hash of b.png; a URL
				// with no slash after its first character hashes the whole string.
				String fileName = "img-" + url.hashCode();
				int fileStart = url.lastIndexOf('/');
				if (fileStart > 0) {
					fileName = "img-" + url.substring(fileStart + 1).hashCode();
				}
				Bitmap bm = null;
				try {
					bm = AppUtils.loadCachedBitmap(fileName);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (bm != null) {
					setImageBitmap(bm, url);
				} else {
					// When the name is already queued no loader is started, and the download
					// already running does not update this view.
					if (!GameApplication.queueMap.containsKey(fileName)) {
						// Bound to the creating thread's Looper, so handleMessage runs on that
						// thread, not on the download thread.
						Handler loadHandler = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								ImageResult result = (ImageResult) msg.obj;
								if (result != null) {
									Bitmap bmObject = result.bitmap;
									if (bmObject != null) {
										setImageBitmap(bmObject, url);
										AppUtils.cacheBitmap(result.fileName, bmObject);
									}
								}
							}
						};
						Message m = loadHandler.obtainMessage();
						// The Message comes from loadHandler, so the loader can send it back
						// through m.getTarget().
						new Thread(new ImageLoader(m, url)).start();
					}
				}
			}
		}
	}

	/**
	 * 图片加载器
	 */
	class ImageLoader implements Runnable {

		/**
		 * Carries the result back; its obj stays null when the download fails.
		 */
		private Message m;
		private String url;

		public ImageLoader(Message m, String url) {
			this.m = m;
			this.url = url;
		}

		@Override
		public void run() {
			HttpURLConnection conn = null;
			String fileName = "";
			try {
				try {
					int fileStart = this.url.lastIndexOf('/');
					if (fileStart > 0) {
						fileName = "img-" + this.url.substring(fileStart + 1).hashCode();
					}
					// Marks the name as in progress before connecting; the finally block removes
					// it again.
					GameApplication.queueMap.put(fileName, true);
					conn = (HttpURLConnection) new URL(this.url).openConnection();
					InputStream ins = conn.getInputStream();
					FileOutputStream fos = new FileOutputStream(GameApplication.BITMAPCACHE + File.separator
							+ fileName);
					byte[] buf = new byte[1024];
					// Copies in 1024-byte chunks until read returns -1 at end of stream.
					for (int num = 0; (num = ins.read(buf)) != -1;) {
						fos.write(buf, 0, num);
					}
					fos.flush();
					fos.close();
					ins.close();
				} catch (Exception e) {
					// A copy that broke off leaves no partial file for the cache to read. Returning
					// here still runs the finally block, so the message goes out with obj left null.
					new File(GameApplication.BITMAPCACHE + File.separator + fileName).delete();
					return;
				}
				try {
					String path = GameApplication.BITMAPCACHE + File.separator + fileName;
					// decodeFile returns null for data it cannot decode; handleMessage then leaves
					// the view unchanged.
					Bitmap bm = BitmapFactory.decodeFile(path);
					ImageResult result = new ImageResult();
					result.bitmap = bm;
					result.fileName = fileName;
					m.obj = result;
				} catch (Exception e) {
				}
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
				// 无论成功与否都通知主线程并释放排队标记
				m.getTarget().sendMessage(m);
				GameApplication.queueMap.remove(fileName);
			}
		}

	}

	/**
	 * Pairs the decoded bitmap with its cache file name so the handler stores it under the same
	 * name.
	 */
	class ImageResult {
		Bitmap bitmap;
		String fileName;

		private ImageResult() {
		}
	}

}
