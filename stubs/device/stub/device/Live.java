/*
 * STAND-IN (part of the libjniRTSP stand-in, see ShadowJniRTSP): Live.
 * The live sessions of simulated cameras, one per index slot: Init opens one, its stream serves
 * FPS JPEG frames a second (GetStrm(...,2)) and, while audio is on, 16-bit mono 8 kHz PCM
 * (GetStrm(...,3)); controls that reach a camera are kept in CONTROL. SetRecord(...,1,path) writes
 * the camera's frames and sound to an AVI file until SetRecord(...,0,...); local playback reads
 * those files back. A P2P stream or a recorder session at the same index answers through P2P or
 * Recorder.
 */
package stub.device;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import exam.aview.*;

public final class Live {

	static final int FPS = 10;

	/** What reached the cameras, in order: "ptz cmd a b channel", "light n", "trigger n". */
	public static final List<String> CONTROL = Collections.synchronizedList(new ArrayList<String>());
	/** Bytes of talk (SendMicPCM) that reached a camera or recorder. */
	public static volatile long micBytes;

	private static final class Session {
		int rgb;
		long start = System.currentTimeMillis();
		boolean streaming = true;
		int served = -1;
		int bytes;
		boolean audio;
		long audioStart;
		int chunks;

		int frame() {
			return (int) ((System.currentTimeMillis() - start) * FPS / 1000);
		}
	}

	private static final class Record {
		Avi file;
		int rgb;
		int next;
	}

	private static final class Play {
		Avi.Clip clip;
		int cur;
		boolean pending = true;
		int dir;
		long shown;
		int audio;
	}

	private static final Map<Integer, Session> SESSIONS = new HashMap<Integer, Session>();
	private static final Map<Integer, Record> RECORDS = new HashMap<Integer, Record>();
	private static final Map<Integer, Play> PLAYS = new HashMap<Integer, Play>();

	static synchronized int Init(String url, String port, String userId, String userPw, int index, int brand, int modelType, int model, int media, String subUri, int channel, int zero, int ddvrls, int p2p) {
		if (!Sim.reachable(url, userId))
			return 0;
		Session s = new Session();
		s.rgb = Sim.colour(port, channel);
		SESSIONS.put(index, s);
		return 1;
	}

	static synchronized int Stop(int index, int brand, int modelType, int model, int media) {
		Session s = SESSIONS.get(index);
		if (s == null)
			return 0;
		record(index);
		s.streaming = false;
		return 1;
	}

	static synchronized int Destroy(int index, int brand, int modelType, int model, int media) {
		record(index);
		return SESSIONS.remove(index) == null ? 0 : 1;
	}

	/** 8 while the camera streams; a P2P stream or recorder session at this index answers for itself. */
	static synchronized int CheckStatus(int index, int brand, int modelType, int model, int media) {
		Session s = SESSIONS.get(index);
		if (s == null)
			return P2P.isOpen(index) ? 8 : Recorder.CheckStatus(index);
		return s.streaming ? 8 : 0;
	}

	/** type 2: the next frame once it is due, else null; type 3: the next 64 ms of sound. */
	static synchronized byte[] GetStrm(int index, int brand, int modelType, int model, int media, int type) {
		Session s = SESSIONS.get(index);
		if (s == null && P2P.isOpen(index))
			return type == 2 ? P2P.frame(index) : type == 3 ? P2P.sound(index) : null;
		if (s == null)
			return type == 3 ? Recorder.audio(index) : null;
		if (!s.streaming)
			return null;
		if (type == 3) {
			if (!s.audio || System.currentTimeMillis() - s.audioStart < s.chunks * 64L)
				return null;
			return Sim.pcm(s.rgb, s.chunks++, 1024);
		}
		int f = s.frame();
		if (type != 2 || f == s.served)
			return null;
		record(index);
		byte[] jpeg = Sim.jpeg(s.rgb, f);
		s.served = f;
		s.bytes = jpeg.length;
		return jpeg;
	}

	static synchronized int SetLiveAudio(int index, int brand, int modelType, int model, int media, int audio) {
		Session s = SESSIONS.get(index);
		if (s == null)
			return Recorder.isOpen(index) ? 1 : 0;
		s.audio = audio == 1;
		s.audioStart = System.currentTimeMillis();
		s.chunks = 0;
		return 1;
	}

