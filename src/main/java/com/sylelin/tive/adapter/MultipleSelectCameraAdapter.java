/*
 * Backs a camera list where several rows can be ticked, up to a fixed maximum. getView draws rows
 * from mFilterDataSet, which onTextChanged rebuilds from the full mDataSet by matching names, and
 * colors the keyword inside each name. setCheck toggles a "_check" entry inside each TiveData item
 * and keeps a running count against the limit. The check state lives in the items rather than in
 * the row views, so recycled rows redraw it from data, and getCheckedData gathers it by scanning
 * mDataSet.
 */
package com.sylelin.tive.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.g4s.GNMobile.R;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.database.TiveDataSet;
import com.sylelin.tive.util.ImageFileCache;
import com.sylelin.tive.util.Tive;

public class MultipleSelectCameraAdapter extends BaseAdapter {
	/**
	 * Holds a row's child views in the row's tag, so a recycled row reuses them instead of
	 * repeating findViewById.
	 */
	protected class ViewHolder {
		ImageView mThumb = null;
		TextView mName = null;
		TextView mURL = null;
		TextView mPort = null;
		CheckedTextView mCheck = null;
		boolean mIsCheck = false;

		LinearLayout mChannelLayout;
		TextView mChannel;
	}

	/**
	 * Item key where setCheck stores VALUE_CHECKED or VALUE_UNCHECKED; an item with no entry reads
	 * as unchecked in getView and setCheck.
	 */
	private final String KEY_CHECK = "_check";
	private final int VALUE_UNCHECKED = 0;
	private final int VALUE_CHECKED = 1;

	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private TiveDataSet mDataSet = null;
	/**
	 * Rows actually shown: a copy of mDataSet, or after onTextChanged with a keyword only the
	 * items whose "_name" contains it.
	 */
	private TiveDataSet mFilterDataSet = null;

	private int mMaxSelectCount = 0;
	/**
	 * Number of items setCheck has checked; it is compared with mMaxSelectCount before each new
	 * check and is only decremented while above zero.
	 */
	private int mSelectedCount = 0;
	/**
	 * Starts at 0 for a non-empty set and -1 otherwise, then holds the last position passed to
	 * setCheck; getSelectedData reads mFilterDataSet at it.
	 */
	private int mSelectedPosition = -1;
	/**
	 * Current filter text; null or empty means all rows and plain, uncolored names.
	 */
	private String mKeyword;
	
	public MultipleSelectCameraAdapter(Context context, TiveDataSet dataSet, int maxSelectCount) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mDataSet = dataSet;
		mFilterDataSet = new TiveDataSet(); 
		mMaxSelectCount = maxSelectCount;
		
