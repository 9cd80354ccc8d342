/*
 * HOST GAP: a phone's StatFs reports the sizes of the volume a path is on. Robolectric's reports
 * an empty volume for any path no test registered, so the live view reads no free space.
 */
package stub.host;

import android.os.StatFs;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowStatFs;

@Implements(StatFs.class)
public class ShadowDiskStatFs extends ShadowStatFs {

	@Implementation
	protected void restat(String path) {
		File volume = new File(path);
		registerStats(path, blocks(volume.getTotalSpace()), blocks(volume.getFreeSpace()), blocks(volume.getUsableSpace()));
		super.restat(path);
	}

	private static int blocks(long bytes) {
		// Capped because registerStats takes ints; a real StatFs counts in longs.
		return (int) Math.min(Integer.MAX_VALUE, bytes / BLOCK_SIZE);
	}
}