	/** Bytes per second of the stream, from the size of its last frame. */
	static synchronized int GetVideoBps(int index, int brand, int modelType, int model, int media) {
		Session s = SESSIONS.get(index);
		return s == null ? 0 : s.bytes * FPS;
	}

	static synchronized int GetAudioBps(int index, int brand, int modelType, int model, int media) {
		Session s = SESSIONS.get(index);
		return s != null && s.audio ? Sim.SAMPLE_RATE * 2 : 0;
	}

	static synchronized int GetVideoWidth(int index, int brand, int modelType, int model, int media) {
		return SESSIONS.containsKey(index) ? Sim.WIDTH : 0;
	}

	static synchronized int GetVideoHeight(int index, int brand, int modelType, int model, int media) {
		return SESSIONS.containsKey(index) ? Sim.HEIGHT : 0;
	}

	// every simulated camera has PTZ, a light, a mic and audio
	static int GetEnableLight(int index, int brand, int modelType, int model, int media) {
		return 1;
	}

	static int GetEnablePTZ(int index, int brand, int modelType, int model, int media) {
		return 1;
	}

	static int GetEnableMic(int index, int brand, int modelType, int model, int media) {
		return 1;
	}

	static int GetEnableAudio(int index, int brand, int modelType, int model, int media) {
		return 1;
	}

	static int SetControlPTZ(int index, int brand, int modelType, int model, int media, int cmd, int a, int b, int channel) {
		if (!SESSIONS.containsKey(index) && !Recorder.isOpen(index))
			return 0;
		CONTROL.add("ptz " + cmd + " " + a + " " + b + " " + channel);
		return 1;
	}

	static int SetControlManualTrigger(int index, int brand, int modelType, int model, int media, int trigger) {
		if (!SESSIONS.containsKey(index) && !Recorder.isOpen(index))
			return 0;
		CONTROL.add("trigger " + trigger);
		return 1;
	}

	static int SetControlLight(int index, int brand, int modelType, int model, int media, int light) {
		if (!SESSIONS.containsKey(index) && !Recorder.isOpen(index))
			return 0;
		CONTROL.add("light " + light);
		return 1;
	}

	static synchronized int SendMicPCM(int index, int brand, int modelType, int model, int media, byte[] pcm) {
		if (pcm == null || !SESSIONS.containsKey(index) && !Recorder.isOpen(index) && !P2P.isOpen(index))
			return 0;
		micBytes += pcm.length;
		return 1;
	}

	/** A still of the camera (its channel's colour), when it answers. */
	static byte[] GetSnapshotImg(String url, String port, String userId, String userPw, int brand, int modelType, int model, int media, String path, int channel) {
		return Sim.reachable(url, userId) ? Sim.jpeg(Sim.colour(port, channel), 0) : null;
	}

	/** on 1 starts writing the camera's stream to path, 0 ends the file; 1 when done. */
	static synchronized int SetRecord(int index, int brand, int modelType, int model, int media, int on, String path) {
		if (on == 0) {
			record(index);
			Record r = RECORDS.remove(index);
			if (r == null)
				return 0;
			try {
				r.file.close();
			} catch (IOException e) {
				return 0;
			}
			return 1;
		}
		Session s = SESSIONS.get(index);
		if (s == null || !s.streaming || RECORDS.containsKey(index))
			return 0;
		Record r = new Record();
		try {
			r.file = new Avi(path, FPS, Sim.WIDTH, Sim.HEIGHT);
		} catch (IOException e) {
			return 0;
		}
		r.rgb = s.rgb;
		r.next = s.frame();
		RECORDS.put(index, r);
		return 1;
	}

	/** 1 while recording, 0 when stopped. */
	static synchronized int GetRecordStatus(int index, int brand, int modelType, int model, int media) {
		record(index);
		return RECORDS.containsKey(index) ? 1 : 0;
	}

	/** The size of the file being recorded, in bytes. */
	static synchronized int GetRecordSize(int index, int brand, int modelType, int model, int media) {
		record(index);
		Record r = RECORDS.get(index);
		try {
			return r == null ? 0 : (int) r.file.size();
		} catch (IOException e) {
			return 0;
		}
	}

