/*
 * Feeds synthetic touches straight into PinchZoomListener.onTouch and checks both what it posts
 * and how it moves the shared zoom state. setUp gives the listener, a DynamicZoomControl and a
 * 400x600 TiveZoomView one ZoomState, and passes the view's aspect quotient to the control. Every
 * message the listener sends to the main-looper handler is recorded as what@arg1,arg2. mTime is
 * the event clock: touch() advances it 20 ms per event and tap() adds gaps, so each test sets the
 * timing between taps.
 */
package com.sylelin.tive.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.sylelin.tive.TiveMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PinchZoomListenerTest {

	private final List<String> mMessages = new ArrayList<String>();
	private DynamicZoomControl mControl;
	private PinchZoomListener mListener;
	private TiveZoomView mView;
	private long mTime;

	@Before
	public void setUp() {
		Context context = RuntimeEnvironment.getApplication();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				mMessages.add(msg.what + "@" + msg.arg1 + "," + msg.arg2);
			}
		};
		mControl = new DynamicZoomControl();
		mListener = new PinchZoomListener(context, handler);
		mListener.setZoomControl(mControl);
		mView = new TiveZoomView(context, null);
		mView.setZoomState(mControl.getZoomState());
		mControl.setAspectQuotient(mView.getAspectQuotient());
		mListener.setZoomView(mView);
		mView.layout(0, 0, 400, 600);
		mTime = SystemClock.uptimeMillis();
	}

	@Test
	public void tapPostsSingleTapAndDoubleTapPostsDoubleTapWithItsPixels() {
		tap(120, 80);
		// Idling the main looper for 500 ms delivers what the listener posted. The single tap must
		// carry its pixel position as arg1 and arg2.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals("[" + TiveMessage.TOUCH_ACTION_SINGLE_TAP + "@120,80]", mMessages.toString());

		mMessages.clear();
		// The second tap's down comes 120 ms after the first tap's up (20 ms in touch() plus 100
		// ms in tap()). The pair must count as one double tap, with no single tap posted.
		tap(200, 300);
		tap(200, 300);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals("[" + TiveMessage.TOUCH_ACTION_DOUBLE_TAP + "@200,300]", mMessages.toString());
	}

	@Test
	public void pinchOutZoomsIn() {
		mView.setNextScaleMode();
		touch(MotionEvent.ACTION_DOWN, 100f, 300f);
		// The second pointer goes down with index 1 in the action's pointer bits. The moves then
		// spread the fingers from 200 to 300 to 400 pixels apart on y = 300, and the zoom must end
		// above 1.2.
		touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100f, 300f, 300f, 300f);
		touch(MotionEvent.ACTION_MOVE, 50f, 300f, 350f, 300f);
		touch(MotionEvent.ACTION_MOVE, 0f, 300f, 400f, 300f);
		assertTrue(String.valueOf(mControl.getZoomState().getZoom()), mControl.getZoomState().getZoom() > 1.2f);
		assertTrue(mView.IsCenterScaleMode());
	}

	/**
	 * zoom() keeps the image point under the given view point in place; an image larger than the
	 * view cannot be panned past its edge, one no larger stays centred.
	 */
	@Test
	public void zoomKeepsPointAndImageInView() {
		mView.setImage(Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888));
		// Zooming to 2 about view point (0.25, 0.25) sets pan x to 0.25 + (0.5 - 0.25) / 2 =
		// 0.375, which keeps that point in place. Pan y stays at the centre, 0.5.
		mControl.zoom(2f, 0.25f, 0.25f);
		assertEquals(0.375f, mControl.getZoomState().getPanX(), 1e-4);
		assertEquals(0.5f, mControl.getZoomState().getPanY(), 1e-4);
		// A pan of -1 would move past the left edge. At zoom 2 half the width is visible, so pan x
		// stops at 0.25, half of that visible 0.5.
		mControl.pan(-1f, -1f);
		assertEquals(0.25f, mControl.getZoomState().getPanX(), 1e-4);
		// At zoom 1 the whole width fits, so pan x returns to 0.5 whatever point is given.
		mControl.zoom(1f, 0.1f, 0.9f);
		assertEquals(0.5f, mControl.getZoomState().getPanX(), 1e-4);
	}

	private void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		mTime += 50;
		touch(MotionEvent.ACTION_UP, x, y);
		mTime += 100;
	}

	/**
	 * Builds one MotionEvent from x, y pairs, giving pointer ids 0, 1 and so on so that each id
	 * matches its index in the pointer-down action. Each event uses mTime as both its down time
	 * and its event time.
	 */
	private void touch(int action, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		mListener.onTouch(mView, MotionEvent.obtain(mTime, mTime, action, n, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0));
		mTime += 20;
	}
}
