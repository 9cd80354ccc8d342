package com.sylelin.tive.database;

/**
 * 파일 정보에 사용하는 키 상수값을 모음.
 */
public class TiveFile {
	/**
	 * path of download location.
	 */
	public static final String PATH = "_path";
	
	/**
	 * directory.
	 */
	public static final String DIRECTORY = "_directory";
	
	/**
	 * file name.
	 */
	public static final String FILENAME = "_filename";
	
	/**
	 * exported date.
	 */
	public static final String EXPORTED_DATE = "_exported_date";
    
    /**
     * data count.
     */
	public static final String DATA_COUNT = "_data_count";
	
	/**
	 * enable crypto.
	 */
	public static final String ENABLE_CRYPTO = "_enable_crypto";
}
