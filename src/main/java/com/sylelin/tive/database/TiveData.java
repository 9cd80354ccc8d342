package com.sylelin.tive.database;

import com.sylelin.tive.util.Tive;
import com.sylelin.tive.util.TiveLog;

import java.util.HashMap;

/**
 * 각종 정보들을 별다른 Class의 변화 없이 다양하게 사용하기 위한 Class.
 */
public class TiveData {
	/**
	 * Keys are column names, and every value is kept as a string, ints included.
	 */
	private HashMap<String, String> mMap = null;
	private boolean mIsChecked = false;
	
	/**
	 * 생성자와 초기화
	 */
	public TiveData() {
		mMap = new HashMap<String, String>();
	}
	
	/**
	 * 특정 키에 해당하는 String 값을 반환한다.
	 * 
	 * @param key String, Map Key
	 * @return
	 */
	public String get(String key) {
		return mMap.get(key);
	}
	
	/**
	 * 특정 키에 해당하는 int 값을 반환한다.
	 * 
	 * @param key String, Map Key
	 * @return
	 */
	public int getInt(String key) {
		return Tive.toInt(mMap.get(key));
	}
	
	/**
	 * value가 null 또는 "" 값일 경우 "0" 값을 리턴한다.
	 * 
	 * @param key
	 * @return
	 */
	public String getSafeValue(String key) {
		String value = mMap.get(key);
		if (value == null || value.trim().equals("")) {
			value = "0";
		}
		return value;
	}
	
	public int getSafeIntValue(String key) {
		int retValue = 0;
		
		String value = mMap.get(key);
		// Blank or missing values give 0 without calling Tive.toInt.
		if (value != null && !value.trim().equals("")) {
			retValue = Tive.toInt(value);
		}
		return retValue;
	}
	
	/**
	 * put a name value pair into the mapping.
	 * 
	 * @param key
	 * @param value
	 */
    public void set(String key, String value) {
        // The value passes through Tive.validString before it is stored, so a later get may not
        // return the exact string that was passed in.
        mMap.put(key, Tive.validString(value));
    }
    
    /**
     * put a name value pair into the mapping.
     * 
     * @param key
     * @param value
     */
    public void set(String key, int value) {
    	mMap.put(key, Integer.toString(value));
    }
    
    /**
     * mapping table의 key, value 쌍을 모두 삭제.
     */
    public void clear() {
    	mMap.clear();
    }

    /**
     * data reference release.
     */
    public void release() {
	    // After release, any other method on this object throws, because the map is gone.
	    if (mMap != null) {
		    mMap.clear();
		    mMap = null;
	    }
    }
    
    public Object[] getKeySet() {
    	return mMap.keySet().toArray();
    }
    
    /**
     * 해당 데이터가 유효한 데이터인지를 리턴한다.
     * 
     * @return boolean
     * true 0 보다 큰 값이 하나라도 있음
     * false nothing
     */
    public boolean isValidData() {
    	// True as soon as one key parses to a value above 0. For example, {a:"0", b:"3"} gives
    	// true, and an empty map gives false.
    	final int VALID = 0;
    	int ret = VALID;
    	
    	Object[] keyArray = mMap.keySet().toArray();
    	int nCount = mMap.size();
    	
    	for (int i = 0; i < nCount; i++) {
    		ret = getSafeIntValue(keyArray[i].toString());
    		if (ret > VALID) {
    			return true;
    		}
    	}
    	return false;
    }
    
    /**
     * Counts the keys whose value parses above 0. For example, {a:"2", b:"", c:"5"} gives 2.
     */
    public int getValidDataCount() {
    	int count = 0;
    	final int VALID = 0;
    	int ret = VALID;
    	
    	Object[] keyArray = mMap.keySet().toArray();
    	int nCount = mMap.size();
    	
    	for (int i = 0; i < nCount; i++) {
    		ret = getSafeIntValue(keyArray[i].toString());
    		if (ret > VALID) {
    			count++;
    		}
    	}
    	return count;
    }
    
    /**
     * print current values.
     */
    public void print() {
    	Object[] key = mMap.keySet().toArray();
    	int nCount = mMap.size();
    	
    	for (int i = 0; i < nCount; i++) {
    		String value = mMap.get(key[i]);
    		// The password value is masked in the log, and only whether it is null is shown.
    		if (TiveDevice.USERPW.equals(key[i]) && value != null) value = "****";
    		TiveLog.print("     Key: " + key[i].toString() + ", Value: " + value);
    	}
    }
    
    public void setCheck(boolean isChecked) {
    	mIsChecked = isChecked;
    }
    
    public boolean isChecked() {
    	return mIsChecked;
    }
    
    /**
     * Returns the new state after the flip.
     */
    public boolean toggleCheck() {
    	mIsChecked = !mIsChecked;
    	return mIsChecked;
    }
}
