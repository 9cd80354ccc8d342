/*
 * HOST GAP: a phone's active network names its type ("MOBILE", "WIFI"), and the app compares that
 * name (TiveUtil.isNetworkAvailable). Robolectric's network info leaves the name null; here it is
 * the name the platform gives the network's type.
 */
package stub.host;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;

@Implements(NetworkInfo.class)
public class ShadowPhoneNetworkInfo extends ShadowNetworkInfo {

	@Implementation
	protected String getTypeName() {
		return ConnectivityManager.getNetworkTypeName(getType());
	}
}
