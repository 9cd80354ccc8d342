/*
 * Manages JPEG thumbnails in a fixed directory on external storage, through a lazily created
 * singleton that creates that directory on first use. Save methods decode image bytes, either
 * passed in or fetched as a snapshot through the jniRTSP handle, scale them to 320x240 and write
 * them at quality 70. Load and delete methods rebuild the same file name and then read or remove
 * the file. A file is named either by an object index or by the IP with its dots dropped plus the
 * port and an optional channel, so each save overload pairs with the load and delete overloads
 * taking the same key. Each method that touches files first checks that external storage is
 * mounted.
 */
package com.sylelin.tive.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.sylelin.tive.TiveConstant;

import exam.aview.jniRTSP;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class TiveThumbnail {

	/**
	 * volatile is needed for the double-checked locking in getInstance, so another thread never
	 * sees a partly built instance.
	 */
	private static volatile TiveThumbnail resourceThumbnail = null;

	/**
	 * The outer null check skips locking once the instance exists, and the inner check under the
	 * lock stops two threads that both saw null from each building one.
	 */
	public static TiveThumbnail getInstance() { 
		if( resourceThumbnail == null) { 
			synchronized(TiveThumbnail.class){	
				if( resourceThumbnail == null)
				{
					resourceThumbnail = new TiveThumbnail();
					// The result is ignored and this runs only when the instance is built, so if
					// storage is unmounted on the first call the directory is not created by later
					// getInstance calls.
					resourceThumbnail.CreateDefaultThumbDir();
				}
			}
		} 
		return resourceThumbnail; 
	} 

	/**
	 * CreateDefaultThumbDir()
	 * @brief Tive Thumnail Directory Create
	 */
	public boolean CreateDefaultThumbDir() 
	{
		String sdCardPathTive = null;
		String sdCardPathThumbnail = null;
		boolean IsSdcard = false;
		boolean res = false;

		try{
			String sdStatus = Environment.getExternalStorageState(); 
			if(sdStatus.equals(Environment.MEDIA_MOUNTED))
			{
				sdCardPathTive = Environment.getExternalStorageDirectory().getAbsolutePath();
				// The constant is appended straight to the storage root with no separator added,
				// so the constants must carry their own path separators.
				sdCardPathTive += TiveConstant.SDCARD_APP_DIR;
				sdCardPathThumbnail = Environment.getExternalStorageDirectory().getAbsolutePath();
				sdCardPathThumbnail += TiveConstant.SDCARD_APP_THUMBNAIL_DIR;
				IsSdcard = true;
			} else {
				res = false;
			}

			// IsSdcard separates the mounted case from the unmounted one, where res simply stays
			// false.
			if(IsSdcard == true)
			{
				File tive_fd = new File(sdCardPathTive);
				File fd = new File(sdCardPathThumbnail);

				// if not exist, create dir
				if (tive_fd.exists() == false  ){
					TiveLog.print("[TT] (createDefaultThumbDir) Create Tive Dir, Dir="+sdCardPathTive);
					// mkdir creates only the last path component, so the app directory is made
					// first; if the thumbnail directory nests under it, its own mkdir would
					// otherwise fail.
					tive_fd.mkdir();	
				}

				if (fd.exists() == false  ){
					TiveLog.print("[TT] (createDefaultThumbDir) Create Thumbnail Dir, Dir="+sdCardPathThumbnail);
					// res becomes true only when this call creates the directory, so the method
					// returns false when the directory already existed.
					res = fd.mkdir();// if not exist, create dir
				}
				// This message is logged in every mounted case, including right after the
				// directory was just created.
				TiveLog.print("[TT] (createDefaultThumbDir) Already Exist Thumbnail Dir, Dir="+sdCardPathThumbnail);

			}
		}
		catch(Exception e)
		{
			res = false;
			e.printStackTrace();
		}

		return res;
	}

	/**
	 * DeleteDefaultThumbDir()
	 * @brief Tive Thumnail Directory Delete
	 * 
	 */
	public boolean DeleteDefaultThumbDir() 
	{
		String sdCardPathThumbnail = null;
		boolean IsSdcard = false;
		boolean res = false;

		try{
			String sdStatus = Environment.getExternalStorageState(); 
			if(sdStatus.equals(Environment.MEDIA_MOUNTED))
			{
				sdCardPathThumbnail = Environment.getExternalStorageDirectory().getAbsolutePath();
				sdCardPathThumbnail += TiveConstant.SDCARD_APP_THUMBNAIL_DIR;
				IsSdcard = true;
			}else{
				res = false;
			}

			if(IsSdcard == true)
			{
				File fd = new File(sdCardPathThumbnail);

				// File.delete on a directory succeeds only when it is empty, so with thumbnails
				// still inside this returns false.
				if (fd.exists() == true  ){
					TiveLog.print("[TT] (DeleteDefaultThumbDir) Exist Thumbnail Dir, Dir="+sdCardPathThumbnail);
					res = fd.delete();
				} else {
					// A missing directory counts as success.
					res = true; // already not exist
				}
			} 

		}catch(Exception e)
		{
			res = false;
			e.printStackTrace();
		}

		return res;
	}

	/**
	 * saveThumbnail(String object_index, byte[] save_img_data)
	 * Saves a 320x240 JPEG thumbnail named after the preview object index.
	 */
	public boolean SaveThumbnail(String object_index, byte[] save_img_data)
	{
		String sdCardPathThumbnail = null;
		FileOutputStream fos;
		boolean res;
		String thumbfilePath;


		// byte[] to bitmap
		if(save_img_data == null)
		{
			TiveLog.print("[TT] (saveThumbnail) Not Img data");
			res = false;
		} else {

			new ByteArrayInputStream(save_img_data);
			// decodeByteArray returns null for data it cannot decode, which the null check below
			// turns into a false result.
			Bitmap bitmap = BitmapFactory.decodeByteArray(save_img_data, 0, save_img_data.length);
			// Scaling ignores the aspect ratio: 640x480 is halved exactly, while 1920x1080 is
			// squeezed to 320x240.
			Bitmap resized_bitmap = (bitmap == null) ? null : Bitmap.createScaledBitmap(bitmap, 320, 240, true);

			if(resized_bitmap == null)
			{
				TiveLog.print("[TT] (saveThumbnail) No Bitmap");
				res = false;
			} else {
				String sdStatus = Environment.getExternalStorageState(); 
				if(sdStatus.equals(Environment.MEDIA_MOUNTED))
				{
					sdCardPathThumbnail = Environment.getExternalStorageDirectory().getAbsolutePath();
					sdCardPathThumbnail += TiveConstant.SDCARD_APP_THUMBNAIL_DIR;
					// No separator is added, so index "5" gives "<thumbnail dir>5.jpg"; a null
					// index becomes the text "null", giving "null.jpg".
					thumbfilePath = sdCardPathThumbnail + object_index + ".jpg";
					File fd = new File(thumbfilePath);

					// if exist alread the file, delete
					if (fd.exists() == true  ){
						TiveLog.print("[TT] (saveThumbnail) File Delete, file=" + thumbfilePath);
						// The old file is removed first, and the new file is then written in its
						// place at this exact name.
						fd.delete();
					}

					// create the file and write data
					try {
						fos = new FileOutputStream(thumbfilePath);
						// Quality 70 out of 100 trades size for detail in the small thumbnail.
						resized_bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
						fos.flush();
						fos.close();
						// res is true only after the stream was flushed and closed without an
						// exception.
						res = true;
						TiveLog.print("[TT] (saveThumbnail) File Save OK, file=" + thumbfilePath);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						res = false;  
					} catch (IOException e) {
						e.printStackTrace();
						res = false;
					}
				} else {
					res = false;
				}

			}
		}

		return res;
	}

	/**
	 * saveThumbnail(byte[] save_img_data, String ip, String port)
	 * Saves a 320x240 JPEG thumbnail named after the device ip and port.
	 */
	public boolean SaveThumbnail(byte[] save_img_data, String ip, String port)
	{
		String sdCardPathThumbnail = null;
		FileOutputStream fos;
		boolean res;
		String thumbfilePath;


		// Unlike the index overload, null IP or port returns false before any decoding.
		if(save_img_data == null || ip == null || port == null)
		{
			TiveLog.print("[TT] (saveThumbnail) Invalid Input information");
			TiveLog.print("[TT] (saveThumbnail) ip="+ip+", port="+port);
			return false;
		}

		// byte[] to bitmap
		new ByteArrayInputStream(save_img_data);
		Bitmap bitmap = BitmapFactory.decodeByteArray(save_img_data, 0, save_img_data.length);
		Bitmap resized_bitmap = (bitmap == null) ? null : Bitmap.createScaledBitmap(bitmap, 320, 240, true);

		if(resized_bitmap == null)
		{
			TiveLog.print("[TT] (saveThumbnail) No Bitmap");
			res = false;
		} else {
			String sdStatus = Environment.getExternalStorageState(); 
			if(sdStatus.equals(Environment.MEDIA_MOUNTED))
			{
				sdCardPathThumbnail = Environment.getExternalStorageDirectory().getAbsolutePath();
				sdCardPathThumbnail += TiveConstant.SDCARD_APP_THUMBNAIL_DIR;
				String[] info = ip.replace(".", ";").split(";");
				thumbfilePath  = sdCardPathThumbnail;
				for(int ii=0; ii<info.length; ii++)
				{
					thumbfilePath += info[ii];
				}
				thumbfilePath += port;
				thumbfilePath += ".jpg";
				File fd = new File(thumbfilePath);

				// if exist alread the file, delete
				if (fd.exists() == true  ){
					TiveLog.print("[TT] (saveThumbnail) File Delete, file=" + thumbfilePath);
					fd.delete();
				}

				// create the file and write data
				try {
					fos = new FileOutputStream(thumbfilePath);
					resized_bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
					fos.flush();
					fos.close();
					TiveLog.print("[TT] (saveThumbnail) File Save OK, file=" + thumbfilePath);
					// On success the method returns here, so res is only read on the failure paths
					// below.
					return true;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					return false;  
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				}
			} else {
				res = false;
			}

		}

		return res;
	}
	
	/**
	 * saveThumbnail(byte[] save_img_data, String ip, String port, String channel)
	 * Saves a 320x240 JPEG thumbnail named after the device ip, port and channel.
	 */
	public boolean SaveThumbnail(byte[] save_img_data, String ip, String port, String channel)
	{
		String sdCardPathThumbnail = null;
		FileOutputStream fos;
		boolean res;
		String thumbfilePath;


		// channel is not checked here; if null, string concatenation appends the text "null" to
		// the name.
		if(save_img_data == null || ip == null || port == null)
		{
			TiveLog.print("[TT] (saveThumbnail) Invalid Input information");
			TiveLog.print("[TT] (saveThumbnail) ip="+ip+", port="+port);
			return false;
		}

		// byte[] to bitmap
		new ByteArrayInputStream(save_img_data);
		Bitmap bitmap = BitmapFactory.decodeByteArray(save_img_data, 0, save_img_data.length);
		Bitmap resized_bitmap = (bitmap == null) ? null : Bitmap.createScaledBitmap(bitmap, 320, 240, true);

		if(resized_bitmap == null)
		{
			TiveLog.print("[TT] (saveThumbnail) No Bitmap");
			res = false;
		} else {
			String sdStatus = Environment.getExternalStorageState(); 
			if(sdStatus.equals(Environment.MEDIA_MOUNTED))
			{
				sdCardPathThumbnail = Environment.getExternalStorageDirectory().getAbsolutePath();
				sdCardPathThumbnail += TiveConstant.SDCARD_APP_THUMBNAIL_DIR;
				String[] info = ip.replace(".", ";").split(";");
				thumbfilePath  = sdCardPathThumbnail;
				for(int ii=0; ii<info.length; ii++)
				{
					thumbfilePath += info[ii];
				}
				thumbfilePath += port;
				thumbfilePath += channel;
				thumbfilePath += ".jpg";
				File fd = new File(thumbfilePath);

				// if exist alread the file, delete
				if (fd.exists() == true  ){
					TiveLog.print("[TT] (saveThumbnail) File Delete, file=" + thumbfilePath);
					fd.delete();
				}

				// create the file and write data
				try {
					fos = new FileOutputStream(thumbfilePath);
					resized_bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
					fos.flush();
					fos.close();
					TiveLog.print("[TT] (saveThumbnail) File Save OK, file=" + thumbfilePath);
					return true;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					return false;  
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				}
			} else {
				res = false;
			}

		}

		return res;
	}

	/**
	 * saveThumbnail(jniRTSP handle, String ip, String port, String id, String pw,
	 *         int mediaType, String subpath, String object_index)
	 * Takes a snapshot from the device and saves it as a 320x240 JPEG thumbnail
	 * named after the preview object index.
	 */
	public boolean SaveThumbnail(jniRTSP handle, String ip, String port, String id, String pw, int mediaType, 
			String subpath, String object_index){

		String sdCardPathThumbnail = null;
		FileOutputStream fos;
		boolean res;
		String thumbfilePath;


		// Every key argument must be non-null before the device is contacted; subpath is not
		// checked.
		if(handle == null || ip == null || port == null || id == null || pw == null || object_index == null)
		{
			TiveLog.print("[TT] (saveThumbnail) Invalid Input information");
			// The password is masked in the log, showing "***" whenever one was given.
			TiveLog.print("ip="+ip+", port="+port+", id="+id+", pw="+(pw == null ? null : "***")+", index="+object_index);
			return false;
		}

		// The snapshot is requested with the caller's media type and subpath and fixed zero values
		// for the other numeric arguments.
		byte[] save_img_data = handle.GetSnapshotImg(ip, port, id, pw, 0, 0, 0,
				mediaType,  subpath, 0);

		// byte[] to bitmap
		new ByteArrayInputStream(save_img_data);
		Bitmap bitmap = BitmapFactory.decodeByteArray(save_img_data, 0, save_img_data.length);
		Bitmap resized_bitmap = (bitmap == null) ? null : Bitmap.createScaledBitmap(bitmap, 320, 240, true);

		if(resized_bitmap == null)
		{
			TiveLog.print("[TT] (saveThumbnail) No Bitmap");
			res = false;
		} else {
			// Width and height are logged after scaling, so they show the 320x240 target.
			TiveLog.print("[TT] (saveThumbnail) SnapImage W="+resized_bitmap.getWidth()+", H="+resized_bitmap.getHeight());
			String sdStatus = Environment.getExternalStorageState(); 
			if(sdStatus.equals(Environment.MEDIA_MOUNTED))
			{
				sdCardPathThumbnail = Environment.getExternalStorageDirectory().getAbsolutePath();
				sdCardPathThumbnail += TiveConstant.SDCARD_APP_THUMBNAIL_DIR;

				// Uses the same index naming as the byte-array index overload, so
				// LoadThumbnail(object_index) reads this file back.
				thumbfilePath = sdCardPathThumbnail + object_index + ".jpg";
				File fd = new File(thumbfilePath);

				// if exist alread the file, delete
				if (fd.exists() == true  ){
					TiveLog.print("[TT] (saveThumbnail) File Delete, file=" + thumbfilePath);
					fd.delete();
				}

				// create the file and write data
				try {
					fos = new FileOutputStream(thumbfilePath);
					resized_bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
					fos.flush();
					fos.close();
					res = true;
					TiveLog.print("[TT] (saveThumbnail) File Save OK, file=" + thumbfilePath);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					res = false;  
				} catch (IOException e) {
					e.printStackTrace();
					res = false;
				}
			} else {
				res = false;
			}

		}


		return res;
	}


	public Bitmap LoadThumbnail(String object_index)
	{
		String sdCardPathThumbnail = null;
		String thumbfilePath;
		Bitmap res_bitmap;

		// Any exception while checking storage or decoding is caught and turned into a null
		// result.
		try{

			String sdStatus = Environment.getExternalStorageState(); 
			if(sdStatus.equals(Environment.MEDIA_MOUNTED))
			{
				sdCardPathThumbnail = Environment.getExternalStorageDirectory().getAbsolutePath();
				sdCardPathThumbnail += TiveConstant.SDCARD_APP_THUMBNAIL_DIR;
				// Rebuilds the name written by the index-based SaveThumbnail, with no separator
				// added.
				thumbfilePath = sdCardPathThumbnail + object_index + ".jpg";
				File fd = new File(thumbfilePath);

				if (fd.exists() != true  ){
					res_bitmap = null;
				} else {
					// decodeFile returns null for a file it cannot decode, so null means
					// unmounted, missing or undecodable.
					res_bitmap = BitmapFactory.decodeFile(thumbfilePath);
				}
			} else {
				res_bitmap = null;
			}

		}catch(Exception e)
		{
			res_bitmap = null;
			e.printStackTrace();
		}

		return res_bitmap;
	}

	/**
	 * loadThumbnail(String ip, String port)
	 * Loads the thumbnail named after the device ip and port.
	 */

	public Bitmap LoadThumbnail(String ip, String port)
	{
		String sdCardPathThumbnail = null;
		Bitmap res_bitmap;
		String thumbfilePath;

		if(ip == null || port == null)
		{
			TiveLog.print("[TT] (LoadThumbnail) Invalid Input information");
			TiveLog.print("[TT] (LoadThumbnail) ip="+ip+", port="+port);
			return null;
		}

		try{

			String sdStatus = Environment.getExternalStorageState(); 
			if(sdStatus.equals(Environment.MEDIA_MOUNTED))
			{
				sdCardPathThumbnail = Environment.getExternalStorageDirectory().getAbsolutePath();
				sdCardPathThumbnail += TiveConstant.SDCARD_APP_THUMBNAIL_DIR;
				String[] info = ip.replace(".", ";").split(";");
				thumbfilePath  = sdCardPathThumbnail;
				for(int ii=0; ii<info.length; ii++)
				{
					thumbfilePath += info[ii];
				}
				thumbfilePath += port;
				thumbfilePath += ".jpg";
				File fd = new File(thumbfilePath);

				if (fd.exists() != true  ){
					res_bitmap = null;
				} else {
					res_bitmap = BitmapFactory.decodeFile(thumbfilePath);

				}
			} else {
				res_bitmap = null;
			}

		}catch(Exception e)
		{
			res_bitmap = null;
			e.printStackTrace();
		}

		return res_bitmap;
	}
	
	
	/**
	 * loadThumbnail(String ip, String port, String channel)
	 * Loads the thumbnail named after the device ip, port and channel.
	 */
	
	public Bitmap LoadThumbnail(String ip, String port,String channel)
	{
		String sdCardPathThumbnail = null;
		Bitmap res_bitmap;
		String thumbfilePath;

		// This overload checks channel for null as well, so a null channel returns null here.
		if(ip == null || port == null || channel==null)
		{
			TiveLog.print("[TT] (LoadThumbnail) Invalid Input information");
			TiveLog.print("[TT] (LoadThumbnail) ip="+ip+", port="+port+", channel="+channel);
			return null;
		}

		try{

			String sdStatus = Environment.getExternalStorageState(); 
			if(sdStatus.equals(Environment.MEDIA_MOUNTED))
			{
				sdCardPathThumbnail = Environment.getExternalStorageDirectory().getAbsolutePath();
				sdCardPathThumbnail += TiveConstant.SDCARD_APP_THUMBNAIL_DIR;
				String[] info = ip.replace(".", ";").split(";");
				thumbfilePath  = sdCardPathThumbnail;
				for(int ii=0; ii<info.length; ii++)
				{
					thumbfilePath += info[ii];
				}
				thumbfilePath += port;
				// The channel follows the port exactly as in the channel-aware SaveThumbnail, so
				// both build the same name.
				thumbfilePath += channel;
				thumbfilePath += ".jpg";
				File fd = new File(thumbfilePath);

				if (fd.exists() != true  ){
					res_bitmap = null;
				} else {
					res_bitmap = BitmapFactory.decodeFile(thumbfilePath);

				}
			} else {
				res_bitmap = null;
			}

		}catch(Exception e)
		{
			res_bitmap = null;
			e.printStackTrace();
		}

		return res_bitmap;
	}
	



	public boolean deleteThumbnail(String object_index)
	{

		String sdCardPathThumbnail = null;
		boolean res;
		String thumbfilePath;


		try{

			String sdStatus = Environment.getExternalStorageState(); 
			if(sdStatus.equals(Environment.MEDIA_MOUNTED))
			{
				sdCardPathThumbnail = Environment.getExternalStorageDirectory().getAbsolutePath();
				sdCardPathThumbnail += TiveConstant.SDCARD_APP_THUMBNAIL_DIR;
				// The name is built as in the index-based SaveThumbnail, so index "5" removes
				// "5.jpg" in the thumbnail directory.
				thumbfilePath = sdCardPathThumbnail + object_index + ".jpg";
				TiveLog.print("[TT] (saveThumbnail) Delete, file=" + thumbfilePath);
				File fd = new File(thumbfilePath);

				// if exit alread the file, delete
				if (fd.exists() == true  ){
					TiveLog.print("[TT] (saveThumbnail) Exist, file=" + thumbfilePath);
					// The result of delete is not checked.
					fd.delete();
				}
				// Success is reported whenever storage is mounted, whether or not a file existed
				// or was removed.
				res = true;
			} else {
				res = false;
			}

		}catch(Exception e)
		{
			res = false;
			e.printStackTrace();
		}

		return res;

	}

	/**
	 * deleteThumbnail(String ip, String port)
	 * Deletes the thumbnail named after the device ip and port.
	 */
	public boolean deleteThumbnail(String ip, String port)
	{
		String sdCardPathThumbnail = null;
		boolean res;
		String thumbfilePath;


		if(ip == null || port == null)
		{
			TiveLog.print("[TT] (deleteThumbnail) Invalid Input information");
			TiveLog.print("[TT] (deleteThumbnail) ip="+ip+", port="+port);
			return false;
		}

		try{

			String sdStatus = Environment.getExternalStorageState(); 
			if(sdStatus.equals(Environment.MEDIA_MOUNTED))
			{
				sdCardPathThumbnail = Environment.getExternalStorageDirectory().getAbsolutePath();
				sdCardPathThumbnail += TiveConstant.SDCARD_APP_THUMBNAIL_DIR;
				// Builds the same name as the two-argument SaveThumbnail and LoadThumbnail.
				String[] info = ip.replace(".", ";").split(";");
				thumbfilePath  = sdCardPathThumbnail;
				for(int ii=0; ii<info.length; ii++)
				{
					thumbfilePath += info[ii];
				}
				thumbfilePath += port;
				thumbfilePath += ".jpg";
				TiveLog.print("[TT] (saveThumbnail) Delete, file=" + thumbfilePath);
				File fd = new File(thumbfilePath);

				// if exit alread the file, delete
				if (fd.exists() == true  ){
					TiveLog.print("[TT] (saveThumbnail) Exist, file=" + thumbfilePath);
					fd.delete();
				}
				// As in the index overload, true means only that storage was mounted and no
				// exception occurred.
				res = true;
			} else {
				res = false;
			}

		}catch(Exception e)
		{
			res = false;
			e.printStackTrace();
		}

		return res;

	}
	
	
	/**
	 * deleteThumbnail(String ip, String port, String channel)
	 * Deletes the thumbnail named after the device ip, port and channel.
	 */

	public boolean deleteThumbnail(String ip, String port, String channel)
	{
		String sdCardPathThumbnail = null;
		boolean res;
		String thumbfilePath;


		if(ip == null || port == null || channel==null)
		{
			TiveLog.print("[TT] (deleteThumbnail) Invalid Input information");
			TiveLog.print("[TT] (deleteThumbnail) ip="+ip+", port="+port+", channel="+channel);
			return false;
		}

		try{

			String sdStatus = Environment.getExternalStorageState(); 
			if(sdStatus.equals(Environment.MEDIA_MOUNTED))
			{
				sdCardPathThumbnail = Environment.getExternalStorageDirectory().getAbsolutePath();
				sdCardPathThumbnail += TiveConstant.SDCARD_APP_THUMBNAIL_DIR;
				String[] info = ip.replace(".", ";").split(";");
				thumbfilePath  = sdCardPathThumbnail;
				for(int ii=0; ii<info.length; ii++)
				{
					thumbfilePath += info[ii];
				}
				thumbfilePath += port;
				// The channel follows the port, matching the channel-aware save and load
				// overloads.
				thumbfilePath += channel;
				thumbfilePath += ".jpg";
				TiveLog.print("[TT] (saveThumbnail) Delete, file=" + thumbfilePath);
				File fd = new File(thumbfilePath);

				// if exit alread the file, delete
				if (fd.exists() == true  ){
					TiveLog.print("[TT] (saveThumbnail) Exist, file=" + thumbfilePath);
					fd.delete();
				}
				// As in the other delete overloads, true means only that storage was mounted and
				// no exception occurred.
				res = true;
			} else {
				res = false;
			}

		}catch(Exception e)
		{
			res = false;
			e.printStackTrace();
		}

		return res;

	}



}
