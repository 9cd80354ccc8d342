/*
 * Plain holder for AVI file facts: frame counts, durations, per-frame timing, and stream presence
 * and type flags.
 */
package exam.aview;

public class AVIInfo {
	public int total_video_frame;
	public int total_audio_frame;
	public int play_duration;
	
	public long total_time_ms;
	public long milli_sec_per_audio_frame;
	public long milli_sec_per_video_frame;
	public int bVideoStrm;
	public int video_media_type;
	public int bAudioStrm;
	public int audio_media_type;
}
