package com.sylelin.tive.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

import com.g4s.GNMobile.R;
import com.sylelin.tive.TiveBranding;
import com.sylelin.tive.database.InfoRecorder;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.database.TiveDataSet;

import java.io.ByteArrayInputStream;

/**
 * 
 * 자원의 썸네일 정보를 관리하기 위해 TiveThumbnail 클래스를 사용하는 클래스
 * 
 *
 */
public class TiveThumbnailUtil {

	/**
	 * Volatile is required by the double-checked locking in getInstance so that other threads
	 * never see a partly built instance.
	 */
	private static volatile TiveThumbnailUtil resourceThumbnailUtil = null;
	
	/**
	 * TiveThumbnailUtil 객체를 반환하는 static 메소드
	 * @return 객체 반환
	 */
	public static TiveThumbnailUtil getInstance() {
		// The first check skips locking once the instance exists; the second, inside the lock,
		// stops two threads that both saw null from creating two instances.
		if(resourceThumbnailUtil == null) {
			synchronized(TiveThumbnailUtil.class) {
				if(resourceThumbnailUtil == null) {
					resourceThumbnailUtil = new TiveThumbnailUtil();
				}
			}
		}
		return resourceThumbnailUtil;
	}

	/**
	 * 자원의 정보를 참조하여 해당자원(채널)의 이미지를 썸네일으로 저장한다. 
	 * 모드 1은 url + port 이름으로, 모드 2는 url + port + 채널 이름으로 저장된다.
	 * @param resource TiveData 자원의 정보를 담는 객체
	 * @param imageData 이미지 byte 정보
	 * @return 썸네일 이미지 저장 성공 유무
	 */
	public boolean SaveThumbImage(TiveData resource, byte[] imageData){
		// Saves the image under a key built from the resource's URL and port, adding the channel
		// when save_mode is 2. Returns false for a null resource or null image.
		boolean ret = false;
		int save_mode = 1;
		if(resource == null) {
			return ret;
		}

		// 사용하지 않는 값도 파싱하여 잘못된 값이면 예외가 발생한다.
		int brand_comp = Integer.parseInt(resource.get("_brand"));
		int model_type = Integer.parseInt(resource.get("_model_type"));
		Integer.parseInt(resource.get("_model"));
		int media_type = Integer.parseInt(resource.get("_media"));
		Integer.parseInt(resource.get("_channel"));

		switch (brand_comp)
		{
		case 1:
		case 5:
			// Only brands 1 and 5 with model types 4 or 5 switch to per-channel keys.
			// LoadThumbImage(TiveData) applies the same rule, so a saved image can be found again.
			switch (model_type)
			{
			case 1:
			case 2:
			case 3:
			{
				// The media type only decides whether a log line is written. It does not change
				// how the image is saved.
				switch(media_type)
				{
				case 0:
				case 1:
					TiveLog.print("[TTU] (SaveThumbImage) GetSnapshotImg  OK");
					break;

				default:
					break;
				}
			}
			break;
			case 4:
			case 5:
			{
				save_mode = 2;
			}
			break;

			default:
				break;
			}
			break;

		default:
			break;
		}
		
		if(imageData == null) 
		{
			return ret;
		}
		byte[] img_data = imageData;
		switch(save_mode)
		{
			case 1:
			{
				ret = TiveThumbnail.getInstance().SaveThumbnail(img_data, resource.get("_url"), resource.get("_port"));
			}
			break;
				
			case 2:
			{
				ret = TiveThumbnail.getInstance().SaveThumbnail(img_data, resource.get("_url"), resource.get("_port"), resource.get("_channel"));
			}
			break;
					
			default:
				break;
		}
			
		if(ret)
		{
		   	TiveLog.print("[TTU] (SaveThumbImage) Save Thumbnail  OK");
		}
		else
		{
		   	TiveLog.print("[TTU] (SaveThumbImage) Save Thumbnail  fail");
		}
			
		return ret;
	}
	
