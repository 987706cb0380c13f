/*
 * Plays a local recorded file on top of PlayBackFragment. handleInputData passes the
 * FilePlayBackVo to the FilePlayBackManager bound in onCreate and starts playback 500 ms later.
 * When the file's time range arrives through onFileTimeAsync, the begin and end are written onto
 * that vo and message 1003 is posted; handling that message loads the manager's time slices into
 * the view. The back button and openDeviceList both finish the host activity.
 */
package com.mm.dss.playback;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.Api.Time;
import com.mm.dss.entity.FilePlayBackVo;
import com.mm.dss.mobile.R;
import com.mm.dss.playback.manager.FilePlayBackManager;
import com.mm.dss.view.CommonTitle;

import java.util.Calendar;

/**
 * 本地录像文件回放界面
 *
 */
public class FilePlayBackFragment extends PlayBackFragment {

	public static FilePlayBackFragment createInstance(Bundle data) {
		FilePlayBackFragment fragment = new FilePlayBackFragment();
		fragment.InputData = data;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The manager and the flag are set before super.onCreate, so both are already in place
		// while the base onCreate runs.
		bindManager(new FilePlayBackManager());
		canGotoDeviceList = false;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		hideCloseBtn();
	}
	
	@Override
	protected View inflateLayout(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.file_manager_play_back_fragment,
				null);

		CommonTitle title = (CommonTitle) v
				.findViewById(com.dahua.common.R.id.title);
		title.setLeftIcon(R.drawable.common_title_back);
		title.setText(R.string.file_manager_local_video);
		return v;
	}

	@Override
	protected void handleInputData() {
		if (InputData != null) {
			FilePlayBackVo vo = (FilePlayBackVo) InputData
					.getSerializable("vo");
			mManager.setData(vo);
			
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					startPlay();
				}
			}, 500);
		}
	}


	@Override
	public void onCommonTitleClick(int id) {
		if (id == 0) {
			getActivity().finish();
		}
	}

	@Override
	public void handlerMessage(Message msg) {
		super.handlerMessage(msg);
		switch (msg.what) {
		case 1003:
            // Other message codes get only the base handling.
            setTimeSlices(mManager.getTimeSlices());
			break;
		}
	}
	
	@Override
	protected void onFileTimeAsync(int nRetCode, Time bt, Time et)  {
		// Assumes the manager still holds the FilePlayBackVo that was set in handleInputData.
		FilePlayBackVo vo = (FilePlayBackVo) mManager.getData();
		vo.setBegin(bt.getCalendar());
		vo.setEnd(et.getCalendar());
		Message msg = obtainMessage(1003);
		postMessage(msg);
	}
	
	
	@Override
	protected void openDeviceList(){
		getActivity().finish();
	}
}
