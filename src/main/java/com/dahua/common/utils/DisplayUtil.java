/*
 * Helpers for screen metrics.
 */
package com.dahua.common.utils;

import android.content.Context;

public class DisplayUtil {
	/** Logical density of the screen, e.g. 2.0 on an xhdpi screen. */
	public static float getScreenDensity(Context context) {
		// Pixels are dp times this value, so 16 dp at 2.0 is 32 px.
		return context.getResources().getDisplayMetrics().density;
	}
}
