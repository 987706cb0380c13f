/*
 * Mirrors BaseActivity's handler for fragments and adds a path up to the host activity.
 */
package com.mm.dss.common.baseclass;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.widget.Toast;

/**
 * Base of every fragment: a handler of its own dispatched to handlerMessage, and sendToActivity
 * to reach the hosting BaseActivity's handler.
 */
public class BaseFragment extends Fragment {

	/**
	 * Bound to the looper of the thread that creates the fragment.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			handlerMessage(msg);
		}
	};

	public void handlerMessage(Message msg) {
	}

	public void sendMessage(int what, int arg1, int arg2) {
		mHandler.obtainMessage(what, arg1, arg2).sendToTarget();
	}

	/**
	 * obtainMessage and postMessage go together: fill in the message, then queue it here.
	 */
	public Message obtainMessage(int what) {
		return mHandler.obtainMessage(what);
	}

	public void postMessage(Message msg) {
		mHandler.sendMessage(msg);
	}

	/** Sends what, with data, to the hosting activity's handler. */
	public void sendToActivity(int what, Bundle data) {
		// A detached fragment, or one hosted by another kind of activity, drops the message
		// silently.
		if (getActivity() instanceof BaseActivity) {
			Message msg = Message.obtain();
			msg.what = what;
			msg.setData(data);
			((BaseActivity) getActivity()).sendMessage(msg);
		}
	}

	public void showToast(int resId) {
		// No toast is shown once the fragment is detached.
		if (getActivity() != null) {
			Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
		}
	}
}
