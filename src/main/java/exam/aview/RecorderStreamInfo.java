/*
 * Plain holder carrying a single channel number for recorder streams.
 */
package exam.aview;

public class RecorderStreamInfo {
	public int mChannel;
}
