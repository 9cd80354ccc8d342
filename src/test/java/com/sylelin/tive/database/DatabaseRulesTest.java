/*
 * Tests the DatabaseHandler rules. A camera with the same address, port and channel as a stored
 * one is refused, while another channel on that port is accepted. A recorder on a port already in
 * use is refused. Layouts written from a second thread while the main thread keeps reading each
 * keep both group rows. Deleting a layout removes its layout and group rows but keeps the cameras.
 * camera() and recorder() insert fixed rows that differ only in the given fields, and names()
 * lists every object's name through selectObjectList type 0.
 */
package com.sylelin.tive.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The storage rules the device list and the add/edit screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseRulesTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final DatabaseHandler db = DatabaseHandler.getInstance();

	private static TiveData data(String... kv) {
		TiveData d = new TiveData();
		for (int i = 0; i < kv.length; i += 2) d.set(kv[i], kv[i + 1]);
		return d;
	}

	/**
	 * Only the name, port and channel vary, so the duplicate rule is tested on those.
	 */
	private boolean camera(String name, String port, String channel) {
		return db.insertDeviceInfo(app, data("_brand", "1", "_model_type", "1", "_model", "1", "_media", "1",
				"_name", name, "_url", "127.0.0.1", "_port", port, "_userid", "admin", "_userpw", "admin",
				"_fps", "30", "_channel", channel));
	}

	private boolean recorder(String name, String port) {
		return db.insertDVRInfo(app, data("_brand", "1", "_model_type", "5", "_model", "7", "_media", "2",
				"_address_type", "0", "_max_channel", "4", "_stream", "1", "_url", "127.0.0.1", "_port", port,
				"_name", name, "_userid", "admin", "_userpw", "admin", "_fps", "30"));
	}

	private String names() {
		StringBuilder sb = new StringBuilder();
		// Type 0 covers every object. The tests below use 1 for cameras and 2 for layouts.
		TiveDataSet all = db.selectObjectList(app, 0);
		for (int i = 0; i < all.getDataCount(); i++) sb.append(all.getData(i).get("_name")).append(' ');
		return sb.toString().trim();
	}

	@Test
	public void insertRefusesTheSameDeviceTwice() {
		assertTrue(camera("Door", "8001", "0"));
		assertFalse(camera("Door again", "8001", "0"));
		assertTrue(camera("Door ch 2", "8001", "2"));
		assertTrue(recorder("Shop", "9004"));
		assertFalse(recorder("Shop again", "9004"));
		// Refused rows are absent, and the others keep their insertion order.
		assertEquals("Door Door ch 2 Shop", names());
	}

	@Test
	public void layoutsWrittenOnATaskWhileTheListReadsKeepAllTheirChannels() throws Exception {
		camera("A", "8001", "0");
		camera("B", "8002", "0");
		TiveDataSet cams = db.selectObjectList(app, 1);
		// The group maps slot keys "0" and "1" to the two cameras' type indexes.
		TiveData group = new TiveData();
		group.set("0", cams.getData(0).getInt("_type_index"));
		group.set("1", cams.getData(1).getInt("_type_index"));
		Thread task = new Thread(() -> {
			for (int i = 0; i < 20; i++)
				db.insertLayoutInfo(app, data("_name", "L" + i, "_type", "1", "_channels", "2"), group);
		});
		task.start();
		// Reads in a loop for as long as the writer runs, so the reads and writes interleave.
		while (task.isAlive())
			db.selectObjectList(app, 0);
		task.join();
		TiveDataSet layouts = db.selectObjectList(app, 2);
		assertEquals(20, layouts.getDataCount());
		for (int i = 0; i < 20; i++)
			assertEquals(2, db.selectDeviceGroup(app, layouts.getData(i).get("_type_index")).getDataCount());
	}

	@Test
	public void deletingALayoutDropsItsGroupRowsAndKeepsTheCameras() {
		camera("A", "8001", "0");
		camera("B", "8002", "0");
		TiveDataSet cams = db.selectObjectList(app, 1);
		TiveData group = new TiveData();
		group.set("0", cams.getData(0).getInt("_type_index"));
		group.set("1", cams.getData(1).getInt("_type_index"));
		db.insertLayoutInfo(app, data("_name", "Both", "_type", "1", "_channels", "2"), group);
		TiveData layout = db.selectObjectList(app, 2).getData(0);
		String index = layout.get("_type_index");
		assertEquals(2, db.selectDeviceGroup(app, index).getDataCount());

		// Deletes by object type 2 with both the row _index and the _type_index. After that, the
		// layout and its group lookups both return null.
		assertTrue(db.deleteObject(app, 2, layout.get("_index"), index));
		assertNull(db.selectLayoutInfo(app, index));
		assertNull(db.selectDeviceGroup(app, index));
		assertEquals("A B", names());
	}
}
