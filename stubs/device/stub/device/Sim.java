/*
 * STAND-IN: the core of the simulated devices behind libjniRTSP (see ShadowJniRTSP). A small fixed
 * set of cameras and recorders "on this machine", who may connect, and the frames and sound they
 * serve. No network is used.
 */
package stub.device;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

public final class Sim {

	public static final int WIDTH = 320;
	public static final int HEIGHT = 240;
	public static final int SAMPLE_RATE = 8000;

	/** One simulated device: a camera (channels 1) or a recorder (channels > 1). */
	public static final class Device {
		public final String name, mac, host, port;
		public final int channels;

		Device(String name, String mac, String port, int channels) {
			this.name = name;
			this.mac = mac;
			this.host = "127.0.0.1";
			this.port = port;
			this.channels = channels;
		}

		public boolean isRecorder() {
			return channels > 1;
		}
	}

	/** The fixed set that discovery and the P2P service answer. */
	public static final List<Device> DEVICES = new ArrayList<Device>();
	static {
		DEVICES.add(new Device("Sim Camera 1", "00:1A:2B:00:00:01", "8001", 1));
		DEVICES.add(new Device("Sim Camera 2", "00:1A:2B:00:00:02", "8002", 1));
		DEVICES.add(new Device("Sim Camera 3", "00:1A:2B:00:00:03", "8003", 1));
		DEVICES.add(new Device("Sim Recorder 4CH", "00:1A:2B:00:00:04", "9004", 4));
		DEVICES.add(new Device("Sim Recorder 8CH", "00:1A:2B:00:00:08", "9008", 8));
	}

	private Sim() {
	}

	/** A device answers only on this machine, and only to a named user. */
	public static boolean reachable(String host, String userId) {
		if (host == null || userId == null || userId.trim().length() == 0)
			return false;
		String h = host.trim().toLowerCase();
		if (h.startsWith("http://"))
			h = h.substring(7);
		int slash = h.indexOf('/');
		if (slash >= 0)
			h = h.substring(0, slash);
		return h.equals("127.0.0.1") || h.equals("localhost");
	}

	/** The device at host:port, or null when it is not one of the fixed set. */
	public static Device find(String port) {
		for (Device d : DEVICES)
			if (d.port.equals(port == null ? "" : port.trim()))
				return d;
		return null;
	}

	/** The plain colour (0xRRGGBB) that a device's channel (1-based, 0 for a camera) shows. */
	public static int colour(String port, int channel) {
		int h = Math.abs(((port == null ? "" : port.trim()) + "#" + Math.max(channel, 1)).hashCode() * 97);
		float hue = (h % 360) / 360f;
		return Color.HSBtoRGB(hue, 0.7f, 0.9f) & 0xFFFFFF;
	}

	/**
	 * One JPEG frame: the plain colour, with a dark marker in the top band that moves with the
	 * frame count, so consecutive frames differ while the rest of the picture keeps the colour.
	 */
	public static byte[] jpeg(int rgb, int frame) {
		BufferedImage img = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(rgb));
		g.fillRect(0, 0, WIDTH, HEIGHT);
		g.setColor(Color.DARK_GRAY);
		g.fillRect((frame * 16) % WIDTH, 0, 16, 16);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "jpg", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	/** 16-bit little-endian mono PCM at 8 kHz: a tone whose pitch follows the device. */
	public static byte[] pcm(int rgb, int chunk, int bytes) {
		byte[] b = new byte[bytes];
		double hz = 300 + (rgb % 500);
		int first = chunk * (bytes / 2);
		for (int i = 0; i < bytes / 2; i++) {
			short s = (short) (8000 * Math.sin(2 * Math.PI * hz * (first + i) / SAMPLE_RATE));
			b[2 * i] = (byte) s;
			b[2 * i + 1] = (byte) (s >> 8);
		}
		return b;
	}
}
