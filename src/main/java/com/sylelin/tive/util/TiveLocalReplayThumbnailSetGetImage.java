/*
 * Keeps thumbnail bitmaps for one device both in memory and as JPEG files in the directory held by
 * the parent class. The constructor makes sure that directory exists, then fills the in-memory
 * table from every file in it that decodes. setImage writes a file and adds the bitmap to the
 * table; getImage answers only from the table and never reads the disk. Both sides key entries by
 * the decimal hashCode of the caller's name, so file names on disk and table keys are the same
 * strings.
 */
package com.sylelin.tive.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Hashtable;

public class TiveLocalReplayThumbnailSetGetImage extends TiveLocalReplayThumbnail
{
	/**
	 * Maps hash-string file names to bitmaps; it is filled at construction and by setImage, and
	 * read by getImage.
	 */
	private Hashtable<String, Bitmap> bitmapCache = null;
	
	public TiveLocalReplayThumbnailSetGetImage(Context context, String deviceID)
	{
		super(context, deviceID);
		
		bitmapCache = new Hashtable<String, Bitmap>();
		
		// Uses the parent's flag so the directory exists before initImageHashtable lists its
		// files.
		if(mIsDeviceInfoDir == false) {
			mFileDeviceInfoDir.mkdir();
			mIsDeviceInfoDir = true;
		}
		
		initImageHashtable();
	}
	
	
	public void setImage(Bitmap setbitmap, String filename)
	{
		FileOutputStream fos = null;
		String bindFileName = getHashcodeFileName(filename);
		File bindFile = new File(mFileDeviceInfoDir, bindFileName);
		
		if(bindFile.exists()) bindFile.delete();
		
		try
		{
			fos = new FileOutputStream(bindFile);
			setbitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		}
		catch (Exception e)
		{
			if(fos != null) {
				try {fos.close();} catch (Exception e1) {}
			}
		}
		finally
		{
			if(fos != null) {
				try {fos.close();} catch (Exception e) {}
			}
		}
	
		
		// An existing entry is kept, so a second setImage for the same name rewrites the file
		// while getImage keeps returning the first bitmap until a new instance reloads the
		// directory.
		if(bitmapCache.containsKey(bindFileName) == false) {
			bitmapCache.put(bindFileName, setbitmap);
		}
	}
	
	public Bitmap getImage(String filename)
	{
		String bindFileName = getHashcodeFileName(filename);
		
		return bitmapCache.get(bindFileName);
	}
	
	private void initImageHashtable()
	{
		File[] arrayFiles = getArrayFile();
		
		if(arrayFiles != null && arrayFiles.length > 0) 
		{
			Bitmap tmpBitmap = null;
			for(int i=0; i<arrayFiles.length; i++)
			{
				tmpBitmap = loadImageFile(arrayFiles[i].getName());
				// Keys come from the names on disk, which setImage wrote as hash strings, so
				// getImage finds them by hashing the caller's name again. A file that fails to
				// decode is skipped.
				if(tmpBitmap != null) {
					bitmapCache.put(arrayFiles[i].getName(), tmpBitmap);
				}
			}
		}
	}

	
	private Bitmap loadImageFile(String bindName)
	{
		Bitmap bitmap = null;
		File fileImage = new File(mFileDeviceInfoDir, bindName);
		if(fileImage.exists())
		{
			try {
				TiveLog.print("Exists: ");
				bitmap = BitmapFactory.decodeFile(fileImage.getAbsolutePath());
			} catch (Exception e) {
				TiveLog.print("Not Exists: ");
			}
		}
		
		return bitmap;
	}
	
	
	private String getHashcodeFileName(String data) {
		// Example: "ab" hashes to 97*31+98 = 3105, giving the file name "3105". Negative hashes
		// give names like "-42", and different names with equal hashes share one file and one
		// table entry.
		return data.hashCode() + "";
	}
	
}
