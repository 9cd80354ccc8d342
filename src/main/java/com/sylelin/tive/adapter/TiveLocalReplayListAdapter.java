/*
 * Lists recorded .avi clips for one device. Each row shows codec names, play length, a date string
 * taken from the file name, and a cached thumbnail. The constructor runs in a fixed order: it
 * reads the device row from the database, builds a file-name pattern from its URL, port and
 * channel, lists matching files in the storage directory, then asks the native RTSP layer for each
 * file's AVI info. The file array and the info list are filled in the same order, so position n in
 * either refers to the same clip. Thumbnails come from the supplied
 * TiveLocalReplayThumbnailSetGetImage, keyed by file name.
 */
package com.sylelin.tive.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.g4s.GNMobile.R;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.util.TiveLocalReplayThumbnailSetGetImage;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;

import exam.aview.AVIInfo;
import exam.aview.jniRTSP;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

public class TiveLocalReplayListAdapter extends BaseAdapter {

	private Context mContext = null;
	private LayoutInflater mInflater = null;
	
	/**
	 * Database key of the device whose recordings are listed; it is what selectDeviceInfo is
	 * queried with.
	 */
	private String mDeviceIndex = null;
	private TiveData   mTiveData = null;
	private int mIndex           = 0;
	private String mName         = null;
	private int mBrand           = 1;
	private int mModelType       = 1;
	private int mModel           = 0;
	private int mMedia           = 1;
	private int mFPS             = 1;
	private int mDeviceChannel      = 1;
	private String mSubURI       = null;
	private String mUrl          = null;
	private String mPort         = null;
	private String mId           = null;
	private String mPw           = null;

	/**
	 * Regular expression that each listed file name must match as a whole (String.matches). It is
	 * built from URL, port and channel before checkFile runs.
	 */
	private String   mMatchesString = null;

	private File[]  mArrayFiles = null;
	/**
	 * Holds one entry per file in mArrayFiles, in the same order; stays null when no file matched.
	 */
	private ArrayList<AVIInfo> mArrayAVIInfo = null;

	private TiveLocalReplayThumbnailSetGetImage mTiveThumbnail=null;
	

	public TiveLocalReplayListAdapter(Context c, String index, TiveLocalReplayThumbnailSetGetImage tiveThumbnail) {
		mContext = c;
		mDeviceIndex = index;
		mTiveThumbnail = tiveThumbnail;

		mInflater = LayoutInflater.from(mContext);

		// Order matters here: the pattern needs mUrl, mPort and mDeviceChannel from
		// loadDeviceInfo, the filter in checkFile reads mMatchesString, and initAviInfo sizes its
		// loop from the files checkFile found.
		loadDeviceInfo();
		mMatchesString = TiveUtil.getRecordFileNameMatchesString(mUrl, mPort, mDeviceChannel);
		checkFile();
		initAviInfo();
	}
	
	@Override
	public int getCount() {
		// File.listFiles returns null when the directory is missing or cannot be read, so a null
		// array counts as zero rows.
		return mArrayFiles == null ? 0 : mArrayFiles.length;
	}

	@Override
	public File getItem(int position) {
		return mArrayFiles == null ? null : mArrayFiles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if ( convertView == null ) {
			convertView = mInflater.inflate(R.layout.tive_local_replay_list_row, null);
			holder = new ViewHolder();
			holder.mThumb = (ImageView) convertView.findViewById(R.id.local_list_img_thumb);		
			holder.mName  = (TextView)  convertView.findViewById(R.id.local_list_txt_name);		
			holder.mDuration  = (TextView)   convertView.findViewById(R.id.local_list_txt_duration);		
			holder.mInfo  = (TextView)  convertView.findViewById(R.id.local_list_txt_info);		

			convertView.setTag(holder);
		} 
		else {
			holder = (ViewHolder) convertView.getTag();		
		}

		// Name and duration both come from the AVI info at the same position, while the date label
		// is derived from the file name alone.
		String setName = getName( getAVIInfo( position ) );
		holder.mName.setText(setName);

		String setDuration = getDuration( getAVIInfo( position ) );
		holder.mDuration.setText( setDuration );

		File file = getItem( position );
		String fileName = file.getName();
		
		String data = TiveUtil.getRecordFileNameDateString( fileName );
		holder.mInfo.setText(data);

	    TiveLog.print("position: "+position);
		// The thumbnail is looked up on every call. When it is absent the image is cleared, so a
		// recycled row does not keep another clip's picture.
		Bitmap thumbnail = mTiveThumbnail.getImage( file.getName() );
		if ( thumbnail != null ) {
		    TiveLog.print("Not Null");
			holder.mThumb.setImageBitmap(thumbnail);
		} else {
			holder.mThumb.setImageBitmap(null);
		}

        return convertView;
	}

	protected class ViewHolder {
		ImageView mThumb  = null;
		TextView  mName        = null;
		TextView  mDuration    = null;
		TextView  mInfo        = null;
	}

