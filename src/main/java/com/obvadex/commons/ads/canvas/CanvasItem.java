/*
 * Holds one third-party ad's texts and image URLs and gets it ready to show. downloadImage must be
 * called first. It stores the callback in canvasListener, which registerView and unregisterView
 * later forward to. It then prefetches the icon, builds a small flag view and caches the cover
 * image on disk, reporting onAdStart once the cover's size is known or onAdEnd on failure. setImg
 * uses the same disk cache, keyed by the URL's hashCode, to set a view's background on the UI
 * thread.
 */
package com.obvadex.commons.ads.canvas;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.obvadex.commons.GameApplication;
import com.obvadex.commons.ads.AdSize;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import ads.mediation.AdCallback;
import ads.mediation.AdImageLoader;
import ads.mediation.AppUtils;
import ads.mediation.DebugLog;

/**
 * 第三方广告返回的数据类目
 * */
public class CanvasItem{
	
	/**
	 * Set by downloadImage; registerView and unregisterView forward to it, so downloadImage must
	 * run before either of them.
	 */
	public AdCallback canvasListener;
	
	/**
	 * 广告数据请求标识
	 * */
	public String adPlatform = "";
	
	/**
	 * 广告标题
	 * */
	public String title = "";
	
	/**
	 * 广告描述
	 * */
	public String describe = "";
	
	/**
	 * 按钮文案
	 * */
	public String callToAction = "";
	
	/**
	 * 广告标识logo
	 * */
	public String flagUrl = "";
	
	/**
	 * 广告图标
	 * */
	public String iconUrl = "";
	
	/**
	 * 广告封面
	 * */
	public String coverUrl = "";
	
	/**
	 * 广告封面图宽度
	 * */
	public int coverWidth = 400;
	
	/**
	 * 广告封面图高度
	 * */
	public int coverHeight = 800;
	
	/**
	 * 广告标识行为
	 * */
	public String flagAction = "";
	
	/**
	 * 广告跳转方式
	 * */
	public String clickAction = "";
	
	/**
	 * 广告标识view
	 * */
	public RelativeLayout flagView = null;
	
	/**
	 * 用来处理图片下载等操作
	 * */
	public void downloadImage(final Activity context, final AdCallback callback){
		
		canvasListener = callback;
		
		//图标预加载
		AdImageLoader.prefetchImage(context, iconUrl);
		
		//广告标识
		if(!TextUtils.isEmpty(flagUrl)){
			Button button = new Button(context);
			AdImageLoader.loadBackgroundImage(context, button, flagUrl);
			flagView = new RelativeLayout(context);
			// The flag button is a 15 dp square, scaled by the density that AdSize.updateMetrics
			// recorded.
			flagView.addView(button, new RelativeLayout.LayoutParams((int)(15*AdSize.getDensity()),(int)(15*AdSize.getDensity())));
		}
		
		//封面图下载
		if(!TextUtils.isEmpty(coverUrl)){
			
			// Covers are cached as files under the app's cache directory in adCache, each named by
			// its URL's hashCode.
			String dir = context.getCacheDir().getPath() + "/adCache/";
			if( !new File(dir).exists()){
				new File(dir).mkdir();
			}
			
			String filePath = dir + (coverUrl.hashCode()+"");
			
			// A cover already on disk is reused without downloading. Otherwise the download runs
			// in a task submitted to GameApplication, and that task calls onAdStart or onAdEnd
			// itself.
			if(!new File(filePath).exists()){
				
				GameApplication.getInstance().submit(new Runnable(){

					@Override
					public void run() {
						URL url = null;  
					    HttpURLConnection conn = null;
					    try {
					        url = new URL(coverUrl);    
					        conn = (HttpURLConnection) url.openConnection(); 
					        conn.setConnectTimeout(10000);
					        conn.setReadTimeout(10000);
					        conn.setUseCaches(false);
					    }catch (Exception e) {
					    }
					    // Stays 404 if the connection could not be opened or its response code
					    // could not be read. A null conn makes the call throw, which the catch
					    // absorbs, so control reaches the cleanup branch below.
					    int code = 404;
					    try {
					    	code = conn.getResponseCode();    
					    }catch (Exception e) {
						}
					    if(code == 200){
					    	InputStream ips= null;
					    	FileOutputStream fos = null;
					    	boolean copied = false;
					    	try {
								ips = conn.getInputStream(); 
								// Streams the body in 1 KB chunks straight into the cache file;
								// copied is set only after the whole stream has been read.
								byte[] buffer = new byte[1024];
								fos = new FileOutputStream(filePath);
								int len;  
		                          
								while((len = ips.read(buffer)) != -1)  
		                              fos.write(buffer, 0, len);
								copied = true;
		                          
							}catch (Exception e) {
							}finally{
								//读取封面尺寸并通知结果
								try{
									// Runs even after a failed copy, which deletes the partial file
									// and reports onAdEnd; so does any exception while closing or
									// reading the size.
									fos.flush();
					            	fos.close();
					            	ips.close();
					            	if(!copied){
					            		new File(filePath).delete();
					            		callback.onAdEnd();
					            		return;
					            	}
					            	// inJustDecodeBounds reads only the image header, so outWidth
					            	// and outHeight are filled without allocating the bitmap.
					            	BitmapFactory.Options op = new BitmapFactory.Options();
					            	op.inJustDecodeBounds = true;  
							        BitmapFactory.decodeFile(filePath, op);
					            	coverWidth = op.outWidth;
					            	coverHeight = op.outHeight;
					            	callback.onAdStart();
								}catch (Exception e2) {
									callback.onAdEnd();
								}
							}
				        }else{  
				        	// A non-200 response removes any file at the path and reports onAdEnd.
				        	try{  
				        		if(new File(filePath).exists()){
				        			new File(filePath).delete();
				        		}
				        	}catch (Exception e) {
							}
				        	callback.onAdEnd();
				        } 
					}
					
				});
				
			}else{
				
				// The cached file's bounds replace the 400x800 defaults, and onAdStart is called
				// on the caller's own thread.
				BitmapFactory.Options op = new BitmapFactory.Options();
                op.inJustDecodeBounds = true;  
		        BitmapFactory.decodeFile(filePath, op);
            	coverWidth = op.outWidth;
            	coverHeight = op.outHeight;
				callback.onAdStart();
			}
		}else{
			// Without a cover URL the ad is ready at once, and the cover size keeps its defaults.
			callback.onAdStart();
		}
	}
	
	
	/**
	 * 用来注册点击事件等
	 * */
	public void registerView(View view){
		canvasListener.onViewAttached(view);
	}

