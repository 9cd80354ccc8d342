/*
 * Holds a P2P device list as four parallel arrays indexed by device position, and mDeviceCount
 * says how many entries are valid. Callers either pull one entry out as a JNIP2PDeviceItem or turn
 * the first mDeviceCount entries into a TiveDataSet. That set is keyed by the four constants
 * declared below, and each device is logged as it is converted.
 */
package exam.aview;

import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.database.TiveDataSet;
import com.sylelin.tive.util.TiveLog;

public class JNIP2PDeviceListInfo {
	
	public int mDeviceCount = 0;

	public String[] mDeviceName = null;
	public String[] mDeviceMAC = null;	
	public int[] mDeviceConnectFlag = null;
	public int[] mDeviceType = null;

	public class JNIP2PDeviceItem {
		public String mDeviceName;
		public String mDeviceMAC;
		public int mDeviceConnectFlag;
		public int mDeviceType;
	}

	/**
	 * Copies index _position of each of the four arrays into a new item. All four arrays must be
	 * non-null and longer than _position, or the array access throws.
	 */
	public JNIP2PDeviceItem getItemWithPosition(int _position) {
		JNIP2PDeviceItem item = new JNIP2PDeviceItem();
		item.mDeviceName = this.mDeviceName[_position];
		item.mDeviceMAC = this.mDeviceMAC[_position];
		item.mDeviceConnectFlag = this.mDeviceConnectFlag[_position];
		item.mDeviceType = this.mDeviceType[_position];		
		return item;
	}
	
	public static final String TIVEDATA_KEY_NAME_VAL_STR = "p2p_name";
	public static final String TIVEDATA_KEY_MAC_VAL_STR = "p2p_mac";
	public static final String TIVEDATA_KEY_CONNECT_FLAG_VAL_INT = "p2p_connect_flag";
	public static final String TIVEDATA_KEY_DEVICE_TYPE_VAL_INT = "p2p_device_type";
	
	/**
	 * Builds one TiveData per device for indices 0 to mDeviceCount-1, so each array needs at least
	 * mDeviceCount entries. With a count of 0, the new set is returned with nothing added. For
	 * example, a count of 2 adds two items, each with four keys, and writes five log lines for
	 * each.
	 */
	public TiveDataSet getTiveDataSet(){
		TiveDataSet ds = new TiveDataSet();		
		for (int i = 0; i < mDeviceCount; ++i)
		{
			TiveData dt = ds.createData();

			
			dt.set(TIVEDATA_KEY_NAME_VAL_STR,			mDeviceName[i]);
			dt.set(TIVEDATA_KEY_MAC_VAL_STR,			mDeviceMAC[i]);
			dt.set(TIVEDATA_KEY_CONNECT_FLAG_VAL_INT,	mDeviceConnectFlag[i]);
			dt.set(TIVEDATA_KEY_DEVICE_TYPE_VAL_INT,	mDeviceType[i]);

			TiveLog.print( "mDeviceCount" + "\t\t\t: " + i);
			TiveLog.print( "mDeviceName" + "\t\t\t: " + mDeviceName[i]);
			TiveLog.print( "mDeviceMAC" + "\t\t\t: " + mDeviceMAC[i]);
			TiveLog.print( "mDeviceConnectFlag" + "\t: " + mDeviceConnectFlag[i]);
			TiveLog.print( "mDeviceType" + "\t\t\t: " + mDeviceType[i]);
			
			ds.addData(dt);

		}
		return ds;
	}
	
}