	/**
	 * 자원의 정보를 참조하여 해당자원(채널)의 이미지를 캐쉬에 저장한다. 
	 * @param resource TiveData 자원의 정보를 담는 객체
	 * @param imageData 이미지 byte 정보
	 * @return 캐쉬 이미지 저장 성공 유무
	 */
	public boolean SaveThumbImageCache(Context in_context, TiveData resource, byte[] imageData){
		boolean ret = false;
		
		if((in_context == null))
		{
			return ret;
		}

		// A null cache means nothing can be stored, so the method returns false before reading the
		// resource.
		ImageFileCache cache = ImageFileCache.getInstance(in_context);
		if(cache == null){
			return ret;
		}		

		if(resource == null) {
			return ret;
		}

		// 사용하지 않는 값도 파싱하여 잘못된 값이면 예외가 발생한다.
		int brand_comp = Integer.parseInt(resource.get("_brand"));
		int model_type = Integer.parseInt(resource.get("_model_type"));
		Integer.parseInt(resource.get("_model"));
		int media_type = Integer.parseInt(resource.get("_media"));
		Integer.parseInt(resource.get("_channel"));

		switch (brand_comp)
		{
		case 1:
		case 5:
			switch (model_type)
			{
			case 1:
			case 2:
			case 3:
			{
				switch(media_type)
				{
				case 0:
				case 1:
					TiveLog.print("[TTU] (SaveThumbImage) GetSnapshotImg  OK");
					break;

				default:
					break;
				}
			}
			break;

			default:
				break;
			}
			break;

		default:
			break;
		}
		
		if(imageData == null) 
		{
			return ret;
		}	
		byte[] img_data = imageData;
		// The full decoded bitmap goes to the cache through setImage. Only the 320x240 copy goes
		// into the in-memory bitmapCache.
		Bitmap bitmap = new BitmapDrawable(new ByteArrayInputStream(img_data)).getBitmap();
		if(bitmap == null)
		{
			return ret;
		}
		Bitmap thumbBitmap = Bitmap.createScaledBitmap(bitmap ,320, 240, true);
		    
		String key="";
		StringBuilder sb = new StringBuilder();

		// When the brand index is 2 and _fps is 999, the key is based on the user ID instead of
		// URL and port. LoadThumbImageCache(Context, TiveDataSet) builds keys the same way, and
		// the two must stay in step.
		if(TiveBranding.getInstance().GetDistBrandIndex() == 2 && resource.getInt("_fps") == 999){
			key = "DDVRLS";
			sb.append(key);
			sb.append(":");
			sb.append(resource.get("_userid"));
		}
		else{
			sb.append(resource.get("_url"));
			sb.append(":");
			sb.append(resource.get("_port"));
		}

		// The channel is appended only when it is positive. For URL "host", port "80" and channel
		// "3" the key is "host:80:3". With channel "0" it is "host:80".
		key = resource.get("_channel");
		if(Tive.toInt(key) > 0){
			sb.append(":");
			sb.append(key);
		}		
		TiveLog.print(" (SaveThumbImageCache #) key = " + sb.toString());
		cache.setImage(sb.toString(), bitmap);
		ImageFileCache.bitmapCache.put(sb.toString(), thumbBitmap);
			
		// After the early returns the result is always true, so the failure log below is never
		// reached.
		ret = true;
			
		if(ret)
		{
		   	TiveLog.print("[TTU] (SaveThumbImage) Save Thumbnail  OK");
		}
		else
		{
		   	TiveLog.print("[TTU] (SaveThumbImage) Save Thumbnail  fail");
		}
			
		return ret;
	}
	/**
	 * 비트맵을 캐쉬에 저장한다. 
	 * @param resource TiveData 자원의 정보를 담는 객체
	 * @param bitmapData 이미지 비트맵 정보
	 * @return 캐쉬 이미지 저장 성공 유무
	 */
	public boolean SaveThumbBitmapCache(Context in_context, TiveData resource, Bitmap bitmapData){
		boolean ret = false;
		
		if((in_context == null))
		{
			return ret;
		}

		ImageFileCache cache = ImageFileCache.getInstance(in_context);
		if(cache == null){
			return ret;
		}		

		if(resource == null) {
			return ret;
		}
		if(bitmapData == null) {
			return ret;
		}
		// 사용하지 않는 값도 파싱하여 잘못된 값이면 예외가 발생한다.
		int brand_comp = Integer.parseInt(resource.get("_brand"));
		int model_type = Integer.parseInt(resource.get("_model_type"));
		Integer.parseInt(resource.get("_model"));
		int media_type = Integer.parseInt(resource.get("_media"));
		Integer.parseInt(resource.get("_channel"));

		switch (brand_comp)
		{
		case 1:
		case 5:
			switch (model_type)
			{
			case 1:
			case 2:
			case 3:
			{
				switch(media_type)
				{
				case 0:
				case 1:
					TiveLog.print("[TiveThumbnailUtil] (SaveThumbBitmapCache) GetSnapshotImg  OK");
					break;

				default:
					break;
				}
			}
			break;

			default:
				break;
			}
			break;

		default:
			break;
		}
			
		// Unlike SaveThumbImageCache, this stores the scaled 320x240 copy in both caches and never
		// uses the user-ID key form.
		Bitmap thumbBitmap = Bitmap.createScaledBitmap(bitmapData ,320, 240, true);

		String key="";
		StringBuffer sb = new StringBuffer();

		sb.append(resource.get("_url"));
		sb.append(":");
		sb.append(resource.get("_port"));

		key = resource.get("_channel");
		if(Tive.toInt(key) > 0){
			sb.append(":");
			sb.append(key);
		}		

		cache.setImage(sb.toString(), thumbBitmap);
		ImageFileCache.bitmapCache.put(sb.toString(), thumbBitmap);
			
		ret = true;
			
		if(ret)
		{
		   	TiveLog.print("[TiveThumbnailUtil] (SaveThumbBitmapCache) Save Thumbnail  OK");
		}
		else
		{
		   	TiveLog.print("[TiveThumbnailUtil] (SaveThumbBitmapCache) Save Thumbnail  fail");
		}
			
		return ret;
	}	
	/**
	 * 레코더정보를 이용해서 bitmap을 캐쉬에 저장한다. 
	 * @param recorderIndex 레코더 정보를 불러올 인덱스
	 * @param bitmapData 이미지 비트맵 정보
	 * @return 캐쉬 이미지 저장 성공 유무
	 */
	public boolean SaveThumbBitmapCache(Context in_context, String recorderIndex, Bitmap bitmapData){
		boolean ret = false;
		
		if((in_context == null))
		{
			return ret;
		}

		ImageFileCache cache = ImageFileCache.getInstance(in_context);
		if(cache == null){
			return ret;
		}		
		
		// Returns false when the recorder's stored information cannot be loaded.
		InfoRecorder mInfoRecorder = new InfoRecorder(in_context, recorderIndex);
		if (!mInfoRecorder.loadDVRInfo())
		{
			TiveLog.print("(RecorderInit #) mTiveData == null, return null");
			return ret;
		}

		Bitmap thumbBitmap = Bitmap.createScaledBitmap(bitmapData ,320, 240, true);

		String ADDRESS_STATIC_STRING;
		String ADDRESS_DDNS_STRING;
		String ADDRESS_LATSAME_STRING;
		String ADDRESS_GENERAL_STRING;
		StringBuilder info = new StringBuilder();
		// The key starts with a localized address-type label taken from string resources, so keys
		// depend on the current locale. Type 2 gives "label:id". Types 1 and 3 and any other value
		// give "label:url:port".
		int address_sel = mInfoRecorder.mAddressType;
		if( address_sel == 2 ) {
			ADDRESS_LATSAME_STRING = in_context.getResources().getString(R.string.array_recorder_address_ddvrls);
			info.append(ADDRESS_LATSAME_STRING);
			info.append(":");
			info.append(mInfoRecorder.mId);
		}
		else{
			if ( address_sel == 1 ){
				ADDRESS_STATIC_STRING = in_context.getResources().getString(R.string.array_recorder_address_static);
				info.append(ADDRESS_STATIC_STRING);
			}
			else if( address_sel == 3 ){
				ADDRESS_DDNS_STRING = in_context.getResources().getString(R.string.array_recorder_address_dns);
				info.append(ADDRESS_DDNS_STRING);
			}
			else{
				ADDRESS_GENERAL_STRING = in_context.getResources().getString(R.string.array_recorder_address_general);
				info.append(ADDRESS_GENERAL_STRING);
			}
			info.append(":");
			info.append(mInfoRecorder.mUrl);
			info.append(":");
			info.append(mInfoRecorder.mPort);
		}		

		String cacheKey = info.toString();
		
		cache.setImage(cacheKey, thumbBitmap);
		ImageFileCache.bitmapCache.put(cacheKey, thumbBitmap);
			
		ret = true;
			
		if(ret)
		{
		   	TiveLog.print("[TiveThumbnailUtil] (SaveThumbBitmapCache) Save Thumbnail  OK");
		}
		else
		{
		   	TiveLog.print("[TiveThumbnailUtil] (SaveThumbBitmapCache) Save Thumbnail  fail");
		}
			
		return ret;
	}	
	/**
	 * 기기의 정보를 한문자열로 생성해서 해당자원(채널)의 이미지를 로드한다. 
	 * @param device_info 기기의 정보가 하나의 문자열로 되어있는 정보
	 * @param divide_str 문자열에 있어서 기기의 정보를 나눌수 있는 문자열
	 * @return 정보에 있는 자원의 썸네일 이미지를 반환
	 */
	public Bitmap LoadThumbImage(String device_info, String divide_str)
	{
		// divide_str is a regular expression for String.split, so characters such as "." or "|"
		// must be escaped. Two parts load by URL and port, three parts also use the channel, and
		// any other count returns null.
		String[] info_list = device_info.split(divide_str);
		Bitmap bitmap = null;
		
		switch(info_list.length)
		{
		case 2: //url + port
			bitmap = TiveThumbnail.getInstance().LoadThumbnail(info_list[0],  info_list[1]);
			break;
			
		case 3: //url + port + channel
			bitmap = TiveThumbnail.getInstance().LoadThumbnail(info_list[0],  info_list[1] , info_list[2]);
			break;
		
		default:
			break;
		
		}
		
		return bitmap;
	}

