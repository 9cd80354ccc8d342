package com.sylelin.tive.database;

import com.sylelin.tive.util.TiveLog;

import java.util.ArrayList;

public class TiveDataSet {
	// 각각의 String Key & Value를 가진 TiveData Object를 순차적으로 가지고 있을 List.
	private ArrayList<TiveData> mDataList = null;
	
	/**
	 * 생성자 및 초기화.
	 */
	public TiveDataSet() {
		mDataList = new ArrayList<TiveData>();
	}
	
	/**
	 * TiveData를 생성하여 리턴한다.
	 * 
	 * @return TiveData
	 */
	public TiveData createData() {
		return new TiveData();
	}
	
	/**
	 * 현재 목록을 비우고 주어진 DataSet의 TiveData 를 추가한다.
	 * 
	 * @param data TiveDataSet
	 */
	public void copy(TiveDataSet data) {
		// The current list is cleared first, so copying a set onto itself empties it.
		clear();
		
		int count = data.getDataCount();
		for (int i = 0; i < count; i++) {
			TiveData tiveData = data.getData(i);
			if (tiveData != null) {
				// Items are shared, not cloned, so a later release on either set also empties the
				// items in the other.
				addData(tiveData);
			} else {
				TiveLog.error("data is null, index:" + i);
			}
		}
	}
	
	/**
	 * TiveData 오브젝트를 ArrayList에 추가한다.
	 * 
	 * @param data TiveData
	 */
	public void addData(TiveData data) {
		mDataList.add(data);
	}
	
	/**
	 * TiveData 오브젝트를 index 위치에 삽입한다.
	 * 
	 * @param index int
	 * @param data TiveData
	 */
	public void insert(int index, TiveData data) {
		mDataList.add(index, data);
	}
	
	/**
	 * 현재 ArrayList에 들어있는 TiveData Object의 개수를 리턴한다.
	 * 
	 * @return int
	 */
	public int getDataCount() {
		return mDataList.size();
	}
	
	/**
	 * ArrayList의 TiveData Object를 리턴한다.
	 * 
	 * @param index int
	 * @return TiveData
	 */
	public TiveData getData(int index) {
		return mDataList.get(index);
	}

	public ArrayList<TiveData> getDataList() {
		// Returns the live list, so changes made by a caller affect this set.
		return mDataList;
	}
	
	/**
	 * index 위치의 TiveData 를 삭제한다.
	 * 
	 * @param index
	 */
	public void removeData(int index) {
		mDataList.remove(index);
	}
	
	/**
	 * ArrayList를 clear한다.
	 */
	public void clear() {
		mDataList.clear();
	}
	
	public void release() {
		int count = mDataList.size();
    	for (int i = 0; i < count; i++) {
    		TiveData tiveData = mDataList.get(i);
    		if (tiveData != null) {
    			tiveData.release();
    		}
    	}
    	mDataList.clear();
		// After release the set cannot be used; every method will throw.
		mDataList = null;
	}
	
	/**
	 * 주어진 url, port와 tiveData와 비교한다.
	 * 대소문자를 구별한다.
	 * 
	 * @param url
	 * @param port
	 * @return
	 */
	public boolean exist(String url, String port) {
    	int count = mDataList.size();
    	for (int i = 0; i < count; i++) {
    		TiveData tiveData = mDataList.get(i);
    		// Every item must be non-null here, because there is no null check as there is in
    		// copy.
    		String targetUrl = tiveData.get(TiveDevice.URL);
    		String targetPort = tiveData.get(TiveDevice.PORT);
    		
    		// A null url or port never matches. Comparison uses equals, so "80" and " 80" count as
    		// different.
    		if (targetUrl != null && targetPort != null && 
    			targetUrl.equals(url) && 
    			targetPort.equals(port)) {
    			return true;
    		}
    	}
    	return false;
	}
	
	/**
	 * key 의 값이 value 와 같은 첫 번째 TiveData 의 index 를 리턴한다.
	 * 
	 * @param key
	 * @param value
	 * 
	 * @return 없으면 -1
	 */
	public int find(String key, String value) {
    	int count = mDataList.size();
    	
    	for (int i = 0; i < count; i++) {
    		TiveData tiveData = mDataList.get(i);
    		String target = tiveData.get(key);
    		// Items missing the key are skipped, so a null value never matches.
    		if (target == null) {
    			continue;
    		}
    		if (target.equals(value)) {
    			return i;
    		}
    	}
    	
    	return -1;
	}
	
	/**
	 * CAUTION ... EASY METHOD FOR DEBUG.
	 */
	public void print() {
		int count = mDataList.size();
		for (int i = 0; i < count; i++) {
			TiveData tiveData = mDataList.get(i);
			TiveLog.print("[" + i + "] name: " + tiveData.get(TiveDevice.NAME) + ", order: " + tiveData.get(TiveObject.ORDER) + 
						  ", _index(device): " + tiveData.get(TiveDevice.INDEX) + ", _type_index(object): " + tiveData.get(TiveObject.TYPE_INDEX));
		}
	}
	
	/**
	 * CAUTION ... EASY METHOD FOR DEBUG.
	 */
	public void printAll() {
		int count = mDataList.size();
		for (int i = 0; i < count; i++) {
			TiveData tiveData = mDataList.get(i);
			TiveLog.print("[" + i + "] name: " + tiveData.get(TiveDevice.NAME) + ", order: " + tiveData.get(TiveObject.ORDER) + 
						  ", _index(device): " + tiveData.get(TiveDevice.INDEX) + ", _type_index(object): " + tiveData.get(TiveObject.TYPE_INDEX));
			tiveData.print();
		}
	}
}
