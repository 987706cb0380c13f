/*
 * Hosts remote playback in a GisPlayBackFragment fed with all the intent extras, and forwards link
 * status from DssApplication to that fragment. The activity registers itself as a status callback
 * in onCreate and removes itself in onDestroy.
 */
package com.mm.dss.playback;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.mm.dss.application.DssApplication;
import com.mm.dss.common.baseclass.BaseActivity;
import com.mm.dss.mobile.R;

public class GisPlayBackActivity extends BaseActivity implements DssApplication.DpsdkStatusCallback {

	PlayBackFragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!DssApplication.get().isInited()) {
			DssApplication.get().restartApp();
		}
		setContentView(R.layout.play_back_activity);

		// getExtras may return null, in which case the fragment's handleInputData does nothing.
		mFragment = GisPlayBackFragment.createInstance(getIntent().getExtras());
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.replace(R.id.content, mFragment);
		ft.commit();

		DssApplication.get().addDpsdkStatusCallback(this);
	}

	@Override
	public void invoke(int nPDLLHandle, int nStatus) {
		if (mFragment != null) {
			mFragment.onDpsdkStatusCallback(nStatus);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DssApplication.get().removeDpsdkStatusCallback(this);
	}
}
