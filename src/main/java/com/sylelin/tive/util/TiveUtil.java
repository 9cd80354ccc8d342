/*
 * Static helpers shared across the app: one tracked loading dialog, network and storage checks,
 * Handler messaging, click-listener binding, EditText emptiness checks, and timestamped record and
 * snapshot file paths under the app storage directory. setup runs at startup. It touches the
 * singletons and seeds the "prefTive" preferences and the database only on first run. It then
 * resets stored login state whenever keep-me-logged-in is false. getRecordFileName writes the
 * record name format that getRecordFileNameMatchesString and getRecordFileNameDateString read, so
 * those three must change together. getSnapImage picks a snapshot path by brand or asks the native
 * jniRTSP instance, then fetches and decodes the image.
 */
package com.sylelin.tive.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.view.View;
import android.widget.EditText;

import com.g4s.GNMobile.R;
import com.sylelin.tive.TiveBranding;
import com.sylelin.tive.TiveConstant;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.database.TiveDataSet;
import com.sylelin.tive.dialog.LoadingDialog;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.listener.OnTiveDialogListener;

import exam.aview.jniRTSP;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Calendar;
import java.util.Enumeration;

public class TiveUtil
{
	public final static String RECORD_FILE_NAME_EXT = ".avi";
	public final static String SNAPSHOT_FILE_NAME_EXT = ".jpg";
	/**
	 * getRecordFileNameDateString finds fields by counting underscores from the start, so APP_NAME
	 * must contain no '_' for record names to parse.
	 */
	public final static String RECORD_FILE_NAME_HEAD = TiveConstant.APP_NAME + "_";
	public final static String SNAPSHOT_FILE_NAME_HEAD = TiveConstant.APP_NAME + "_";
	
    //
    // Loading Dialog
    //
	public static volatile LoadingDialog mLoadingDialog = null;	
	
	/**
	 * Replaces the tracked dialog without dismissing the previous one, so a dialog created
	 * elsewhere can later be closed by hideLoadingDialog.
	 */
	public static void setLoadingDialog(LoadingDialog loadingDialog)
	{
		mLoadingDialog = loadingDialog;
	}
    public static void showLoadingDialog(Context context)
    {
    	// Dismisses any dialog already tracked, so at most one loading dialog is held at a time.
    	hideLoadingDialog();
		mLoadingDialog = new LoadingDialog(context);
		// Not cancelable, so the back key cannot close it; only hideLoadingDialog does.
		// Dialog.show needs a Looper thread, normally the UI thread.
		mLoadingDialog.setCancelable(false);
		mLoadingDialog.show();
    }
    public static void hideLoadingDialog()
    {
    	// The null check makes repeated calls harmless, and clearing the field lets the next show
    	// start fresh.
    	if (mLoadingDialog != null)
		{
    		mLoadingDialog.dismiss();
    		mLoadingDialog = null;
		}
    }

    
    
    ///////////////////////////////////////////////////////////////////////////////////
	/**
	 * @brief isNetworkAvailable : Network
	 * @param context   		: Context
	 * @return 			: 망이 사용가능하면 true, WIFI/3g 모두 사용끊어져 있으면 false
	 */
	public static boolean isNetworkAvailable(Context context)
	{
		final ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getSystemService can return null, which is reported as no network.
		if (cm == null) 
		{
			return false;
		} 
		else 
		{
			// Only the mobile and Wi-Fi types are checked, so a network of any other type yields
			// false even when it is the active one.
			NetworkInfo netInfoM = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo netInfoW = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo ni = cm.getActiveNetworkInfo();
			// The active network is only logged here; it does not affect the result.
			if ( ni != null ) 
			{
				String netname = ni.getTypeName();
				if(netname.equals(new String("MOBILE")))
				{
					TiveLog.print("Network - > "  + netname);
				}
				else
				{
					TiveLog.print("Network - > "  + netname);
				}
			}
			// A link that is still connecting counts as available, so true can come before traffic
			// can flow.
			if ((netInfoM != null && netInfoM.isConnectedOrConnecting()) || (netInfoW != null && netInfoW.isConnectedOrConnecting()) ) 
			{
				TiveLog.print("isNetworkAvailable : true");
				return true;
			}
			else 
			{
				TiveLog.print("isNetworkAvailable : false");
				return false;
			}
		}
	}
	