	/** Writes the frames (and their 100 ms of sound) that the camera has made since the last write. */
	private static void record(int index) {
		Session s = SESSIONS.get(index);
		Record r = RECORDS.get(index);
		if (s == null || r == null || !s.streaming)
			return;
		try {
			for (int f = s.frame(); r.next <= f; r.next++)
				r.file.frame(Sim.jpeg(r.rgb, r.next), Sim.pcm(r.rgb, r.next, Sim.SAMPLE_RATE * 2 / FPS));
		} catch (IOException e) {
			r.next = Integer.MAX_VALUE;
		}
	}

	/** CheckConnect(url, port, userId, userPw, ddvrls): 1 when the device answers, else 0. */
	static int CheckConnect(String url, String port, String userId, String userPw, int ddvrls) {
		return Sim.reachable(url, userId) ? 1 : 0;
	}

	// ---- local playback of the recorded files

	private static int info(Avi.Clip c, AVIInfo info) {
		if (c == null)
			return 0;
		info.bVideoStrm = 1;
		info.video_media_type = 3;
		info.total_video_frame = c.video.size();
		info.milli_sec_per_video_frame = c.msPerFrame;
		info.total_time_ms = (long) c.video.size() * c.msPerFrame;
		info.play_duration = (int) (info.total_time_ms / 1000);
		info.bAudioStrm = c.audio.isEmpty() ? 0 : 1;
		info.total_audio_frame = c.audio.size();
		info.milli_sec_per_audio_frame = c.audio.isEmpty() ? 0 : c.audio.get(0)[1] * 1000L / (Sim.SAMPLE_RATE * 2);
		return 1;
	}

	static int GetAVIInfo(int index, String path, AVIInfo info) {
		return info(Avi.read(path), info);
	}

	static synchronized int InitLocalPB(int index, String path, AVIInfo info) {
		Play p = new Play();
		p.clip = Avi.read(path);
		if (info(p.clip, info) == 0)
			return 0;
		PLAYS.put(index, p);
		return 1;
	}

	static synchronized int DestoryLocalPB(int index) {
		return PLAYS.remove(index) == null ? 0 : 1;
	}

	/** 3 plays, 5 pauses, 7 plays backwards. */
	static synchronized int ControlLocalPB(int index, int control) {
		Play p = PLAYS.get(index);
		if (p == null || control != 3 && control != 5 && control != 7)
			return 0;
		p.dir = control == 3 ? 1 : control == 7 ? -1 : 0;
		return 1;
	}

	/** Goes to a video frame; playing goes on from there (with the sound of that moment). */
	static synchronized int SeekLocalPB(int index, int frame) {
		Play p = PLAYS.get(index);
		if (p == null || p.clip.video.isEmpty())
			return 0;
		p.cur = Math.max(0, Math.min(frame, p.clip.video.size() - 1));
		p.pending = true;
		p.audio = (int) ((long) p.cur * p.clip.audio.size() / p.clip.video.size());
		return 1;
	}

	/** The next frame in the playing direction once it is due (av_count = its index), bPBEnd at an end. */
	static synchronized byte[] AVIGetVideoStrm(int index, AVIStrmInfo info) {
		Play p = PLAYS.get(index);
		long now = System.currentTimeMillis();
		if (p == null || p.dir == 0 || now - p.shown < p.clip.msPerFrame)
			return null;
		int i = p.pending ? p.cur : p.cur + p.dir;
		info.av_count = i;
		if (i < 0 || i >= p.clip.video.size()) {
			info.bPBEnd = 1;
			return new byte[0];
		}
		info.bPBEnd = 0;
		p.cur = i;
		p.pending = false;
		p.shown = now;
		return p.clip.get(p.clip.video.get(i));
	}

	/** The sound up to the frame shown, while playing forwards; bPBEnd after the last. */
	static synchronized byte[] AVIGetAudioStrm(int index, AVIStrmInfo info) {
		Play p = PLAYS.get(index);
		if (p == null || p.dir != 1 || p.audio * (long) p.clip.video.size() > (p.cur + 1L) * p.clip.audio.size())
			return null;
		info.av_count = p.audio;
		if (p.audio >= p.clip.audio.size()) {
			info.bPBEnd = 1;
			return new byte[0];
		}
		info.bPBEnd = 0;
		return p.clip.get(p.clip.audio.get(p.audio++));
	}
}
