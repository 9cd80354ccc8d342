/*
 * STAND-IN (part of the libjniRTSP stand-in, see ShadowJniRTSP): the recordings kept on the
 * simulated devices, their remote playback and the calendar search over them. Every device that
 * answers (Sim.reachable) has recorded continuously for the last 7 days up to now, by the clock
 * when asked, as one recording period (time index 1). Natives bind by position; the parameter
 * names here say what the callers pass in each slot.
 */
package stub.device;

import exam.aview.*;

import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class Replay {

	static final long MINUTE = 60 * 1000L;
	static final long KEPT = 7 * 24 * 60 * MINUTE;
	static final int TIME_INDEX = 1;

	/** One playback on a connection index: where it is in the recordings and how it moves. */
	private static final class Playback {
		String port;
		int channel;				// a camera's channel
		boolean recorder;
		int mask;					// a recorder's channels in view (ControlViewPB)
		int lastChannel;			// 1-based channel of the last frame
		long base, wallBase;		// recording time at wall time wallBase
		int rate;					// recording ms per wall ms: 0 paused, <0 backwards
		long lastFrameWall;
		int[] shown;				// time and end flag of the last frame served
	}

	private static final Map<Integer, Playback> sPlaybacks = new HashMap<Integer, Playback>();
	private static final Set<Integer> sSearches = new HashSet<Integer>();

	/** The first recorded moment: the start of the minute 7 days ago. */
	private static long first(long now) {
		return now - now % MINUTE - KEPT;
	}

	/** Whether [from, to) holds any recording. */
	private static boolean recorded(long from, long to) {
		long now = System.currentTimeMillis();
		return from <= now && to > first(now);
	}

	private static Calendar at(int y, int mo, int d, int h, int mi, int s) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(y, mo - 1, d, h, mi, s);
		return c;
	}

	private static int[] fields(long t, int extra, int end) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(t);
		int[] f = { c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
				c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND), extra, end };
		return f;
	}

	/** Marks each of n units from start (stepped by field) that holds recordings with value. */
	private static int[] marks(Calendar start, int field, int n, int value) {
		int[] list = new int[n];
		for (int i = 0; i < n; i++) {
			long from = start.getTimeInMillis();
			start.add(field, 1);
			list[i] = recorded(from, start.getTimeInMillis()) ? value : 0;
		}
		return list;
	}

	// ---- playback

	static int GetEnablePlayback(String url, String port, String userId, String userPw, int index, int brand, int modelType, int model, int media) {
		return Sim.reachable(url, userId) ? 1 : 0;
	}

	static int GetEnableGF(int brand, int modelType, int model, int media) {
		return 1;
	}

	static int GetEnableGL(int brand, int modelType, int model, int media) {
		return 1;
	}

	/** [y, mo, d, h, mi, s, timeindex] of the first (which=1) or last (which=0) whole recorded minute. */
	static int[] GetGotoFL(String url, String port, String userId, String userPw, int index, int brand, int modelType, int model, int media, int channel, int which, int ddvrls, int recorder) {
		if (!Sim.reachable(url, userId))
			return null;
		long now = System.currentTimeMillis();
		long t = (which == 1) ? first(now) : now - now % MINUTE - MINUTE;
		int[] f = fields(t, TIME_INDEX, 0);
		int[] r = new int[7];
		System.arraycopy(f, 0, r, 0, 7);
		return r;
	}

	static synchronized int InitPB(String url, String port, String userId, String userPw, int index, int brand, int modelType, int model, int media, int stream, String unused, int channel,
			int y, int mo, int d, int h, int mi, int s, int timeIndex, int ddvrls, int recorder) {
		long now = System.currentTimeMillis();
		long t = at(y, mo, d, h, mi, s).getTimeInMillis();
		if (!Sim.reachable(url, userId) || t < first(now) || t > now)
			return 0;
		Playback p = new Playback();
		p.port = port;
		p.channel = channel;
		p.recorder = (recorder == 1);
		Sim.Device dev = Sim.find(port);
		p.mask = (dev == null) ? 1 : (int) ((1L << dev.channels) - 1);
		p.base = t;
		p.wallBase = now;
		sPlaybacks.put(index, p);
		return 1;
	}

	static synchronized int CheckStatusPB(int index, int brand, int modelType, int model, int media) {
		return sPlaybacks.containsKey(index) ? 8 : 0;
	}

	/** The recording time now, held within the recordings; sets the end flag when a bound is met. */
	private static long position(Playback p, long now, int[] end) {
		long t = p.base + p.rate * (now - p.wallBase);
		long lo = first(now);
		end[0] = ((p.rate > 0 && t >= now) || (p.rate < 0 && t <= lo)) ? 1 : 0;
		return Math.max(lo, Math.min(now, t));
	}

	/** Commands: 3 play, 2 fast forward, 7 reverse play, 8 rewind, 5 pause; 1 when accepted. */
	static synchronized int ControlPB(int index, int brand, int modelType, int model, int media, int command, int unused1, int unused2) {
		Playback p = sPlaybacks.get(index);
		int rate;
		switch (command) {
		case 3: rate = 1; break;
		case 2: rate = 4; break;
		case 7: rate = -1; break;
		case 8: rate = -4; break;
		case 5: rate = 0; break;
		default: return 0;
		}
		if (p == null)
			return 0;
		long now = System.currentTimeMillis();
		p.base = position(p, now, new int[1]);
		p.wallBase = now;
		p.rate = rate;
		return 1;
	}

	/** A recorder's channels in view (mode 2, a channel mask). */
	static synchronized int ControlViewPB(int index, int brand, int modelType, int model, int media, int mode, int mask) {
		Playback p = sPlaybacks.get(index);
		if (p == null || mask == 0)
			return 0;
		p.mask = mask;
		return 1;
	}

	/**
	 * The frame at the playing time, at most 10 per second (per channel): a camera's picture, or
	 * for a recorder the next channel in view, its 0-based number in info.mChannel.
	 */
	static synchronized byte[] GetStrmPB(int index, int brand, int modelType, int model, int media, int type, JNIAVStreamInfo info) {
		Playback p = sPlaybacks.get(index);
		long now = System.currentTimeMillis();
		if (p == null || now - p.lastFrameWall < (p.recorder ? 100 / Integer.bitCount(p.mask) : 100))
			return null;
		int ch = p.channel;
		if (p.recorder) {
			ch = p.lastChannel;
			do
				ch = ch % 32 + 1;
			while ((p.mask & (1 << (ch - 1))) == 0);
		}
		int[] end = new int[1];
		long t = position(p, now, end);
		p.lastFrameWall = now;
		p.lastChannel = ch;
		p.shown = fields(t, TIME_INDEX, end[0]);
		if (info != null) {
			info.mYear = p.shown[0];
			info.mMonth = p.shown[1];
			info.mDay = p.shown[2];
			info.mHour = p.shown[3];
			info.mMin = p.shown[4];
			info.mSec = p.shown[5];
			info.mMillisec = (int) (t % 1000);
			info.mChannel = p.recorder ? ch - 1 : 0;
			info.mPBEnd = end[0];
		}
		return Sim.jpeg(Sim.colour(p.port, ch), (int) (t / 1000));
	}

	/** [y, mo, d, h, mi, s, timeindex, end] of the last frame served. */
	static synchronized int[] GetStrmInfoPB(int index, int brand, int modelType, int model, int media, int type) {
		Playback p = sPlaybacks.get(index);
		return (p == null || p.shown == null) ? null : p.shown.clone();
	}

	static synchronized int DestroyPB(int index, int brand, int modelType, int model, int media) {
		return sPlaybacks.remove(index) != null ? 1 : 0;
	}

	// ---- search

	static synchronized int InitSearch(String url, String port, String userId, String userPw, int index, int brand, int modelType, int model, int media, int channel, int ddvrls, int recorder) {
		if (!Sim.reachable(url, userId))
			return 0;
		sSearches.add(index);
		return 1;
	}

	/** The device's clock: [y, mo, d, h, mi, s]. */
	static int[] GetCalendar(String url, String port, String userId, String userPw, int stream, int brand, int modelType, int model, int media, int channel, int recorder) {
		if (!Sim.reachable(url, userId))
			return null;
		int[] f = fields(System.currentTimeMillis(), 0, 0);
		int[] r = new int[6];
		System.arraycopy(f, 0, r, 0, 6);
		return r;
	}

	/** By day - 1: 1 for a day that holds recordings. */
	static int[] GetCalendarMonth(String url, String port, String userId, String userPw, int stream, int brand, int modelType, int model, int media, int channel, int year, int month, int ddvrls, int recorder) {
		if (!Sim.reachable(url, userId))
			return null;
		Calendar c = at(year, month, 1, 0, 0, 0);
		return marks(c, Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH), 1);
	}

	/** By hour: 1 for an hour that holds recordings. */
	static int[] GetCalendarDay(String url, String port, String userId, String userPw, int stream, int brand, int modelType, int model, int media, int channel, int year, int month, int day, int ddvrls, int recorder) {
		if (!Sim.reachable(url, userId))
			return null;
		return marks(at(year, month, day, 0, 0, 0), Calendar.HOUR_OF_DAY, 24, 1);
	}

	/** By minute: the time index of a minute that holds recordings, else 0. */
	static int[] GetCalendarHour(String url, String port, String userId, String userPw, int stream, int brand, int modelType, int model, int media, int channel, int year, int month, int day, int hour, int ddvrls, int recorder) {
		if (!Sim.reachable(url, userId))
			return null;
		return marks(at(year, month, day, hour, 0, 0), Calendar.MINUTE, 60, TIME_INDEX);
	}

	static synchronized int DestroySearch(int index, int brand, int modelType, int model, int media) {
		return sSearches.remove(index) ? 1 : 0;
	}

	static synchronized int DestroySearchAll() {
		sSearches.clear();
		return 1;
	}
}
