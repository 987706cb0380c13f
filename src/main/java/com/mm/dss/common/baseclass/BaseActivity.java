/*
 * Every message, sent from any thread, runs handlerMessage on the thread that built the activity.
 */
package com.mm.dss.common.baseclass;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

/**
 * Base of every screen: a handler of its own, fed by sendMessage and by its fragments'
 * sendToActivity, and dispatched to handlerMessage.
 */
public class BaseActivity extends FragmentActivity {

	/**
	 * Created without a looper, so it is bound to the creating thread's looper, which is the main
	 * one for an activity.
	 */
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			handlerMessage(msg);
		}
	};

	/**
	 * Does nothing here; subclasses override it.
	 */
	public void handlerMessage(Message msg) {
	}

	public void sendMessage(int what, int arg1, int arg2) {
		mHandler.obtainMessage(what, arg1, arg2).sendToTarget();
	}

	public void sendMessage(Message msg) {
		mHandler.sendMessage(msg);
	}

	public void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}
}
