/*
 * Shows saved entries as list rows and narrows them by entry type and by a name keyword. mDataSet
 * holds the full set and mFilterDataSet holds the rows on screen. setChangeDataSet rebuilds the
 * rows whenever the filter type, the keyword or the source set changes, and each public setter
 * then redraws. Rows of type 2 take their channel count and thumbnail from database lookups; other
 * rows take their text from "_info" and their image from the memory cache. A drag moves one entry
 * by calling remove and then insert on the shown rows, revert throws such moves away, and
 * getChangedDataSet hands back the rows in their current order.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.g4s.GNMobile.R;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.database.TiveDataSet;
import com.sylelin.tive.listener.OnTiveThumbClickListener;
import com.sylelin.tive.util.ImageFileCache;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveThumbnailUtil;

public class MainLocalListAdapter extends BaseAdapter implements View.OnClickListener {
	/**
	 * Keeps a row's child views so a recycled row skips the findViewById lookups.
	 */
	protected class ViewHolder {
		ImageView mThumb = null;
		TextView mName = null;
		TextView mConnect = null;
		TextView mInfo = null;
	}
	
	private Context mContext = null;
	private OnTiveThumbClickListener mListener = null;
	private LayoutInflater mInflater = null;
	private TiveDataSet mDataSet = null;
	/**
	 * Every position given to getItem, getView, remove and insert is an index into this set, not
	 * into mDataSet.
	 */
	private TiveDataSet mFilterDataSet = null;
	/**
	 * 0 means no type filter; any other value keeps only entries whose "_type" parses to that
	 * number.
	 */
	private int mFilterType = 0;
	private String mKeyword = null;
	private String[] mChannels;
	//drag option
	private TiveData mDragData = null;	
	

	
	public MainLocalListAdapter(Context context, TiveDataSet dataset, OnTiveThumbClickListener listener) {
		mContext = context;
		mDataSet = dataset;
		mListener = listener;
		mInflater = LayoutInflater.from(mContext);
		mFilterDataSet = new TiveDataSet();
		// Starts with every entry, which matches filter type 0 with no keyword.
		mFilterDataSet.copy(mDataSet);
		mFilterType = 0;
		mChannels = context.getResources().getStringArray(R.array.multiview_list);
	}
	
	/**
	 * A null dataset keeps the current data and only redraws. Otherwise the filtered copy is
	 * rebuilt from the new set with the current filter and keyword.
	 */
	public void notifyDataSetChanged(TiveDataSet dataset) {
		TiveLog.print("TiveListAdapter::notifyDataSetChanged!!");
		if (dataset != null) {
			mDataSet = dataset;
			setChangeDataSet();
		}
		this.notifyDataSetChanged();
	}
	
	/**
	 * The current keyword stays in force, so type and keyword both apply after the rebuild.
	 */
	public void setFilterType(int type) {
		TiveLog.print("TiveListAdapter::setFilterType");
		
		mFilterType = type;
		setChangeDataSet();
		this.notifyDataSetChanged();
	}
	
	public void clearFilter() {
		mFilterType = 0;
		// An empty keyword is treated the same as null, meaning no keyword test.
		mKeyword = "";
		setChangeDataSet();
		this.notifyDataSetChanged();
	}
	
	public void onTextChanged(String keyword) {
		TiveLog.print("TiveListAdapter::onTextChanged");
		
		mKeyword = keyword;
		setChangeDataSet();
		this.notifyDataSetChanged();
	}
	
	//get
	public String getTypeIndex(int position){
		String outText;
		TiveData data = mFilterDataSet.getData(position);
		outText = data.get("_type_index");
		
		return outText;
	}
	
	
	@Override
	public int getCount() {
		return (mFilterDataSet == null) ? 0 : mFilterDataSet.getDataCount();
	}
	
	@Override
	public TiveData getItem(int position) {
		return (mFilterDataSet == null) ? null : mFilterDataSet.getData(position);
	}
	
	@Override
	public long getItemId(int position) {
		// The id is the position, so ids change whenever the filter or a drag reorders rows.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		ViewHolder mViewHolder = null;
		
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.main_list_row, null);
			mViewHolder = new ViewHolder();
			mViewHolder.mThumb = (ImageView)convertView.findViewById(R.id.main_list_img_thumb);
			mViewHolder.mName = (TextView)convertView.findViewById(R.id.main_list_txt_name);
			mViewHolder.mConnect = (TextView)convertView.findViewById(R.id.main_list_txt_connect);
			mViewHolder.mInfo = (TextView)convertView.findViewById(R.id.main_list_txt_info);
			
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder)convertView.getTag();
		}
		
		TiveData data = getItem(position);
		if (data != null) {
			
			mViewHolder.mThumb.setOnClickListener(this);
			// onClick reads this position back to report which row's thumbnail was tapped.
			mViewHolder.mThumb.setTag(Integer.valueOf(position));
			// 8 is View.GONE, so the connection label never shows in this list.
			mViewHolder.mConnect.setVisibility(8);
			
			// multiview name info
			if(Integer.parseInt(data.get("_type")) == 2) {
				//group info
				TiveData tiveLayoutData = DatabaseHandler.getInstance().selectLayoutInfo(mContext, data.get("_type_index"));
				
				// For example, "_channels" of 4 gives "4 Channels"; a count of zero or less leaves
				// the text as it was.
				if (tiveLayoutData.getInt ("_channels") > 0){
					String info_txt = Integer.toString(tiveLayoutData.getInt("_channels")) + " Channels"; 
					mViewHolder.mInfo.setText(info_txt);
				}
				
				Bitmap thumb_bitmap = null;
				TiveDataSet tiveDataSet = DatabaseHandler.getInstance().selectDeviceGroup(mContext, data.get("_type_index"));
				if(tiveDataSet != null){
					thumb_bitmap = TiveThumbnailUtil.getInstance().LoadThumbImageCache(mContext, tiveDataSet);
				}
				
				// If the group set is null the bitmap stays null, which clears any image left on a
				// recycled row.
				mViewHolder.mThumb.setImageBitmap(thumb_bitmap);
				
			} else {
				String viewInfo = getViewInfo(data.get("_info"));
				mViewHolder.mInfo.setText(viewInfo);	
				
				ImageFileCache fileCache = ImageFileCache.getInstance(mContext);
				Bitmap bitmap = null;
				
				String getKeyInfo = getKeyInfo(data.get("_info"));
				
				// Only the memory cache is checked; on a miss the null bitmap clears the row image
				// instead of leaving a stale one.
				if(fileCache.containMemoryCache(getKeyInfo) == true){
					bitmap = fileCache.getMemoryCache(getKeyInfo);
				}
				
				mViewHolder.mThumb.setImageBitmap(bitmap);
			}

			
			//keyword
			if (mKeyword != null && !mKeyword.equals("")) {
				String tmp = data.get("_name");
				// Only the first occurrence is coloured. A name without the keyword is shown plain.
				if(tmp != null &&  (tmp.length() > 0) && (tmp.contains(mKeyword) == true)){
					// For example, name "Front Cam" with keyword "Cam" gives index 6 and len 9, so
					// characters 6 to 8 are painted opaque red.
					int index = tmp.indexOf(mKeyword);
					int len = index + mKeyword.length();
					SpannableStringBuilder sp = new SpannableStringBuilder(tmp);
					sp.setSpan(new ForegroundColorSpan(0xFFD00000), index, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					mViewHolder.mName.setText(sp);
				} else {
					mViewHolder.mName.setText(tmp);
				}
			} else {
				mViewHolder.mName.setText(data.get("_name"));
			}
		}
		
		return convertView;
	}
	
	@Override
	public void onClick(View v) {
		// With no listener a thumbnail tap is ignored.
		if (mListener != null) {
			Integer position = (Integer)v.getTag();
			if (position != null) {
				mListener.onThumbClick(v, position);
			}
		}
	}
	
	public void remove(int position) {
		// The entry is read before it is removed so insert can place the same object elsewhere.
		mDragData = getItem(position);
		mFilterDataSet.removeData(position);
		this.notifyDataSetChanged();
	}

	public void insert(int postion) {
		mFilterDataSet.insert(postion, mDragData);
		this.notifyDataSetChanged();
	}
	
	public void revert() {
		mFilterDataSet.clear();
		// Clearing first keeps copy from adding onto the rows already present.
		mFilterDataSet.copy(mDataSet);
		this.notifyDataSetChanged();
	}
	
	/**
	 * Returns the shown set itself, with any drag reordering, rather than building a new one.
	 */
	public TiveDataSet getChangedDataSet() {
		return mFilterDataSet;
	}
	
	private String getViewInfo(String input_string){		
		String out_string = "";
		input_string.split(":");
		out_string += input_string;
		return out_string;
	}
	
	private String getKeyInfo(String input_string){
		
		String out_string = "";
		input_string.split(":");
		out_string += input_string;
		
		return out_string;
	}
	
	/**
	 * Type 0 with no keyword copies everything and the loop then adds nothing. Otherwise the loop
	 * keeps entries that match the type when it is nonzero and whose name contains the keyword
	 * when one is set. For example, type 2 with keyword "cam" keeps only type 2 entries whose name
	 * contains "cam".
	 */
	private void setChangeDataSet() {
		mFilterDataSet.clear();
		
		boolean filternFlag = false;
		boolean keywordFlag = false;
		if (mFilterType == 0) {
			if (mKeyword != null && !mKeyword.equals("")) {
				keywordFlag = true;
			} else {
				mFilterDataSet.copy(mDataSet);
			}
		} else {
			filternFlag = true;
			if (mKeyword != null && !mKeyword.equals("")) {
				keywordFlag = true;
			}
		}
		
		int size = mDataSet.getDataCount();
		for (int i = 0; i < size; i++) {
			TiveData data = mDataSet.getData(i);
			// "_type" must hold an integer string or parseInt throws NumberFormatException, and
			// "_name" must be non-null whenever a keyword is set.
			int intType = Integer.parseInt(data.get("_type"));
			String strName = data.get("_name");
			if (filternFlag && keywordFlag) {
				if (intType == mFilterType && strName.contains(mKeyword)) {
					mFilterDataSet.addData(data);
				}
			} else if (keywordFlag) {
				if (strName.contains(mKeyword)) {
					mFilterDataSet.addData(data);
				}
			} else if (filternFlag) {
				if (intType == mFilterType) {
					mFilterDataSet.addData(data);
				}
			}
		}
	}
}
