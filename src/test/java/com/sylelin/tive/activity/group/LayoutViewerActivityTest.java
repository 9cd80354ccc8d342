/*
 * Opens the layout viewer over four channels: two working cameras, an empty slot, and a camera
 * that fails because of its empty user. camera() stores each camera and returns its _type_index,
 * and the group maps each channel number to one of these. The viewer is opened with the layout's
 * own index. Cells are recognised by pixel colour: Sim.colour gives the colour that the camera at
 * a port shows, and the failing cell must show the camera_noimage drawable. The test then switches
 * to one column, checks the cell names after scrolling, and backs out.
 */
package com.sylelin.tive.activity.group;

import static com.sylelin.tive.activity.Frames.shows;
import static com.sylelin.tive.activity.intro.Ui.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.g4s.GNMobile.R;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.database.TiveDataSet;
import com.sylelin.tive.view.TiveLayoutThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stub.device.Sim;

/** A layout's cameras together; an empty channel, a camera that fails; closing stops. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LayoutViewerActivityTest {

	/**
	 * Reads back the last camera row of type 1 to learn the index the database assigned, so it
	 * relies on a new insert being listed last.
	 */
	private static String camera(Context ctx, String port, String user) {
		TiveData d = new TiveData();
		for (String key : new String[] { "_brand", "_model_type", "_model", "_media" })
			d.set(key, 0);
		d.set("_fps", 1);
		d.set("_channel", 1);
		d.set("_name", "Cam " + port);
		d.set("_url", "127.0.0.1");
		d.set("_port", port);
		d.set("_userid", user);
		d.set("_userpw", "pw");
		assertTrue(DatabaseHandler.getInstance().insertDeviceInfo(ctx, d));
		TiveDataSet cameras = DatabaseHandler.getInstance().selectObjectList(ctx, 1);
		return cameras.getData(cameras.getDataCount() - 1).get("_type_index");
	}

	@Test
	public void camerasStreamTogetherEmptyAndFailedCellsCloseStopsTheThread() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		// channels: camera 8001, empty, camera 8002, camera 8003 that refuses its user
		TiveData group = new TiveData();
		group.set("0", camera(ctx, "8001", "admin"));
		// -1 instead of a camera index leaves channel 1 empty.
		group.set("1", -1);
		group.set("2", camera(ctx, "8002", "admin"));
		group.set("3", camera(ctx, "8003", ""));
		TiveData layout = new TiveData();
		layout.set("_name", "Layout");
		layout.set("_type", 2);
		layout.set("_channels", 4);
		assertTrue(DatabaseHandler.getInstance().insertLayoutInfo(ctx, layout, group));
		// Index 0 is used because this layout is the only one stored.
		String index = DatabaseHandler.getInstance().selectObjectList(ctx, 2).getData(0).get("_type_index");

		final LayoutViewerActivity viewer = Robolectric.buildActivity(LayoutViewerActivity.class,
				new Intent(ctx, LayoutViewerActivity.class).putExtra("_index", index).putExtra("_type", 2)).setup().get();
		// Top-left pixel of the placeholder image, with alpha masked off by & 0xFFFFFF so only its
		// RGB is compared.
		final int noImage = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.camera_noimage).getPixel(0, 0) & 0xFFFFFF;
		until(() -> cells(viewer) == 4 && shows(image(viewer, 0), Sim.colour("8001", 1)) && shows(image(viewer, 2), Sim.colour("8002", 1))
				&& shows(image(viewer, 3), noImage));
		// The empty cell keeps a BitmapDrawable with no bitmap and shows an empty name.
		assertNull(((BitmapDrawable) ((ImageView) image(viewer, 1)).getDrawable()).getBitmap());
		assertEquals("", ((TextView) ((View) image(viewer, 1).getParent()).findViewById(R.id.tive_multi_cell_text)).getText().toString());

		viewer.findViewById(R.id.layout_viewer_btn_changeview).performClick();
		until(() -> ((GridView) viewer.findViewById(R.id.multi_view)).getNumColumns() == 1);
		// one column, scrolled to the last channel: each cell shows its own channel's name
		GridView grid = (GridView) viewer.findViewById(R.id.multi_view);
		// Scrolling to the last channel until the first visible position is above 0 makes the
		// names come from scrolled cells rather than the first screenful.
		grid.setSelection(3);
		until(() -> grid.getLastVisiblePosition() == 3 && grid.getFirstVisiblePosition() > 0);
		String[] names = { "Cam 8001", "", "Cam 8002", "Cam 8003" };
		// Each child is matched to its channel by adding the first visible position, e.g. first
		// visible 1 makes child 0 expect "".
		for (int i = 0; i < grid.getChildCount(); i++)
			assertEquals(names[grid.getFirstVisiblePosition() + i], ((TextView) grid.getChildAt(i).findViewById(R.id.tive_multi_cell_text)).getText().toString());
		viewer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		until(viewer::isFinishing);
		// Checks every live thread, so any TiveLayoutThread still running after Back fails the
		// test.
		for (Thread t : Thread.getAllStackTraces().keySet())
			assertTrue(!(t instanceof TiveLayoutThread) || !t.isAlive());
		// Closing with Back sets result code 2 for the screen that started the viewer.
		assertEquals(2, shadowOf(viewer).getResultCode());
	}

	/**
	 * Returns 0 while the grid is not yet in the layout, so the wait can poll before the views
	 * exist.
	 */
	private static int cells(LayoutViewerActivity viewer) {
		GridView grid = (GridView) viewer.findViewById(R.id.multi_view);
		return grid == null ? 0 : grid.getChildCount();
	}

	private static View image(LayoutViewerActivity viewer, int position) {
		return ((GridView) viewer.findViewById(R.id.multi_view)).getChildAt(position).findViewById(R.id.tive_multi_cell_image);
	}
}