	private boolean loadDeviceInfo() {
		boolean result=true;

		// When no row exists for mDeviceIndex, the fields keep their initial values, so the
		// pattern is built from a null URL and port and channel 1.
		mTiveData = DatabaseHandler.getInstance().selectDeviceInfo(mContext, mDeviceIndex);

		if ( mTiveData == null ) {
			TiveLog.print("(loadDeviceInfo #) mTiveData == null, return false");
			result=false;

		} else {
			mIndex           = 0;
			mUrl             = mTiveData.get("_url");
			mPort            = mTiveData.get("_port");
			mId              = mTiveData.get("_userid");
			mPw              = mTiveData.get("_userpw");
			mName            = mTiveData.get("_name");
			mBrand           = mTiveData.getInt("_brand");
			mModelType       = mTiveData.getInt("_model_type");
			mModel           = mTiveData.getInt("_model");
			mMedia           = mTiveData.getInt("_media");
			mFPS             = mTiveData.getInt("_fps");
			mDeviceChannel		= mTiveData.getInt("_channel");
			mSubURI          = mTiveData.get("_video_path");
		}

		return result;
	}

	private void checkFile() {
		File file = TiveUtil.getStorageDirectory();

		TiveLog.print("exists: " + file.exists() );

		// Accepts a file only if its name ends in .avi and also matches mMatchesString; a name
		// failing either test is rejected.
		FileFilter filter = new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				boolean result = false;

				String name = pathname.getName();

				if ( name.endsWith( ".avi" ) == false){
					result = false;
				}
				else if ( name.matches(mMatchesString) == false) {
					result = false;
				}
				else {
					result=true;
					TiveLog.print("True");
				}

				return result;
			}
		};

		mArrayFiles = file.listFiles(filter);
	}

	private boolean initAviInfo() {
		int file_count = getCount();
		int file_index = 0;

		if ( file_count > 0 ) {

			if ( mArrayAVIInfo == null ) {
				mArrayAVIInfo = new ArrayList<AVIInfo>();
			}

			for ( file_index=0; file_index < file_count; file_index++) {
				AVIInfo aviInfo = new AVIInfo();
				// The native call fills aviInfo in place, and its return value is not checked. The
				// entry is added regardless, so the list keeps one entry per file and positions
				// stay aligned with mArrayFiles.
				jniRTSP.getInstance().GetAVIInfo(0, getItem(file_index).getAbsolutePath(), aviInfo);
				mArrayAVIInfo.add( aviInfo );
			}

			return true;
		}

		return false;
	}
	
	private AVIInfo getAVIInfo(int position) {
		return mArrayAVIInfo == null ? null : mArrayAVIInfo.get(position);
	}
	
	/**
	 * Builds a label from the video codec, then appends " / " and the audio codec. For example,
	 * video 0x01 with audio 0x04 gives the H264 string, " / ", then the PCMU string. Unknown codes
	 * add nothing: an unknown video type with known audio starts with " / ", and both unknown
	 * yield an empty string.
	 */
	private String getName(AVIInfo aviInfo) {
//		1: H264;  3: MJPEG; 4: PCMU; 5: PCMA
		
		String setName = new String();
		
		if ( aviInfo == null ) {
			setName = "No Media";
		}
		else {
		   switch( aviInfo.video_media_type ) {
		      case 0x01 :
					setName += mContext.getResources().getString(R.string.array_avmedia_h264);
					break;
		    	  
		      case 0x03 :
					setName += mContext.getResources().getString(R.string.array_avmedia_jpeg);
					break;
		      
		      default :
		          break;
		   }

		   switch( aviInfo.audio_media_type ) {
		      case 0x04 :
				setName += " / ";
				setName += mContext.getResources().getString(R.string.array_avmedia_pcmu);
					break;
		    	  
		      case 0x05 :
							setName += " / ";
							setName += mContext.getResources().getString(R.string.array_avmedia_pcma);
					break;
		      
		      default :
		          break;
		   }
		}

		return setName;
	}

	/**
	 * Formats play_duration in seconds as MM:SS, or HH:MM:SS from one hour up, with each part
	 * zero-padded to two digits. For example, 3725 gives hh 1 with remainder 125, then mm 2 and ss
	 * 5, so "01:02:05"; 75 gives "01:15". Null info yields a single space.
	 */
	private String getDuration(AVIInfo aviInfo) {
		String setString = new String();
		
		if ( aviInfo == null ) {
			setString = " ";
		}
		else {
			int duration = aviInfo.play_duration;
			int hh = 0, mm = 0, ss = 0;

			if ( duration >= 3600 ) {
				hh = duration / 3600;
				duration = duration % 3600;
			}

			if ( duration >= 60 ) {
				mm = duration / 60;
				ss = duration % 60;
			}
			else {
				mm = duration / 60;
				ss = duration % 60;
			}

			if ( hh > 0 ) {
				if ( hh < 10 )
					setString += "0";

				setString += Integer.toString(hh);
				setString += ":";
			}					

			if ( mm < 10 )
				setString += "0";

			setString += Integer.toString(mm);
			setString += ":";

			if ( ss < 10 )
				setString += "0";

			setString += Integer.toString(ss);
		}

		return setString;
	}
}
