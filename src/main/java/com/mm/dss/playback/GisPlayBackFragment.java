/*
 * A remote playback screen that runs in its own activity. It reuses RemotePlayBackFragment but
 * shows a back icon, hides the close button, and finishes the activity on the back button instead
 * of reporting to the host. Device-list navigation is turned off.
 */
package com.mm.dss.playback;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.dss.mobile.R;
import com.mm.dss.view.CommonTitle;

/**
 * 远程回放界面
 *
 */
public class GisPlayBackFragment extends RemotePlayBackFragment {

	public static GisPlayBackFragment createInstance(Bundle data) {
		GisPlayBackFragment fragment = new GisPlayBackFragment();
		fragment.InputData = data;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set after super.onCreate, which sets the flag to true, so this false is the value that
		// stays.
		canGotoDeviceList = false;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		hideCloseBtn();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected View inflateLayout(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.play_back_fragment, null);

		CommonTitle title = (CommonTitle) v
				.findViewById(com.dahua.common.R.id.title);
		title.setLeftIcon(R.drawable.common_title_back);
		title.setText(R.string.play_back);
		return v;
	}

	@Override
	public void onCommonTitleClick(int id) {
		if (id == 0) {
			getActivity().finish();
		}
	}
}