	/**
	 * 자원의 정보를 참조하여 해당자원(채널)의 이미지를 로드한다. 
	 * @param src_data TiveData 자원의 정보를 담는 객체
	 * @return 정보에 있는 자원의 썸네일 이미지를 반환
	 */
	public Bitmap LoadThumbImage(TiveData src_data)
	{
		Bitmap bitmap = null;
		// Mode 1 looks up by URL and port. Mode 2 adds the channel and is chosen by the same brand
		// and model rule as SaveThumbImage.
		int THUMB_MODE = 1;
		
		if(src_data == null)
		{
			return bitmap;
		}
		
		// 사용하지 않는 값도 파싱하여 잘못된 값이면 예외가 발생한다.
		int brand_comp = Integer.parseInt(src_data.get("_brand"));
		int model_type = Integer.parseInt(src_data.get("_model_type"));
		Integer.parseInt(src_data.get("_model"));
		Integer.parseInt(src_data.get("_media"));
		Integer.parseInt(src_data.get("_fps"));
		Integer.parseInt(src_data.get("_channel"));
    	
		switch (brand_comp)
		{
		case 1:
		case 5:
			switch (model_type)
			{
			case 4:
			case 5:
			{
				THUMB_MODE = 2;
			}
			break;

			default:
				break;
			}
			break;

		default:
			break;
		}

		switch(THUMB_MODE)
		{
			case 1:
				bitmap = TiveThumbnail.getInstance().LoadThumbnail(src_data.get("_url"), src_data.get("_port"));
				break;
				
			case 2:
				bitmap = TiveThumbnail.getInstance().LoadThumbnail(src_data.get("_url"), src_data.get("_port"), src_data.get("_channel") );
				break;
				
			default:
				break;
		}
			
		return bitmap;
	}
	
