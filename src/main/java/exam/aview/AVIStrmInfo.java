/*
 * Plain holder for an AVI stream read, carrying an end flag and a count.
 */
package exam.aview;

public class AVIStrmInfo {
	public int bPBEnd;
	public int av_count;
}
