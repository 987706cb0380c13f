/*
 * A bit test on channel right masks.
 */
package com.mm.dss.util;

public class Utils {
	/** Whether the channel's right bits hold the right asked for (1 live preview, 2 playback). */
	public static boolean getChannelRight(int right, long which) {
		// E.g. right 3 with which 2 gives 2, so true; right is widened to long first.
		return (right & which) != 0;
	}
}
