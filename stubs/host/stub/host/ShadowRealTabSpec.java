/*
 * HOST GAP: Robolectric's own shadow of android.widget.TabHost.TabSpec is a fake. This shadow
 * replaces it and implements nothing, so the framework's TabSpec runs.
 */
package stub.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

@Implements(TabHost.TabSpec.class)
public class ShadowRealTabSpec {
}
