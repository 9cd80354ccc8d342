package com.sylelin.tive;

/**
 * App-wide names, folders and result codes.
 */
public class TiveConstant {

	/**
	 * Heads record, snapshot and export file names and the copied-text header. File names are split
	 * on '_' and copied text on ':', so it holds neither.
	 */
	public static final String APP_NAME = "TIVE";

	/** Folder under external storage for recordings, snapshots and exported lists. */
	public static final String STORAGE_DIR = "TIVE";

	/** The same folder as a path suffix of the external storage path, and its thumbnail folder. */
	public static final String SDCARD_APP_DIR = "/TIVE/";
	/**
	 * Both suffixes start and end with '/', so they go straight after the storage path, and file
	 * names go straight after them.
	 */
	public static final String SDCARD_APP_THUMBNAIL_DIR = "/TIVE/thumbnail/";

	/** Image cache folder; made with a single mkdir, so it sits directly under its root. */
	public static final String SDCARD_CACHE_DIR = "/TIVECache/";

	/** Results of the manage and modify screens. */
	public static final int RESULT_CODE_CANCEL = 0;
	/**
	 * CANCEL is 0, the same as Activity.RESULT_CANCELED, so a screen that finishes without
	 * setResult, or on back, reads as cancel.
	 */
	public static final int RESULT_CODE_INSERT = 1;
	public static final int RESULT_CODE_UPDATE = 2;

	/** Event of the device info views when a brand, type, model or media spinner changes. */
	public static final int EVENT_CHANGE_SPINNER = 2;
}
