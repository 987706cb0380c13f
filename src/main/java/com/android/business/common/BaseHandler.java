/*
 * Results posted from the worker threads that BaseRunnable starts arrive here.
 */
package com.android.business.common;

import android.os.Handler;
import android.os.Looper;

/**
 * Receives the results of the async calls on the main thread: what=1 with the result in obj,
 * or what=2 with the BusinessException's errorCode in arg1 (and the exception in obj).
 */
public class BaseHandler extends Handler {
	public BaseHandler() {
		// Bound to the main looper, whatever thread creates it.
		super(Looper.getMainLooper());
	}
}