	/**
	 * 用来获取统一行为的背景图并设置
	 * */
	public void setImg(final Activity context, final View view, final String imageUrl){
		
		// A near-opaque white placeholder, alpha 0xef, shows until the image is set.
		view.setBackgroundColor(0xefffffff);
		
		String dir = context.getCacheDir().getPath() + "/adCache/";
		if( !new File(dir).exists()){
			new File(dir).mkdir();
		}
		
		// Uses the same cache naming as downloadImage, so a cover already fetched there is reused
		// here when the URLs match.
		String filePath = dir + (imageUrl.hashCode()+"");
		
		if(!new File(filePath).exists()){
			
			
			GameApplication.getInstance().submit(new Runnable(){
				
				@Override
				public void run() {
					
					URL url = null;  
				    HttpURLConnection conn = null;
				    try {
				        url = new URL(imageUrl);    
				        conn = (HttpURLConnection) url.openConnection(); 
				        conn.setConnectTimeout(10000);
				        conn.setReadTimeout(10000);
				        conn.setUseCaches(false);
				    }catch (Exception e) {
				    }
				    int code = 404;
				    try {
				    	code = conn.getResponseCode();    
				    }catch (Exception e) {
					}
				    if(code == 200){
				    	InputStream ips= null;
				    	FileOutputStream fos = null;
				    	boolean copied = false;
				    	try {
							ips = conn.getInputStream();  
							byte[] buffer = new byte[1024];
							fos = new FileOutputStream(filePath);
							int len;  
	                          
							while((len = ips.read(buffer)) != -1)  
	                              fos.write(buffer, 0, len);
							copied = true;
	                          
						}catch (Exception e) {
							e.printStackTrace();
						}finally{
							try{
								fos.flush();
				            	fos.close();
				            	ips.close();
				            	// A copy that broke off leaves no partial image behind and keeps the
				            	// placeholder.
				            	if(!copied){
				            		new File(filePath).delete();
				            		return;
				            	}
				            	// The view may only be changed on the UI thread, so the decoded
				            	// background is posted through runOnUiThread.
				            	context.runOnUiThread(new Runnable(){

			    	        		@SuppressWarnings("deprecation")
									@Override
			    	        		public void run() {
			    		        		// setBackground exists from API 16; older devices fall
			    		        		// back to the deprecated setBackgroundDrawable.
			    		        		if (android.os.Build.VERSION.SDK_INT >= 16){  
			    		        		    view.setBackground(AppUtils.toDrawable(BitmapFactory.decodeFile(filePath)));  
			    		        		}else{
			    		        			view.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeFile(filePath)));
			    		        		}
			    	        		}
			    	        		
			    	        	});
							}catch (Exception e2) {
								e2.printStackTrace();
							}
						}
			        }else{  
			        	// On a non-200 response the file at the path is removed, and the view
			        	// keeps its placeholder colour.
			        	try{  
			        		if(new File(filePath).exists()){
			        			new File(filePath).delete();
			        		}
			        	}catch (Exception e) {
							e.printStackTrace();
						}
			        } 
				}
				
			});
		}else{
			
			context.runOnUiThread(new Runnable(){
				
        		@SuppressWarnings("deprecation")
				@Override
        		public void run() {
	        		if (android.os.Build.VERSION.SDK_INT >= 16){  
	        		    view.setBackground(AppUtils.toDrawable(BitmapFactory.decodeFile(filePath)));  
	        		}else{
	        			view.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeFile(filePath)));
	        		}
        		}
        		
        	});
		}
	}
	
	/**
	 * 取消注册
	 * */
	public void unregisterView(View view){
		// The log line is tagged with adPlatform so entries from different ad sources can be told
		// apart. The view then goes to the stored callback's onViewClicked.
		DebugLog.logDebug(adPlatform + "Data: unregisterView", "NativeAD");
		canvasListener.onViewClicked(view);
	}
	
}
