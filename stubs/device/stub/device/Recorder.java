/*
 * STAND-IN (part of the libjniRTSP stand-in, see ShadowJniRTSP): Recorder.
 * The live sessions of simulated recorders, one per connection index: InitRecorder opens one,
 * ControlViewRecorder starts/stops its view and sets the channel mask (bit n = channel n+1),
 * GetStrmRecorder serves a JPEG of the next channel in the mask, SelectChannelRecorder picks the
 * audio channel. isOpen/CheckStatus/audio let Live answer CheckStatus and GetStrm(...,3) for a
 * recorder session.
 */
package stub.device;

import java.util.HashMap;
import java.util.Map;

import exam.aview.*;

final class Recorder {

	static final int FPS = 10;

	private static final class Session {
		String port;
		int channels = 32;
		boolean viewing;
		int mask;
		int next;
		int selected = 1;
		long start = System.currentTimeMillis();
		long due;
		int chunks;
		long heard;
	}

	private static final Map<Integer, Session> SESSIONS = new HashMap<Integer, Session>();

	static synchronized int InitRecorder(String url, String port, String userId, String userPw, int index, int brand, int modelType, int model, int media, int stream, String subUri, int one, int zero, int ddvrls) {
		if (!Sim.reachable(url, userId))
			return 0;
		Session s = new Session();
		s.port = port;
		Sim.Device d = Sim.find(port);
		if (d != null)
			s.channels = d.channels;
		SESSIONS.put(index, s);
		return 1;
	}

	static synchronized int StopRecorder(int index, int brand, int modelType, int model, int media) {
		Session s = SESSIONS.get(index);
		if (s == null)
			return 0;
		s.viewing = false;
		return 1;
	}

	static synchronized int DestroyRecorder(int index, int brand, int modelType, int model, int media) {
		return SESSIONS.remove(index) == null ? 0 : 1;
	}

	/** control 0 stops the view, 1 starts it, 2 sets the channel mask to arg. */
	static synchronized int ControlViewRecorder(int index, int brand, int modelType, int model, int media, int control, int arg) {
		Session s = SESSIONS.get(index);
		if (s == null)
			return 0;
		if (control == 0)
			s.viewing = false;
		else if (control == 1)
			s.viewing = true;
		else if (control == 2)
			s.mask = arg;
		else
			return 0;
		return 1;
	}

	/** channel is 1-based; it is the channel whose sound is served. */
	static synchronized int SelectChannelRecorder(int index, int brand, int modelType, int model, int media, int channel) {
		Session s = SESSIONS.get(index);
		if (s == null || channel < 1 || channel > s.channels)
			return 0;
		s.selected = channel;
		return 1;
	}

	/** The next channel of the view mask in turn, each channel at FPS frames a second. */
	static synchronized byte[] GetStrmRecorder(int index, int brand, int modelType, int model, int media, int type, RecorderStreamInfo recInfo) {
		Session s = SESSIONS.get(index);
		if (s == null || !s.viewing)
			return null;
		long now = System.currentTimeMillis();
		int shown = Integer.bitCount(s.channels >= 32 ? s.mask : s.mask & ((1 << s.channels) - 1));
		if (shown == 0 || now < s.due)
			return null;
		s.due = now + 1000 / (FPS * shown);
		for (int i = 0; i < s.channels; i++) {
			int ch = (s.next + i) % s.channels;
			if ((s.mask & (1 << ch)) != 0) {
				s.next = ch + 1;
				recInfo.mChannel = ch;
				return Sim.jpeg(Sim.colour(s.port, ch + 1), (int) ((now - s.start) * FPS / 1000));
			}
		}
		return null;
	}

	// ---- for Live: CheckStatus and GetStrm(...,3) of a recorder session

	static synchronized boolean isOpen(int index) {
		return SESSIONS.containsKey(index);
	}

	/** 8 (ready) while the recorder's view runs, else 0. */
	static synchronized int CheckStatus(int index) {
		Session s = SESSIONS.get(index);
		return s != null && s.viewing ? 8 : 0;
	}

	/** A chunk of the selected channel's sound (16-bit mono 8 kHz PCM) per 64 ms, else null. */
	static synchronized byte[] audio(int index) {
		Session s = SESSIONS.get(index);
		if (s == null || !s.viewing)
			return null;
		// 1024 bytes are 64 ms of sound: one chunk per 64 ms that has passed
		long now = System.currentTimeMillis();
		if (now - s.heard < 64)
			return null;
		s.heard = now;
		return Sim.pcm(Sim.colour(s.port, s.selected), s.chunks++, 1024);
	}
}
