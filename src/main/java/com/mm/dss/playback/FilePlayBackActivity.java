/*
 * Hosts local file playback. It calls restartApp when the application is not initialised, then
 * places a FilePlayBackFragment in R.id.content, passing a fresh bundle that carries only the
 * intent's vo extra.
 */
package com.mm.dss.playback;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.mm.dss.application.DssApplication;
import com.mm.dss.common.baseclass.BaseActivity;
import com.mm.dss.mobile.R;

import java.io.Serializable;

public class FilePlayBackActivity extends BaseActivity {

	 PlayBackFragment mFragment;
	 
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
			if (!DssApplication.get().isInited()) {
				DssApplication.get().restartApp();
			}
		 setContentView(R.layout.play_back_activity);
		 
		 // Only vo is copied; other intent extras are not passed on, and a missing vo is stored as
		 // null.
		 Serializable vo = getIntent().getSerializableExtra("vo");
		 
		 Bundle data = new Bundle();
		 data.putSerializable("vo", vo);
		 
		 mFragment = FilePlayBackFragment.createInstance(data);
		 FragmentManager fragmentManager = getSupportFragmentManager();
	     FragmentTransaction ft = fragmentManager.beginTransaction();
		 ft.replace(R.id.content, mFragment);
		 ft.commit();
	     
	 }
}
