/*
 * Caches decoded bitmaps in a static in-memory table and saves them as JPEG files in a directory.
 * The directory is on external storage when it is mounted, or under the app's files directory
 * otherwise. getInstance builds the single instance, whose constructor runs prepareCacheDir.
 * getMemoryCache checks memory first and then getImage, which decodes the file named by
 * getFilename; setImage writes that file. Both file methods do nothing while mCacheDir is null:
 * setImage sets it to null after more than 20 FileNotFoundException failures, and getInstance runs
 * prepareCacheDir again after more than 20 calls without a directory.
 */
package com.sylelin.tive.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.sylelin.tive.TiveConstant;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Hashtable;

public class ImageFileCache { 
 
	private static final boolean USE_EXTERNAL = true; 
	private static ImageFileCache instance = null; 
	/**
	 * Static, and replaced with a new empty table by every prepareCacheDir call, so a directory
	 * retry in getInstance also drops every bitmap held in memory.
	 */
	public static Hashtable<String, Bitmap> bitmapCache = null; 
	private File mCacheDir = null;  
	/**
	 * Counts getInstance calls made while mCacheDir is null; reset to 0 after each retry.
	 */
	private int cntCacheDirNull = 0;
	/**
	 * Counts FileNotFoundException failures in setImage; once past 20 it resets and disables the
	 * directory.
	 */
	private int cntCacheWriteError = 0;
	
	private ImageFileCache(Context context){ 
		prepareCacheDir(context); 
	} 
	
	public boolean containMemoryCache(String filename){
		return bitmapCache.containsKey(filename);
	}
	
	/**
	 * A bitmap decoded from disk is stored in memory under the same key. A miss in both memory and
	 * disk returns null and caches nothing.
	 */
	public Bitmap getMemoryCache(String filename){ 
		Bitmap bitmap = bitmapCache.get(filename);
		if(bitmap == null){
			bitmap = getImage(filename);
			if(bitmap != null){
				bitmapCache.put(filename, bitmap);
			}
		}
		return bitmap;
	}
	
	
	private File prepareCacheDir(Context context){ 
		File cacheDir = null;

		bitmapCache = new Hashtable<String, Bitmap>();
		
		if( Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ){
			TiveLog.print("SDCard mounted!");
			cacheDir = new File(Environment.getExternalStorageDirectory(), TiveConstant.SDCARD_CACHE_DIR);
			
	        
	        if(!cacheDir.exists()){ 
		        cacheDir.mkdir(); 
	        } 
	        //Make SDCARD cache dir File object
	        if(cacheDir.exists()){
	        	mCacheDir = cacheDir;
	        }
		}
		else{
			TiveLog.print("SDCard not mounted!");
			cacheDir = new File(context.getFilesDir(), TiveConstant.SDCARD_CACHE_DIR);
	        
	        if(!cacheDir.exists()){ 
		        cacheDir.mkdir(); 
	        } 
	        if(cacheDir.exists()){
	        	mCacheDir = cacheDir;
	        }
		}
        return mCacheDir;
	} 
	
	public void release(){
		if(bitmapCache != null){
			int count = bitmapCache.size();
			
			// Keys are copied to an array so the loop reads a fixed snapshot. Every bitmap is
			// recycled before the table is cleared, so callers still holding one must not draw it
			// afterwards.
			Object[] key = (bitmapCache.keySet()).toArray();
			Bitmap value = null;
			for(int i=0; i<count; i++){
				value = bitmapCache.get(key[i]);
				value.recycle();
			}
			
			bitmapCache.clear();
			TiveLog.print("Delete Bitmap Memory Cache:"+count);
		}
	}
	
	public static synchronized ImageFileCache getInstance(Context context){ 
		if(instance == null){
			instance = new ImageFileCache(context);
		}
			
		// Retry preparing the cache dir after repeated requests without one
		if(instance.mCacheDir == null){
			instance.cntCacheDirNull++;
			
			// The 21st call in a row without a directory triggers another prepareCacheDir attempt.
			if( instance.cntCacheDirNull > 20){
				instance.prepareCacheDir(context);
				instance.cntCacheDirNull = 0;
			}
		}
		return instance; 
	} 
	
	public static String getFilename(String key) {
		// The file name is the decimal hash code, e.g. "abc" gives 97*961 + 98*31 + 99 = "96354";
		// negative hashes keep their minus sign.
		return key.hashCode() + "";
	}
	
	public static String getTmpFilename(String key) {
		return getFilename(key) + ".tmp";
	}
	
 
	public Bitmap getImage(String filename){ 
		Bitmap bitmap = null; 

		if(mCacheDir != null && filename != null){
			// The argument is hashed here, so callers pass the same key string given to setImage,
			// not a name already returned by getFilename.
			File file = new File(mCacheDir, getFilename(filename)); 
	        
			if(file.exists()){ 
				try {
					bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
				} catch (Exception e) {
					bitmap = null;
				}
			}
		}
		
		return bitmap; 
	} 
 
	public void setImage(String key, Bitmap bitmap){ 
		if(mCacheDir == null)
			return;
		if(key==null)
			return;
		if(bitmap==null)
			return;

		File realFile=new File(mCacheDir, getFilename(key)); 
		if(realFile.exists()){ 
			realFile.delete(); 
		}
		
		FileOutputStream fos = null; 
		try { 
			fos=new FileOutputStream(realFile);  
			// Always saved as JPEG at quality 100, whatever the source, so any transparency is
			// lost.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos); 
		} catch (FileNotFoundException e) { 
			// Give up on the cache dir after repeated write failures
			cntCacheWriteError++;
			
			// With mCacheDir null, getImage and setImage become no-ops until getInstance prepares
			// a directory again.
			if(cntCacheWriteError > 20){
				cntCacheWriteError = 0;
				mCacheDir = null;
			}
		} catch (Exception e) { 
			// Write errors are ignored
		} finally{ 
			if(fos!=null){ 
				try{
					fos.close(); 
				} catch (Exception e) {
				}
			} 
		} 
	} 
 
	public void deleteImage(String key){ 
		File file = new File(mCacheDir, getFilename(key)); 
		if(file.exists()){ 
			file.delete();
		}
		if (bitmapCache.containsKey(key) ) { 
			bitmapCache.remove(key); 
		} 
	} 
}
