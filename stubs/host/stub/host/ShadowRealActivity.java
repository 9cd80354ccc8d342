/*
 * HOST GAP: Robolectric's own shadow of android.app.Activity answers getParent() from a field that
 * only a test sets, so an activity that an ActivityGroup hosts (a tab's activity) gets null. This
 * one answers it as the framework does, from the activity's own mParent.
 */
package stub.host;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

@Implements(Activity.class)
public class ShadowRealActivity extends ShadowActivity {

	@RealObject
	private Activity activity;

	@Implementation
	protected Activity getParent() {
		return ReflectionHelpers.getField(activity, "mParent");
	}
}
