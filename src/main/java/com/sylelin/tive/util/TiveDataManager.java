/*
 * Turns a device record into a text block shared through the system send chooser, and reads that
 * format back from the clipboard. The text is a "[TIVE]" header line followed by one line per
 * field of the form label, ':', option, ':  ', value. For coded fields the option holds the number
 * and the value its display name. For the user ID and password the option is '*' when the value is
 * encrypted. parseClipboard maps each localized label back to a field key and records any failure
 * in mErrorCode for getLastError.
 */
package com.sylelin.tive.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.ClipboardManager;

import com.g4s.GNMobile.R;
import com.sylelin.tive.database.TiveData;

import java.util.HashMap;

public class TiveDataManager
{
    public static final int TIVEDATA_ERROR_NONE = 0;
    public static final int TIVEDATA_ERROR_EMPTY_CLIPBOARD = 1;
    public static final int TIVEDATA_ERROR_EMPTY_TEXT = 2;
    public static final int TIVEDATA_ERROR_NOT_TIVE_DATA = 3;
    public static final int TIVEDATA_ERROR_FAILED_PARSE = 4;
	
    public static final int TIVEDATA_REQUEST_CODE = 10;
    
    private final String TIVEDATA_HEADER = "[TIVE]";
    private final String TIVEDATA_SPLIT_LINE = "\n";
    private final String TIVEDATA_SPLIT_TOKEN = ":";
    /**
     * Separates the option from the value; parseClipboard trims these spaces after splitting on
     * ':'.
     */
    private final String TIVEDATA_SPLIT_SPACE = ":  ";
    private final String TIVEDATA_CRYPTO = "*";
    
	private Activity mActivity = null;
	/**
	 * Set on each failure path of parseClipboard; getLastError returns the latest one.
	 */
	private int mErrorCode = TIVEDATA_ERROR_NONE; 
	
	public TiveDataManager(Activity activity)
	{
		mActivity = activity;
	}
	
	public int getLastError()
	{
		return mErrorCode;
	}
	
	/**
	 * Returns null when the index is outside the array; sendData then appends the text "null".
	 */
	public String getName(int resId, int index)
	{
		String []list = mActivity.getResources().getStringArray(resId);
		
		String name = null;
		
		if(list != null && index >= 0 && list.length > index) {
			name = list[index];
		}
		
		return name;
	}
	