	  ///////////////////////////////////////////////////////////////////////////////////
    /**
     	* @brief sendMessage     	: 메시지전송
     	* 
     	* @param handler 		: 핸들러
		* @param what 			: 메시지 
		*/ 
	public static void sendMessage(Handler handler, int what, int arg1)
	{
		// A null handler is logged and the message dropped, so the caller gets no failure signal.
		if(handler == null){
			TiveLog.error("Hander is null !");
		}else{
			// obtainMessage takes a Message from the global pool with this handler already set as
			// its target.
			Message msg = handler.obtainMessage();
			msg.what = what;
			msg.arg1 = arg1;
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * Overload without arg1; the receiver sees arg1 as 0.
	 */
	public static void sendMessage(Handler handler, int what)
	{
		if(handler == null){
			TiveLog.error("Hander is null !");
		}else{
			handler.sendEmptyMessage(what);
		}
	}

	
	  ///////////////////////////////////////////////////////////////////////////////////

    /**
     	* @brief View 생성, 및 클릭 리스너 바인드
     	* 
     	* @param activity 		: 부모 Activity
     	* @param listener 		: 클릭 리스너
     	* @param resId 			: 리소스 id
     	* @return 				: View
     	*/

   	public static View setViewWithClickListener(Activity activity, View.OnClickListener listener, int resId)
   	{
   		// Returns null after logging when resId is not in the activity's current content view, so
   		// callers must null-check the result.
   		View v = activity.findViewById(resId);
   		
   		if(v != null)
   		{
   			v.setOnClickListener(listener);
   		}
   		else
   		{
   			TiveLog.print("not found resId: " + resId);
   		}
   		return v;
   	}
   	
   	/**
   	 * Same lookup scoped to the subtree under the given view, such as an inflated layout.
   	 */
   	public static View setViewWithClickListener(View view, View.OnClickListener listener, int resId)
   	{
   		View v = view.findViewById(resId);
   		
   		if(v != null)
   		{
   			v.setOnClickListener(listener);
   		}
   		else
   		{
   			TiveLog.print("not found resId: " + resId);
   		}
   		return v;
   	}
   	
    /**
     * Same lookup inside the dialog's content view, which must be set before this is called.
     */
    public static View setViewWithClickListener(Dialog dialog, View.OnClickListener listener, int resId)
   	{
   		View v = dialog.findViewById(resId);
   		
   		if(v != null)
   		{
   			v.setOnClickListener(listener);
   		}
   		else
   		{
   			TiveLog.print("not found resId: " + resId);
   		}
   		return v;
   	}
   	
	  ///////////////////////////////////////////////////////////////////////////////////

    /**
     	* @brief EditText 값 검사
     	* 
     	* @param et 			: EditText
     	* @return boolean 		: value
     	*/

   	public static boolean checkEditText(Context context, EditText et)
   	{
		// A missing EditText yields false without showing any dialog.
		if (et == null || et.getText() == null || et.getText().toString() == null)
		{
			return false;
		}
		
		// Whitespace-only text counts as empty: "   " trims to "". The dialog is shown and false
		// is returned at once, without waiting for the button.
		if (et.getText().toString().trim().equals(""))
		{
			TiveDialog dlg = new TiveDialog(context);
			dlg.setTitle(context.getResources().getString(R.string.dialog_title_normal));
			dlg.setMessage(context.getResources().getString(R.string.dialog_message_empty_text));
			dlg.setButton(0, context.getResources().getString(R.string.dialog_button_ok));
			dlg.setDialogListener(new OnTiveDialogListener() {
				
				@Override
				public boolean onDialogButtonClick(int id, int type)
				{
					return false;
				}
			});
			dlg.show();
			
			// Focus moves back to the empty field.
			et.requestFocus();
			
			return false;
		}
   	
   		return true;
   	}
   	
   	/**
   	 * Same test as checkEditText without any UI, with inverted meaning: true here means empty or
   	 * missing.
   	 */
   	public static boolean isEmptyEditText(Context context, EditText et)
   	{
		if (et == null || et.getText() == null || et.getText().toString() == null)
		{
			return true;
		}
		
		if (et.getText().toString().trim().equals(""))
		{
			return true;
		}
   	
   		return false;
   	}
   	
    ///////////////////////////////////////////////////////////////////////////////////

    /**
     	* @brief 외부관련 함수
     	* 
     	* @param activity
     	* @param data 		: 카메라 데이터
     	* @return boolean 		: value
     	*/
   	public static boolean sendCameraInfo(Activity activity, TiveData data)
   	{
   		// Nothing is shared when either argument is null.
   		if (activity == null || data == null)
		{
			TiveLog.error("Activity or TiveData is null");
   			return false;
		}
   		
		String name = data.get("_name");
		String url = data.get("_url");
		String port = data.get("_port");
		String userId = data.get("_userid");
		String userPw = data.get("_userpw");
		String fps = data.get("_fps");
   		
		
   		// ACTION_SEND with text/plain and a chooser lets the user pick any app that accepts text.
   		// The stored user ID and password go into the text as they are.
   		Intent intent = new Intent(Intent.ACTION_SEND);
   		intent.setType("text/plain");
   		intent.putExtra(Intent.EXTRA_TEXT, 
   				"[ " + name + " ]\n" + 
   				"URL: " + url + "\n" + 
   				"Port: " + port + "\n" + 
   				"ID:" + userId + "\n" + 
   				"PW:" + userPw + "\n" + 
   				"FPS:" + fps);
   		activity.startActivity(Intent.createChooser(intent, "보내기"));
   		return true;
   	}
	
	 ///////////////////////////////////////////////////////////////////////////////////
   	
   	///////외부저장소///////   	
   	public static File getStorageDirectory()
   	{
   		File file = null;
   		
   		// When external media is not mounted, the directory is placed under the data directory
   		// instead.
   		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
   		{
   			file = new File(Environment.getExternalStorageDirectory(), TiveConstant.STORAGE_DIR);
   		}
   		else 
   		{
   			file = new File(Environment.getDataDirectory(), TiveConstant.STORAGE_DIR);
   		}
   		// mkdir creates only the last path segment, so the parent must already exist. The File is
   		// returned whether or not creation succeeded.
   		if (!file.exists())
   		{
   			file.mkdir();
   		}
   		return file;
   	}

   	///////저장소///////   	
   	public static File getStorageDirectory(String rootDirectory)
   	{
   		File file = null;
   		
   		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
   		{
   			file = new File(Environment.getExternalStorageDirectory(), rootDirectory);
   		}
   		else 
   		{
   			file = new File(Environment.getDataDirectory(), rootDirectory);
   		}
   		if (!file.exists())
   		{
   			file.mkdir();
   		}
   		return file;
   	}
   	
   	public static boolean isExternalStorage()
   	{
		// Only MEDIA_MOUNTED counts, so read-only media gives false.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			return true;
		}
		return false;
   	}
   	///////RECORD FILE NAME///////   	
   	public static String getRecordFileName(String url, String port, int deviceChannel)
   	{
   		String path = getStorageDirectory().getAbsolutePath(); // 팰더 이름 
   		
		Calendar cal = Calendar.getInstance();
   		// Calendar.MONTH is zero-based, hence the +1. Padding keeps the date at eight digits and
   		// the time at six, which getRecordFileNameDateString reads by position.
   		String dateToString = String.format("%04d%02d%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH)+1, cal.get(Calendar.DAY_OF_MONTH));
   		String timeToString = String.format("%02d%02d%02d", cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));
   		// Example: url "cam1", port "554", channel 2 at 14:30:05 gives dir + "/" + head +
   		// "cam1-554-2_" + date + "_143005.avi".
   		String recordFileName = path + "/" + TiveUtil.RECORD_FILE_NAME_HEAD + url + "-" + port + "-" + deviceChannel + "_" + dateToString + "_" + timeToString + TiveUtil.RECORD_FILE_NAME_EXT;
   		return recordFileName;
   	}
   	
   	///////RECORD FILE NAME ATTACH///////   	
   	public static String getRecordFileNameMatchesString(String url, String port, int deviceChannel)
   	{
		// Regex that matches any recorded file name for this url, port and channel. The '_' on each
		// side keeps 10.0.0.1 from matching 110.0.0.1, and channel 1 from matching channel 10.
		String re =".+_" + url + "-" + port + "-" + deviceChannel + "_.+";
		return re;
   	}
	
	/**
	 * Expects a bare file name, because underscores in a leading path shift the fields, and a url
	 * with no '_'. Trace for head + "cam1-554-2_" + date + "_143005.avi": the first cut leaves
	 * "cam1-554-2_...", the second leaves the date onward, and the third leaves "143005.avi". A
	 * name too short for the fixed-width substrings throws StringIndexOutOfBoundsException.
	 */
	public static String getRecordFileNameDateString(String fileName)
	{
		int ipStart = fileName.indexOf("_");
		String strIP = fileName.substring(ipStart + 1);
		
		int dateStart = strIP.indexOf("_");
		String strDate = strIP.substring(dateStart + 1);
		
		int timeStart = strDate.indexOf("_");
		String strTime = strDate.substring(timeStart + 1);
		
		
		String year = strDate.substring(0,4);
		String month = strDate.substring(4,6);
		String day = strDate.substring(6,8);
		String hour = strTime.substring(0,2);
		String minute = strTime.substring(2,4);
		String second = strTime.substring(4,6);
		
		// Result reads like "YYYY.MM.DD / 14:30:05".
		String re = year + "." + month + "." + day + " / " + hour + ":" + minute + ":" + second;
		return re;
	}

   	///////SNAPSHOT FILE NAME ///////   	
	
   	public static void getSnapShotFileName(int snapCount, StringBuffer getStringFileName,
   			StringBuffer getStringGalleryTime)
   	{
   		// Results come back through the two caller-supplied buffers, which are appended to and not
   		// cleared, so they should be passed in empty.
   		String path = getStorageDirectory().getAbsolutePath(); // 팰더 이름 
   		
		Calendar cal = Calendar.getInstance();
		// The time fields are read once, so the file name and the gallery time always agree.
		int hour_of_day = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE); 
		int second = cal.get(Calendar.SECOND); 
   		
   		String dateToString = String.format("%04d%02d%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH)+1, cal.get(Calendar.DAY_OF_MONTH));
   		String timeToString = String.format("%02d%02d%02d", hour_of_day, minute, second);
   		// The count is zero-padded to four digits: 7 gives "0007". Values above 9999 simply widen
   		// the field.
   		String countFile = String.format("%04d", snapCount);
   		
   		getStringFileName.append(path);
   		getStringFileName.append("/");
   		getStringFileName.append(TiveUtil.SNAPSHOT_FILE_NAME_HEAD);
   		getStringFileName.append(dateToString);	
   		getStringFileName.append("_");
   		getStringFileName.append(timeToString);
   		getStringFileName.append("_");
   		getStringFileName.append(countFile);
   		getStringFileName.append(TiveUtil.SNAPSHOT_FILE_NAME_EXT);
   		
   		
   		TiveLog.print(getStringFileName.toString());
   		String timeToStringGallery = String.format("%02d:%02d:%02d", hour_of_day, minute, second);
   		getStringGalleryTime.append(timeToStringGallery);
   	}
   	
    /**
     	* @brief 저장소의 사용 가능한 용량 가져오기.
     	*/   	
   	public static long getAvailableExternalStorageSize()
   	{
		
   		// Uses getStorageDirectory, so when no media is mounted this measures the data partition
   		// instead.
   		File path = TiveUtil.getStorageDirectory();
   		
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize(); //블럭 크기
		long availableBlocks = stat.getAvailableBlocks(); // 사용 가능한 블럭개수
		// Both factors are long, so the product cannot overflow int: 4096-byte blocks times
		// 1,000,000 blocks is 4,096,000,000 bytes.
		long availableMemory = availableBlocks * blockSize; //사용 가능한 용량
		
		return availableMemory;
   	}
   	
   	/**
   	 * Logs each network interface name and every address on it. A SocketException is printed and
   	 * ends the scan.
   	 */
   	private static void checkIFName()
	{
   		TiveLog.print("(checkIFName #) start");
   		try 
   		{
			for (final Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();)
			{
				final NetworkInterface intf = en.nextElement();
				TiveLog.print(" intf.getName = " + intf.getName());
				for (final Enumeration<InetAddress> enumIPAddr = intf.getInetAddresses(); enumIPAddr.hasMoreElements();)
				{
					final InetAddress iNetAddress = enumIPAddr.nextElement();
					TiveLog.print(" getHostAddress = " + iNetAddress.getHostAddress().toString());
					if (!iNetAddress.isLoopbackAddress())
					{
						String inetAddress = iNetAddress.getHostAddress().toString();
						String ifName = intf.getName();
					}
				}
			}
   	    } 
		catch (final SocketException e) 
		{
   	          e.printStackTrace();
   	    }
   		TiveLog.print("(checkIFName #) end");
	}
   	
   	public static long setup(Context context)
   	{
   		// Start time for the elapsed milliseconds returned at the end.
   		long beginTime = System.currentTimeMillis();

   		// Mode 0 is MODE_PRIVATE. "keySetup" is absent on first run, so isSetup starts out false.
   		final SharedPreferences pref = context.getSharedPreferences("prefTive", 0);
   		final boolean isSetup = pref.getBoolean("keySetup", false);
   		
		// These getInstance calls run for their construction side effects, before anything below
		// uses the singletons.
		jniRTSP.getInstance();
			
		TiveBranding.getInstance();
   		
   		///////////////////////////////////////////////////////////////////////////////////////////////////////
   		
		TiveLog.print("(setup) start");
	    TiveLog.print(" APP_NAME                  = " + TiveConstant.APP_NAME);
	    TiveLog.print(" SDCARD_APP_DIR            = " + TiveConstant.SDCARD_APP_DIR);
	    TiveLog.print(" SDCARD_CACHE_DIR          = " + TiveConstant.SDCARD_CACHE_DIR);
	    TiveLog.print(" SDCARD_APP_THUMBNAIL_DIR  = " + TiveConstant.SDCARD_APP_THUMBNAIL_DIR);
   	
	    checkIFName();
   		// Runs only on first launch: initializes the database and writes the P2P defaults together
   		// with keySetup, so later launches skip this block.
   		if (!isSetup)
   		{
			DatabaseHandler base = DatabaseHandler.getInstance();
			base.initialize(context);

			SharedPreferences.Editor pref_edit = pref.edit();
			pref_edit.putBoolean("keySetup", true);
			//
			// App data (P2P)
			//
			pref_edit.putString("P2P_STR_ID", null);
			// putString with null acts like remove, so the ID and password read back as the null
			// default.
			pref_edit.putString("P2P_STR_PW", null);
			pref_edit.putBoolean("P2P_BOOL_LOGGED_IN", false);
			pref_edit.putBoolean("P2P_BOOL_KEEPME_LOGGED_IN", true);
			pref_edit.putString("P2P_STR_M_SERVER_IP", "203.0.113.10");
			pref_edit.putString("P2P_STR_M_SERVER_PORT", "6666");
			pref_edit.putString("P2P_STR_R_SERVER_IP", "203.0.113.10");
			pref_edit.putString("P2P_STR_R_SERVER_PORT", "5555");
			
			// commit writes synchronously, so the values are on disk before the reads below.
			pref_edit.commit();
		}
   		else
   		{
   			TiveLog.print("already setup!");
   		}   		
   		
   		// Tive clasess init
   		ImageFileCache.getInstance(context);
   		TiveThumbnail.getInstance();
   		
   		///////////////////////////////////////////////////////////////////////////////////////////////////////
   		
	    //
	    //  Shared Preference after Setup
	    //
		String p2pStrID = pref.getString("P2P_STR_ID", null);
		String p2pStrPW = pref.getString("P2P_STR_PW", null);
		boolean p2pBooleanLoggedIn		= pref.getBoolean("P2P_BOOL_LOGGED_IN", false);
		boolean p2pBooleanKeepMeLoggedIn = pref.getBoolean("P2P_BOOL_KEEPME_LOGGED_IN", true);

   		TiveLog.print("1:getData\t\t\t" + "\t\t: ");
		TiveLog.print("p2pStrID\t\t\t" + "\t\t: " + p2pStrID);
	    // The password is masked in logs, and only whether it is null is shown.
	    TiveLog.print("p2pStrPW\t\t\t" + "\t\t: " + (p2pStrPW == null ? null : "****"));
	    TiveLog.print("p2pBooleanLoggedIn\t" + "\t: " + 		p2pBooleanLoggedIn);	    
	    TiveLog.print("p2pBooleanKeepMeLoggedIn" + "\t: " + 		p2pBooleanKeepMeLoggedIn);	    
	    
	    // When keep-me-logged-in is false, the password and logged-in flag are cleared and the
	    // flag is set back to true; the stored ID is kept.
	    if(p2pBooleanKeepMeLoggedIn == false)
	    {
	    	TiveLog.print("KeepMeLoggedIn" + "\t\t\t\t: " + "false");
	    	TiveLog.print("=> ");
	    	TiveLog.print("=> ");
	    	TiveLog.print("p2pBooleanKeepMeLoggedIn" + "\t\t: " + "init P2P Data");
	    	SharedPreferences.Editor pref_edit = pref.edit();
	    	pref_edit.putBoolean("keySetup", true);
	    	pref_edit.putString("P2P_STR_PW", null);
	    	pref_edit.putBoolean("P2P_BOOL_LOGGED_IN", false);
	    	pref_edit.putBoolean("P2P_BOOL_KEEPME_LOGGED_IN", true);
	    	pref_edit.commit();
	    }
	    
    	//////////////////////////////////////////////////////////////////////////////////////////////////////
		
		p2pStrID = pref.getString("P2P_STR_ID", null);
		// Re-read after the possible reset, so the second log block shows the state the rest of
		// the app will see.
		p2pStrPW = pref.getString("P2P_STR_PW", null);
		p2pBooleanLoggedIn		= pref.getBoolean("P2P_BOOL_LOGGED_IN", false);
		p2pBooleanKeepMeLoggedIn = pref.getBoolean("P2P_BOOL_KEEPME_LOGGED_IN", true);
		
	    TiveLog.print("2:SetupData" + "\t\t\t\t: ");
	    TiveLog.print("p2pStrID" + "\t\t\t\t\t: " + p2pStrID);
	    TiveLog.print("p2pStrPW" + "\t\t\t\t\t: " + (p2pStrPW == null ? null : "****"));
	    TiveLog.print("p2pBooleanLoggedIn" + "\t\t: " + p2pBooleanLoggedIn);
	    TiveLog.print("p2pBooleanKeepMeLoggedIn" + "\t: " + p2pBooleanKeepMeLoggedIn);
	    
	    // Registered last, after preferences and caches are settled.
	    NotificationRegister.getInstance(context);
	    
	    TiveLog.print("(setup) end");
   		return System.currentTimeMillis() - beginTime;
   	}

   	////////////////////////////////////////////////////////////////////////////////////////////////////
   	/**
   	 * \n @brief toggleChecked
   	 * \n \n @param :  View
   	 * \n \n @return : boolean
   	 * \n \n 
   	 * \n @see toggleChecked(View view) // 각각의 Check 상태에 이미지 변경,  View의 tag 값 변경(boolean)
   	 */
   	public static boolean toggleChecked(View view)
   	{
		// The checked state lives in the view's tag, so the toggle survives only as long as that
		// tag is not overwritten.
		boolean isChecked = isChecked(view);
		setChecked(view, !isChecked);
		return !isChecked;
   	}
   	public static void setChecked(View view, boolean checked)
   	{
   		// The background image and the tag are changed together, so the look and isChecked stay in
   		// step.
   		view.setBackgroundResource(checked ? R.drawable.check : R.drawable.check_nor);
   		view.setTag(Boolean.valueOf(checked));
   	}
   	
   	public static boolean isChecked(View view)
   	{
		// The tag must be a Boolean or null; any other tag type throws ClassCastException. An
		// unset tag counts as unchecked.
		Boolean checked = (Boolean)view.getTag();
   		return (checked == null ? false : checked.booleanValue());
   	}
   	
   	public static Bitmap getSnapImage(TiveData cd)
   	{
		String picPath = null;
		byte[] pathBuf = null;   		
   		if(cd == null)
   		{
   			return null;
   		}
   		
   		// Each field must hold an integer string; a missing or non-numeric value throws
   		// NumberFormatException.
   		int brand = Integer.parseInt(cd.get("_brand"));
   		int modelType = Integer.parseInt(cd.get("_model_type"));
   		int model = Integer.parseInt(cd.get("_model"));
   		int media = Integer.parseInt(cd.get("_media"));
		int channel = Integer.parseInt(cd.get("_channel"));

		// Brands 1 and 5 share one fixed snapshot path and brand 2 uses another. Any other brand
		// leaves picPath null.
		switch(brand){
		case 1: case 5:
			picPath = "snapshot/1/snapshot.jpg";
			switch(modelType){
			case 1: 
				break;
			}
			break;
		case 2:
			picPath = "jpg/image.jpg";
			switch(modelType){
			case 1: 
				break;
			}
			break;
		}
		
		if(picPath == null)
		{   		
			// For other brands the native layer supplies the path as bytes, decoded with the
			// platform default charset. A null result ends with null.
			pathBuf = jniRTSP.getInstance().GetSnapshotPath(brand, modelType, model, media, channel);
			if(pathBuf != null)
			{
				picPath = new String(pathBuf);
			}
			if(picPath == null) return null;
		}
		
		// Fetches the image through the native call, using the device address, port, credentials
		// and model fields. Null means no image.
		byte[] img_data = jniRTSP.getInstance().GetSnapshotImg(cd.get("_url"), cd.get("_port"), cd.get("_userid"), cd.get("_userpw"),  brand, modelType, model, media, picPath, channel);   		
		if (img_data == null)
		{			
			return null;
		}
		else
		{   			
			TiveLog.print("[TU] (getSnapImage) GetSnapshotImg  OK");
			// The full-size decoded bitmap is returned. Bytes that do not decode as an image give
			// null.
			Bitmap bmp_img = BitmapFactory.decodeByteArray(img_data, 0, img_data.length);
			if(bmp_img == null || Bitmap.createScaledBitmap(bmp_img, 320, 240, true) == null)
			{
				return null;
			}
			return bmp_img;
		}   					
   	}
   	
   	/**
   	 * Appends every item of addDataSet to destDataSet in index order. A null addDataSet still
   	 * returns true with nothing added, while a null destination returns false.
   	 */
   	public static boolean addTiveDataSet(TiveDataSet destDataSet, TiveDataSet addDataSet)
   	{
   		if(destDataSet == null)
   		{
   			return false;
   		}
   		
   		if(addDataSet != null)
   		{
   			int count = addDataSet.getDataCount();
   			for(int i = 0 ; i < count ; i++)
   			{
   				destDataSet.addData(addDataSet.getData(i));
   			}
   		}
   		return true;
   	}
   	
}