	/**
	 * 혼합자원의 정보를 참조하여 해당 혼합 자원의 이미지를 로드한다. 
	 * @param tiveDataSet TiveDataSet 자원의 정보를 담는 객체, 혼합된 자원이 있는 객체
	 * @return 정보에 있는 자원의 썸네일 이미지를 반환
	 */
	public Bitmap LoadThumbImage(TiveDataSet tiveDataSet)
	{
		// The canvas is a 320x240 grid of four 160x120 cells. Entry 0 goes top-left, 1 top-right,
		// 2 bottom-left and 3 bottom-right.
		Bitmap ret_bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		Canvas cas;
		cas = new Canvas(ret_bitmap);
		boolean isDraw = false;
		
		if(tiveDataSet == null)
		{
			return null;
		}
		int iCnt = tiveDataSet.getDataCount();
		
		if(iCnt == 0)
			return null;
		
		for(int ii = 0; ii < iCnt; ii++)
		{
			Bitmap ch_thumb_bitmap = null;
			TiveData ch_data = tiveDataSet.getData(ii);
			
			// Entries without a URL or port are skipped, and their cell stays transparent.
			if( ch_data == null || ch_data.get("_url")  == null ||  ch_data.get("_port") == null)
					continue;
			
			ch_thumb_bitmap = LoadThumbImage(ch_data);
			
			if(ch_thumb_bitmap == null)
			{
				continue;
			}
			
			isDraw = true;
			// The cell is chosen by the entry's position in the set, not by how many entries were
			// drawn, so a skipped entry leaves a gap. Entries after the fourth are never drawn.
			switch(ii)
			{
			case 0:
				cas.drawBitmap(ch_thumb_bitmap, null, new Rect(0,0,160,120),null);//sx,sy,ex2,ey2
				break;
				
			case 1:
				cas.drawBitmap(ch_thumb_bitmap, null, new Rect(160,0,320,120),null);//sx,sy,ex2,ey2
				break;
				
			case 2:
				cas.drawBitmap(ch_thumb_bitmap, null, new Rect(0,120,160,240),null);//sx,sy,ex2,ey2
				break;
				
			case 3:
				cas.drawBitmap(ch_thumb_bitmap, null, new Rect(160,120,320,240),null);//sx,sy,ex2,ey2
				break;
			
			default:
				break;		
			}
		}
		
		
		// Returns null unless at least one cell was drawn, so callers can tell an empty composite
		// from a real one.
		if(isDraw == false)
		{
			return null;
		}
		else
		{
			return ret_bitmap;
		}
	}
	/**
	 * 혼합자원의 정보를 참조하여 해당 혼합 자원의 이미지를 캐쉬에서 로드한다. 
	 * @param tiveDataSet TiveDataSet 자원의 정보를 담는 객체, 혼합된 자원이 있는 객체
	 * @return 정보에 있는 자원의 썸네일 이미지를 반환
	 */
	public Bitmap LoadThumbImageCache(Context in_context, TiveDataSet tiveDataSet)
	{
		// Same four-cell layout as LoadThumbImage(TiveDataSet), but each thumbnail comes only from
		// the memory cache. Entries with no cached image stay blank.
		Bitmap ret_bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		Canvas cas;
		cas = new Canvas(ret_bitmap);
		boolean isDraw = false;
		ImageFileCache cache;
		
		if((in_context == null))
		{
			return null;
		}
		
		if(tiveDataSet == null)
		{
			return null;
		}

		cache = ImageFileCache.getInstance(in_context);
		if(cache == null){
			return null;
		}		
		
		int iCnt = tiveDataSet.getDataCount();
		
		if(iCnt == 0)
			return null;
		
		for(int ii = 0; ii < iCnt; ii++)
		{
			Bitmap ch_thumb_bitmap = null;
			TiveData ch_data = tiveDataSet.getData(ii);

			if( ch_data == null || ch_data.get("_url")  == null ||  ch_data.get("_port") == null)
					continue;

			// The key must be built the same way as in SaveThumbImageCache, including the user-ID
			// form and the rule that only a positive channel is appended. Otherwise the lookup
			// misses.
			String key="";
			StringBuilder sb = new StringBuilder();

			if(TiveBranding.getInstance().GetDistBrandIndex() == 2 && ch_data.getInt("_fps") == 999){
				key = "DDVRLS";
				sb.append(key);
				sb.append(":");
				sb.append(ch_data.get("_userid"));
			}
			else{
				sb.append(ch_data.get("_url"));
				sb.append(":");
				sb.append(ch_data.get("_port"));
			}
			String key_channel = ch_data.get("_channel");
			if(Tive.toInt(key_channel) > 0){
				sb.append(":");
				sb.append(key_channel);
			}	
		    	
			TiveLog.print(" (LoadThumbImageCache #) key= " + sb.toString());	
			
			if(cache.containMemoryCache(sb.toString()) == false){
				continue;
			}
			else
			{
				ch_thumb_bitmap =cache.getMemoryCache(sb.toString());	
			}
			
			if(ch_thumb_bitmap == null)
			{
				continue;
			}
			
			isDraw = true;
			switch(ii)
			{
			case 0:
				cas.drawBitmap(ch_thumb_bitmap, null, new Rect(0,0,160,120),null);//sx,sy,ex2,ey2
				break;
				
			case 1:
				cas.drawBitmap(ch_thumb_bitmap, null, new Rect(160,0,320,120),null);//sx,sy,ex2,ey2
				break;
				
			case 2:
				cas.drawBitmap(ch_thumb_bitmap, null, new Rect(0,120,160,240),null);//sx,sy,ex2,ey2
				break;
				
			case 3:
				cas.drawBitmap(ch_thumb_bitmap, null, new Rect(160,120,320,240),null);//sx,sy,ex2,ey2
				break;
			
			default:
				break;		
			}
		}
		
		
		if(isDraw == false)
		{
			return null;
		}
		else
		{
			return ret_bitmap;
		}
	}			

