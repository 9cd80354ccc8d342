/*
 * HOST GAP: Robolectric's own shadow of android.app.TabActivity is a fake. This one replaces it
 * and implements nothing, so the framework's TabActivity runs.
 */
package stub.host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;

@Implements(TabActivity.class)
public class ShadowRealTabActivity extends ShadowRealActivityGroup {
}
