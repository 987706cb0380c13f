/*
 * run posts only failures, so any what=1 result has to come from doBusiness itself; exceptions
 * other than BusinessException are not caught here.
 */
package com.android.business.common;

import com.android.business.exception.BusinessException;

/** Runs doBusiness() on a thread of its own as soon as it is made; a failure goes to the handler. */
public abstract class BaseRunnable implements Runnable {
	private final BaseHandler handler;

	public BaseRunnable(BaseHandler handler) {
		this.handler = handler;
		new Thread(this).start();
	}

	public abstract void doBusiness() throws BusinessException;

	@Override
	public void run() {
		try {
			doBusiness();
		} catch (BusinessException e) {
			// The handler delivers it on the main thread.
			handler.obtainMessage(2, e.errorCode, 0, e).sendToTarget();
		}
	}
}