	/**
	 * Does nothing when the activity or the data is null.
	 */
	public void sendData(TiveData data, boolean useCrypto)
	{
		if(mActivity != null && data != null)
		{
			Resources r = mActivity.getResources();
			String userid = data.get("_userid");
			String userpw = data.get("_userpw");
			String cryptoTag = TIVEDATA_CRYPTO;
			
			if(useCrypto)
			{
				TiveCrypto crypto = new TiveCrypto();
				
				try {
					userid = crypto.encrypt(userid);
					userpw = crypto.encrypt(userpw);
				} catch (Exception e) {
					// Fall back to plain text
					useCrypto = false;
					// If either encryption throws, both fields go back to plain text and useCrypto
					// is cleared so no '*' tag is written and the receiver will not try to decrypt
					// them.
					userid = data.get("_userid");
					userpw = data.get("_userpw");
				}
			}
			
			StringBuilder str = new StringBuilder();
			
			str.append(TIVEDATA_HEADER);
			
			// Brand
			int type = data.getInt("_brand");
			// A brand code of 2 gives the brand label, then ":2:  ", then entry 2 of device_brand.
			// parseClipboard later keeps the 2 and ignores the name.
			str.append(TIVEDATA_SPLIT_LINE)
				.append(r.getString(R.string.text_camera_brand)).append(TIVEDATA_SPLIT_TOKEN).append(type).append(TIVEDATA_SPLIT_SPACE)
				.append(getName(R.array.device_brand, type));
			
			// Type
			type = data.getInt("_model_type");
			str.append(TIVEDATA_SPLIT_LINE)
			.append(r.getString(R.string.text_camera_type)).append(TIVEDATA_SPLIT_TOKEN).append(type).append(TIVEDATA_SPLIT_SPACE)
			.append(getName(R.array.device_model_type, type));
			
			// Model
			type = data.getInt("_model");
			str.append(TIVEDATA_SPLIT_LINE)
			.append(r.getString(R.string.text_camera_model)).append(TIVEDATA_SPLIT_TOKEN).append(type).append(TIVEDATA_SPLIT_SPACE)
			.append(getName(R.array.device_model, type));
						
			// Media
			type = data.getInt("_media");
			str.append(TIVEDATA_SPLIT_LINE)
			.append(r.getString(R.string.text_camera_media)).append(TIVEDATA_SPLIT_TOKEN).append(type).append(TIVEDATA_SPLIT_SPACE)
			.append(getName(R.array.device_media, type));
			
			// Name
			str.append(TIVEDATA_SPLIT_LINE)
			.append(r.getString(R.string.text_camera_name)).append(TIVEDATA_SPLIT_TOKEN).append(TIVEDATA_SPLIT_SPACE)
			.append(data.get("_name"));
			
			// URL
			str.append(TIVEDATA_SPLIT_LINE)
			.append(r.getString(R.string.text_camera_url)).append(TIVEDATA_SPLIT_TOKEN).append(TIVEDATA_SPLIT_SPACE)
			.append(data.get("_url"));
			
			// Port
			str.append(TIVEDATA_SPLIT_LINE)
			.append(r.getString(R.string.text_camera_port)).append(TIVEDATA_SPLIT_TOKEN).append(TIVEDATA_SPLIT_SPACE)
			.append(data.get("_port"));
			
			// Id
			str.append(TIVEDATA_SPLIT_LINE)
			.append(r.getString(R.string.text_camera_id)).append(TIVEDATA_SPLIT_TOKEN);
			// The option is '*' only for encrypted credentials and empty otherwise, e.g. label +
			// ":*:  " + ciphertext.
			if(useCrypto)
			{
				str.append(cryptoTag);
			}
			str.append(TIVEDATA_SPLIT_SPACE)
			.append(userid);
			
			// Pw
			str.append(TIVEDATA_SPLIT_LINE)
			.append(r.getString(R.string.text_camera_pw)).append(TIVEDATA_SPLIT_TOKEN);
			if(useCrypto)
			{
				str.append(cryptoTag);
			}
			str.append(TIVEDATA_SPLIT_SPACE)
			.append(userpw);
			
			// FPS
			str.append(TIVEDATA_SPLIT_LINE)
			.append(r.getString(R.string.text_camera_fps)).append(TIVEDATA_SPLIT_TOKEN).append(TIVEDATA_SPLIT_SPACE)
			.append(data.get("_fps"));
			
			// Channel
			str.append(TIVEDATA_SPLIT_LINE)
			.append(r.getString(R.string.text_camera_channel)).append(TIVEDATA_SPLIT_TOKEN).append(TIVEDATA_SPLIT_SPACE)
			.append(data.get("_channel"));
			
			// Video
			str.append(TIVEDATA_SPLIT_LINE)
			.append(r.getString(R.string.text_camera_video_path)).append(TIVEDATA_SPLIT_TOKEN).append(TIVEDATA_SPLIT_SPACE)
			.append(data.getSafeValue("_video_path"));
			
			// image
			str.append(TIVEDATA_SPLIT_LINE)
			.append(r.getString(R.string.text_camera_image_path)).append(TIVEDATA_SPLIT_TOKEN).append(TIVEDATA_SPLIT_SPACE)
			.append(data.getSafeValue("_image_path"));
			
			// The request code lets the activity recognise this chooser's result in
			// onActivityResult.
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, str.toString());
			mActivity.startActivityForResult(Intent.createChooser(intent, "Send data"), TIVEDATA_REQUEST_CODE);
		}
	}
    
	public TiveData parseClipboard(Context context)
	{
		TiveData data = null;
		// Uses the older text-only clipboard API, so only plain text is read.
		ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
		
		// The do/while(false) lets each failed check break straight to the return, leaving data
		// null.
		do
		{
			if(!clipboard.hasText())
			{
				mErrorCode = TIVEDATA_ERROR_EMPTY_CLIPBOARD;
				break;
			}
			
			String text = clipboard.getText().toString();
			
			if(text.length() <= 0)
			{
				mErrorCode = TIVEDATA_ERROR_EMPTY_TEXT;
				break;
			}
			
			String []lines = text.split(TIVEDATA_SPLIT_LINE);
			
			// The first line must be exactly "[TIVE]" and at least one field line must follow.
			if(lines == null || lines.length <= 1 ||lines[0].equals(TIVEDATA_HEADER) == false)
			{
				mErrorCode = TIVEDATA_ERROR_NOT_TIVE_DATA;
				break;
			}
			
			TiveCrypto crypto = new TiveCrypto();
			data = new TiveData();
			Resources r = mActivity.getResources();
			int count = lines.length;
			
			// Make hashMap
			HashMap<String, String> map = new HashMap<String, String>();
			// Maps the same localized labels that sendData writes back to field keys, so only text
			// produced with the same language resources can be matched.
			map.put(r.getString(R.string.text_camera_brand), "_brand");
			map.put(r.getString(R.string.text_camera_type), "_model_type");
			map.put(r.getString(R.string.text_camera_model), "_model");
			map.put(r.getString(R.string.text_camera_media), "_media");
			map.put(r.getString(R.string.text_camera_name), "_name");
			map.put(r.getString(R.string.text_camera_url), "_url");
			map.put(r.getString(R.string.text_camera_port), "_port");
			map.put(r.getString(R.string.text_camera_fps), "_fps");
			map.put(r.getString(R.string.text_camera_id), "_userid");
			map.put(r.getString(R.string.text_camera_pw), "_userpw");
			map.put(r.getString(R.string.text_camera_channel), "_channel");
			map.put(r.getString(R.string.text_camera_video_path), "_video_path");
			map.put(r.getString(R.string.text_camera_image_path), "_image_path");
			
			
			for(int i=1; i<count; i++)
			{
				String line = lines[i];
				// Each line needs at least three ':'-separated parts: label, option and value. For
				// example, label + "::  8554" gives the label, an empty option and "  8554". A
				// shorter line sets data to null and discards every field parsed so far.
				String []tokens = line.split(":");
				if(tokens == null || tokens.length <= 2)
				{
					mErrorCode = TIVEDATA_ERROR_FAILED_PARSE;
					data = null;
					break;
				}

				String name = tokens[0].trim();
				String option = tokens[1].trim();
				String value = tokens[2].trim();
				
				String finalName = map.get(name);
				String finalValue = value;
				
				// Coded fields take their number from the option part; the display name after it
				// is ignored.
				if(finalName.equals("_brand") || finalName.equals("_model_type") ||
						finalName.equals("_model") || finalName.equals("_media"))
				{
					finalValue = option;
				}
				else if(finalName.equals("_userid") || finalName.equals("_userpw"))
				{
					// Credentials are decrypted only when tagged '*'. If decryption throws, the
					// raw text is kept.
					if(option.equals(TIVEDATA_CRYPTO))
					{
						try {
							finalValue = crypto.decrypt(value);
						} catch (Exception e) {
							// Keep the raw value
							finalValue = value;
						}
					}
				}
				
				data.set(finalName, finalValue);
			}
			
			
		} while(false);
		
		return data;
	}
	
}
