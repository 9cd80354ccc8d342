/*
 * HOST GAP: on SDK 35 LocalActivityManager.startActivity (every tab's activity) asks
 * SdkSandboxActivityAuthority whether the intent is an SDK sandbox activity, and that asks the
 * package manager something Robolectric does not answer. This app has no SDK sandbox: no intent is.
 */
package stub.host;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
