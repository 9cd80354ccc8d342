/*
 * HOST GAP: Robolectric's own shadow of android.widget.TabHost is a fake whose tabs start no
 * activity. This shadow replaces it and implements nothing, so the framework's TabHost runs.
 */
package stub.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(TabHost.class)
public class ShadowRealTabHost extends ShadowViewGroup {
}
