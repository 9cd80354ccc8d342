/*
 * HOST GAP: Robolectric's own shadow of android.app.ActivityGroup answers getCurrentActivity()
 * with null. This one answers it as the framework does, from the group's LocalActivityManager.
 */
package stub.host;

import android.app.Activity;
import android.app.ActivityGroup;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

@Implements(ActivityGroup.class)
public class ShadowRealActivityGroup extends ShadowActivity {

	@RealObject
	private ActivityGroup group;

	@Implementation
	protected Activity getCurrentActivity() {
		return group.getLocalActivityManager().getCurrentActivity();
	}
}
