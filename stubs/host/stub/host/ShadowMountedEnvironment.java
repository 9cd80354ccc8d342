/*
 * HOST GAP: a phone has its external storage mounted, where the app keeps snapshots, recordings
 * and exports. Robolectric's environment says it is removed.
 */
package stub.host;

import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

@Implements(Environment.class)
public class ShadowMountedEnvironment extends ShadowEnvironment {

	@Implementation
	protected static String getExternalStorageState() {
		// Always mounted, unlike a phone, whose state can change.
		return Environment.MEDIA_MOUNTED;
	}
}
