/*
 * STAND-IN (part of the libjniRTSP stand-in, see ShadowJniRTSP): the recorded files of a live view.
 * A plain AVI (RIFF 'AVI ', an MJPEG video stream, a 16-bit mono 8 kHz PCM audio stream, idx1),
 * written while a camera records and read back by local playback.
 */
package stub.device;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

final class Avi {

	private static final int MOVI = 320; // file offset of the 'movi' fourcc

	private final RandomAccessFile mFile;
	private final ByteArrayOutputStream mIndex = new ByteArrayOutputStream();
	private int mFrames;
	private int mAudioBytes;

	/** Starts a file of fps frames per second of width x height. */
	Avi(String path, int fps, int width, int height) throws IOException {
		mFile = new RandomAccessFile(path, "rw");
		mFile.setLength(0);
		ByteBuffer b = le(MOVI + 4);
		fcc(b, 0, "RIFF"); fcc(b, 8, "AVI ");
		fcc(b, 12, "LIST"); b.putInt(16, 312 - 20); fcc(b, 20, "hdrl");
		fcc(b, 24, "avih"); b.putInt(28, 56);
		b.putInt(32, 1000000 / fps); b.putInt(44, 0x10); b.putInt(56, 2); b.putInt(64, width); b.putInt(68, height);
		fcc(b, 88, "LIST"); b.putInt(92, 116); fcc(b, 96, "strl");
		fcc(b, 100, "strh"); b.putInt(104, 56); fcc(b, 108, "vids"); fcc(b, 112, "MJPG");
		b.putInt(128, 1); b.putInt(132, fps); b.putInt(148, -1); b.putShort(160, (short) width); b.putShort(162, (short) height);
		fcc(b, 164, "strf"); b.putInt(168, 40);
		b.putInt(172, 40); b.putInt(176, width); b.putInt(180, height); b.putShort(184, (short) 1); b.putShort(186, (short) 24);
		fcc(b, 188, "MJPG"); b.putInt(192, width * height * 3);
		fcc(b, 212, "LIST"); b.putInt(216, 92); fcc(b, 220, "strl");
		fcc(b, 224, "strh"); b.putInt(228, 56); fcc(b, 232, "auds");
		b.putInt(252, 2); b.putInt(256, Sim.SAMPLE_RATE * 2); b.putInt(272, -1); b.putInt(276, 2);
		fcc(b, 288, "strf"); b.putInt(292, 16);
		b.putShort(296, (short) 1); b.putShort(298, (short) 1); b.putInt(300, Sim.SAMPLE_RATE); b.putInt(304, Sim.SAMPLE_RATE * 2);
		b.putShort(308, (short) 2); b.putShort(310, (short) 16);
		fcc(b, 312, "LIST"); fcc(b, MOVI, "movi");
		mFile.write(b.array());
	}

	/** Appends one video frame (JPEG) and the sound (PCM) that goes with it. */
	void frame(byte[] jpeg, byte[] pcm) throws IOException {
		chunk("00dc", jpeg);
		chunk("01wb", pcm);
		mFrames++;
		mAudioBytes += pcm.length;
	}

	long size() throws IOException {
		return mFile.length();
	}

	/** Writes the index and the totals, and closes the file. */
	void close() throws IOException {
		long end = mFile.length();
		ByteBuffer b = le(8);
		fcc(b, 0, "idx1");
		b.putInt(4, mIndex.size());
		mFile.seek(end);
		mFile.write(b.array());
		mFile.write(mIndex.toByteArray());
		patch(4, (int) mFile.length() - 8);
		patch(48, mFrames);
		patch(140, mFrames);
		patch(264, mAudioBytes / 2);
		patch(316, (int) end - MOVI);
		mFile.close();
	}

	private void chunk(String id, byte[] data) throws IOException {
		long at = mFile.length();
		ByteBuffer b = le(8);
		fcc(b, 0, id);
		b.putInt(4, data.length);
		mFile.seek(at);
		mFile.write(b.array());
		mFile.write(data);
		if ((data.length & 1) != 0)
			mFile.write(0);
		ByteBuffer e = le(16);
		fcc(e, 0, id);
		e.putInt(4, 0x10);
		e.putInt(8, (int) at - MOVI);
		e.putInt(12, data.length);
		mIndex.write(e.array(), 0, 16);
	}

	private void patch(int at, int value) throws IOException {
		mFile.seek(at);
		mFile.write(le(4).putInt(0, value).array());
	}

	/** A file read back: its bytes, the time of a frame, and where each video and audio chunk lies. */
	static final class Clip {
		byte[] data;
		int msPerFrame = 100;
		final List<int[]> video = new ArrayList<int[]>();
		final List<int[]> audio = new ArrayList<int[]>();

		byte[] get(int[] chunk) {
			byte[] out = new byte[chunk[1]];
			System.arraycopy(data, chunk[0], out, 0, chunk[1]);
			return out;
		}
	}

	/** Reads a file written above (also one whose recording has not ended), or null. */
	static Clip read(String path) {
		Clip c = new Clip();
		try {
			c.data = Files.readAllBytes(Paths.get(path));
		} catch (IOException e) {
			return null;
		}
		byte[] d = c.data;
		if (d.length < 12 || !fcc(d, 0).equals("RIFF") || !fcc(d, 8).equals("AVI "))
			return null;
		ByteBuffer b = ByteBuffer.wrap(d).order(ByteOrder.LITTLE_ENDIAN);
		// every chunk in file order: a LIST is entered, any other chunk is stepped over
		for (int p = 12; p + 8 <= d.length;) {
			String id = fcc(d, p);
			int size = b.getInt(p + 4);
			if (id.equals("LIST")) {
				p += 12;
				continue;
			}
			if (size < 0 || p + 8 + size > d.length)
				break;
			if (id.equals("avih"))
				c.msPerFrame = b.getInt(p + 8) / 1000;
			else if (id.equals("00dc"))
				c.video.add(new int[] { p + 8, size });
			else if (id.equals("01wb"))
				c.audio.add(new int[] { p + 8, size });
			p += 8 + size + (size & 1);
		}
		return c;
	}

	private static ByteBuffer le(int size) {
		return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
	}

	private static void fcc(ByteBuffer b, int at, String id) {
		for (int i = 0; i < 4; i++)
			b.put(at + i, (byte) id.charAt(i));
	}

	private static String fcc(byte[] d, int at) {
		return new String(d, at, 4, StandardCharsets.US_ASCII);
	}
}