	/**
	 * 캐쉬 키 목록의 이미지들을 하나의 화면에 나타내기 위한 이미지로 불러오는 메소드이다.
	 * @param cameraKeys 캐쉬 키 목록 (최대 4개까지 그려진다)
	 * @return 합쳐진 썸네일 이미지, 그려진 이미지가 없으면 null
	 */
	public Bitmap LoadThumbImageCache(Context in_context, String[] cameraKeys)
	{
		// Each key's image is drawn in the cell matching its index in cameraKeys. Keys after the
		// fourth are ignored.
		Bitmap ret_bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		Canvas cas;
		cas = new Canvas(ret_bitmap);
		boolean isDraw = false;
		ImageFileCache cache;

		if((in_context == null))
		{
			return null;
		}

		cache = ImageFileCache.getInstance(in_context);
		if(cache == null){
			return null;
		}

		int iCnt = cameraKeys.length;
		
		if(iCnt == 0)
			return null;
		
		for(int ii = 0; ii < iCnt; ii++)
		{
			Bitmap ch_thumb_bitmap = null;

			if(cache.containMemoryCache(cameraKeys[ii]) == false){
				continue;
			}
			else
			{
				ch_thumb_bitmap =cache.getMemoryCache(cameraKeys[ii]);
			}
			
			if(ch_thumb_bitmap == null)
			{
				continue;
			}
			
			isDraw = true;

			switch(ii)
			{
			case 0:
				cas.drawBitmap(ch_thumb_bitmap, null, new Rect(0,0,160,120),null);//sx,sy,ex2,ey2
				break;
				
			case 1:
				cas.drawBitmap(ch_thumb_bitmap, null, new Rect(160,0,320,120),null);//sx,sy,ex2,ey2
				break;
				
			case 2:
				cas.drawBitmap(ch_thumb_bitmap, null, new Rect(0,120,160,240),null);//sx,sy,ex2,ey2
				break;
				
			case 3:
				cas.drawBitmap(ch_thumb_bitmap, null, new Rect(160,120,320,240),null);//sx,sy,ex2,ey2
				break;
			
			default:
				break;		
			}
		}
		
		
		if(isDraw == false)
		{
			return null;
		}
		else
		{
			return ret_bitmap;
		}
	}
	
}
