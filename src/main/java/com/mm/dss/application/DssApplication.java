/*
 * Sets up the platform SDK once per process in onCreate and keeps its handle for the screens,
 * which reach it through get(). The SDK's link-status callback is forwarded to every registered
 * DpsdkStatusCallback.
 */
package com.mm.dss.application;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.dh.DpsdkCore.IDpsdkCore;
import com.dh.DpsdkCore.PlatformStatusCallback;
import com.dh.DpsdkCore.Return_Value_Info_t;
import com.mm.dss.home.HomeActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Application class: creates the platform SDK handle that every screen uses.
 */
public class DssApplication extends Application {
	private static final String TAG = "DssApplication";
	/** SDK type passed to DPSDK_Create */
	private static final int DPSDK_CORE_SDK_TYPE = 1;

	/**
	 * Set in onCreate, so get() returns null before then.
	 */
	private static DssApplication instance = null;

	private Return_Value_Info_t reValue = new Return_Value_Info_t();
	private boolean inited = false;

	public static DssApplication get() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// reValue.nReturnValue receives the handle that later SDK calls use.
		int ret = IDpsdkCore.DPSDK_Create(DPSDK_CORE_SDK_TYPE, reValue);
		// Only a return of 0 counts as created, but the callback below is registered either way.
		inited = (ret == 0);
		Log.i(TAG, "DPSDK_Create ret = " + ret + " handle = " + reValue.nReturnValue);
		IDpsdkCore.DPSDK_SetDPSDKStatusCallback(reValue.nReturnValue, new PlatformStatusCallback() {
			@Override
			public void invoke(int nPDLLHandle, int nStatus) {
				// The copy-on-write list lets callbacks be added or removed while this loop runs.
				for (DpsdkStatusCallback callback : statusCallbacks) {
					callback.invoke(nPDLLHandle, nStatus);
				}
			}
		});
	}

	public boolean isInited() {
		return inited;
	}

	/** The platform SDK handle. */
	public Return_Value_Info_t getReValue() {
		return reValue;
	}

	/** Starts the app again from the launcher screen. */
	public void restartApp() {
		Intent intent = new Intent(this, HomeActivity.class);
		// NEW_TASK is needed to start an activity from the application context, and CLEAR_TASK
		// drops the existing screens first.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}

	/** Told of the platform link status: 1 reconnected, 2 disconnected. */
	public interface DpsdkStatusCallback {
		void invoke(int nPDLLHandle, int nStatus);
	}

	/**
	 * Filled at construction, before onCreate registers the forwarder that reads it.
	 */
	private final List<DpsdkStatusCallback> statusCallbacks = new CopyOnWriteArrayList<DpsdkStatusCallback>();

	public void addDpsdkStatusCallback(DpsdkStatusCallback callback) {
		statusCallbacks.add(callback);
	}

	public void removeDpsdkStatusCallback(DpsdkStatusCallback callback) {
		statusCallbacks.remove(callback);
	}
}