		if( mDataSet != null && mDataSet.getDataCount() > 0 ){
			mFilterDataSet.copy(mDataSet);
			mSelectedPosition = 0;
		}else{
			mSelectedPosition = -1;
		}
	}

	/**
	 * Swaps in a new full set and shows all of it; a null argument only redraws. The keyword is
	 * not reapplied, so the list is unfiltered until the next onTextChanged.
	 */
	public void notifyDataSetChanged(TiveDataSet dataSet) {
		if( dataSet != null ){
			mDataSet = dataSet;
			mFilterDataSet.copy(mDataSet);
		}
		super.notifyDataSetChanged();
	}	
	
	@Override
	public int getCount() {
		return mFilterDataSet == null ? 0 : mFilterDataSet.getDataCount();
	}

	@Override
	public TiveData getItem(int position) {
		return mFilterDataSet == null ? null : mFilterDataSet.getData(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if( convertView == null ) {
			convertView = mInflater.inflate(R.layout.multiple_select_camera_list_row, null);

			holder = new ViewHolder();
			holder.mThumb = (ImageView)convertView.findViewById(R.id.multiple_select_camera_list_thumb);
			holder.mName = (TextView)convertView.findViewById(R.id.multiple_select_camera_list_name);
			holder.mURL = (TextView)convertView.findViewById(R.id.multiple_select_camera_list_url);
			holder.mPort = (TextView)convertView.findViewById(R.id.multiple_select_camera_list_port);
			holder.mChannelLayout = (LinearLayout)convertView.findViewById(R.id.multiple_select_camera_list_channel_layout);
			holder.mChannel = (TextView)convertView.findViewById(R.id.multiple_select_camera_list_channel);			
			holder.mCheck = (CheckedTextView)convertView.findViewById(R.id.multiple_select_camera_list_checked);
			holder.mIsCheck = false;

			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder)convertView.getTag();			
		}

		TiveData data = getItem(position);

		if( data != null ) {
			// "_info" is split on ':'; for example "host:80:2" gives three parts and shows the
			// channel row with "2", while "host:80" gives two parts and hides it.
			String info = data.get("_info");
			String sInfo [] = info.split(":");

			switch( sInfo.length ) {
			case 3:
				String mURLString = sInfo[0];
				String mPortString = sInfo[1];

				holder.mURL.setText(mURLString);
				holder.mPort.setText(mPortString);

				holder.mChannelLayout.setVisibility(LinearLayout.VISIBLE);
				String mChannelString = sInfo[2];
				holder.mChannel.setText(mChannelString);
				break;
			case 2:
				String mURLString2 = sInfo[0];
				String mPortString2 = sInfo[1];

				holder.mURL.setText(mURLString2);
				holder.mPort.setText(mPortString2);

				holder.mChannelLayout.setVisibility(LinearLayout.GONE);
				break;
			}

			// The thumbnail comes only from the cache's memory layer, keyed by the whole "_info"
			// string; on a miss the bitmap stays null, which clears any image left on a recycled
			// row.
			ImageFileCache imageCache = ImageFileCache.getInstance(mContext);
			Bitmap bitmap=null;
			if(imageCache.containMemoryCache(data.get("_info")))
				bitmap = imageCache.getMemoryCache(data.get("_info"));
			
			holder.mThumb.setImageBitmap(bitmap);			

			// Only the first occurrence of the keyword is colored, from its index to index plus
			// keyword length; for name "Gate12" and keyword "12" the span covers 4 to 6.
			String newText = mKeyword;
			if( newText != null && !newText.equals("") ) {
				String name = data.get("_name");
				if( name != null && (name.length() > 0) ) {		
					if( name.contains(newText) ) {
						int startIndex = name.indexOf(newText);
						int endIndex = startIndex + newText.length();

						SpannableStringBuilder sp = new SpannableStringBuilder(name);						
						sp.setSpan(new ForegroundColorSpan(-3145728), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

						holder.mName.setText(sp);
					}
				}
			} else {
				holder.mName.setText(data.get("_name"));
			}
			
			// The check mark follows the item's stored "_check" value, so it is correct whichever
			// recycled view shows the item.
			String check = data.get(KEY_CHECK);	
			if( check == null ) {
				holder.mCheck.setChecked(false);
			} else {
				if( Tive.SUCCEEDED(Tive.toInt(check)) ) {
					holder.mCheck.setChecked(true);
				} else {
					holder.mCheck.setChecked(false);
				}
			}
		}

		return convertView;
	}

	//other methods
	public void setCheck(int position) {
		// Looks up the item in mDataSet at this position. A missing or unchecked value becomes
		// VALUE_CHECKED only while mSelectedCount is below mMaxSelectCount, otherwise a toast
		// appears and nothing changes; a checked value becomes VALUE_UNCHECKED. With a maximum of
		// 2 and two rows checked, a third tap only shows the toast.
		mSelectedPosition = position;
		
		TiveData data = mDataSet.getData(position);
		String checkValue = data.get(KEY_CHECK);
		
		if( checkValue == null ) {
			if( mSelectedCount < mMaxSelectCount ) {
				data.set(KEY_CHECK, VALUE_CHECKED);
				mSelectedCount++;
			} else {
				Toast.makeText(mContext, mContext.getResources().getString(R.string.toast_message_device_select_error), Toast.LENGTH_SHORT).show();
			}
		} else {
			if( Tive.SUCCEEDED(Tive.toInt(checkValue)) ) {
				data.set(KEY_CHECK, VALUE_UNCHECKED);
				if( mSelectedCount > 0 ) {
					mSelectedCount--;
				}
			} else {
				if( mSelectedCount < mMaxSelectCount ) {
					data.set(KEY_CHECK, VALUE_CHECKED);
					mSelectedCount++;
				} else {
					Toast.makeText(mContext, mContext.getResources().getString(R.string.toast_message_device_select_error), Toast.LENGTH_SHORT).show();
				}
			}
		}
		
		// Redraws the list so the changed check mark appears.
		this.notifyDataSetChanged();
	}
	
	/**
	 * Walks the full mDataSet rather than the filtered rows, so items checked under an earlier
	 * keyword are still returned; items whose raw "_check" Tive.ERROR flags are skipped before the
	 * value is parsed.
	 */
	public TiveDataSet getCheckedData() {
		TiveDataSet dataSet = new TiveDataSet();
		
		int count = mDataSet.getDataCount();
		for( int inx = 0; inx < count; inx++ ) {
			TiveData data = mDataSet.getData(inx);
			
			if( Tive.ERROR(data.get(KEY_CHECK)) ) 
				continue;
			
			if( Tive.SUCCEEDED(Tive.toInt(data.get(KEY_CHECK))) ) {
				dataSet.addData(data);
			}
		}
		
		return dataSet;
	}
	
	public TiveData getSelectedData() {
		return (mFilterDataSet == null || mSelectedPosition < 0) ? null : mFilterDataSet.getData(mSelectedPosition);
	}
	
	/**
	 * Rebuilds mFilterDataSet from the full set. A null or empty keyword copies everything;
	 * otherwise an item is kept when its "_name" contains the keyword, a case-sensitive test.
	 * mSelectedPosition is left unchanged.
	 */
	public void onTextChanged(String keyword) {
		mKeyword = keyword;
		mFilterDataSet.clear();
						
		if(mKeyword==null || mKeyword.equals("")){
			mFilterDataSet.copy(mDataSet);
		} else {
			int dataCount = mDataSet.getDataCount();
			
			for(int i=0;i<dataCount;i++){
				TiveData data=mDataSet.getData(i);					
				if( (data!=null) && (data.get("_name").contains(keyword)) ) {
					mFilterDataSet.addData(data);
				}
			}
		}			
		this.notifyDataSetChanged();
	}
}
