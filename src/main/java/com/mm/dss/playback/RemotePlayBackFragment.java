/*
 * Drives remote playback through RemotePlayBackManager. A DssPlayBackVo comes from InputData, from
 * a device-list result or from an "mm" argument. If it lacks record info, QueryRecordTask looks
 * the record up and onQueryRecord starts play when records are found; otherwise play starts at
 * once. The action field switches the back button between sending code 1 to the activity and
 * switching HomeActivity to messages. On destroy, the current vo, or null when the player is idle,
 * goes to the activity with code 3.
 */
package com.mm.dss.playback;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.mm.dss.application.LinkStatus;
import com.mm.dss.entity.DssPlayBackVo;
import com.mm.dss.home.HomeActivity;
import com.mm.dss.mobile.R;
import com.mm.dss.playback.manager.RemotePlayBackManager;
import com.mm.dss.playback.task.QueryRecordTask;
import com.mm.dss.view.CommonTitle;

/**
 * 远程回放界面
 *
 */
public class RemotePlayBackFragment extends PlayBackFragment implements QueryRecordTask.QueryRecordListener{

	private CommonTitle title;
	
	public static RemotePlayBackFragment createInstance(Bundle data) {
		RemotePlayBackFragment fragment = new RemotePlayBackFragment();
		fragment.InputData = data;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bindManager(new RemotePlayBackManager());
		canGotoDeviceList = true;
	}
	
	@Override
	public void onDestroy() {
		Bundle data = new Bundle();
		DssPlayBackVo vo = (DssPlayBackVo) (mPlayer.isIdle() ? null : mManager.getData());
		data.putSerializable("vo", vo);
		
		sendToActivity(3, data);
		
		// If the stop-record button is showing, the buttons are reset and a record-success toast
		// is shown before the base teardown.
		if (mPortCtrl.mUnrecord != null && mPortCtrl.mUnrecord.getVisibility() == View.VISIBLE) {
             mPortCtrl.mUnrecord.setVisibility(View.GONE);
             mPortCtrl.mRecord.setVisibility(View.VISIBLE);
             Toast.makeText(getActivity(), R.string.live_record_success, Toast.LENGTH_SHORT).show();
        }
		
		super.onDestroy();
	}
	
	@Override
	protected View inflateLayout(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.play_back_fragment, null);

		title = (CommonTitle) v
				.findViewById(com.dahua.common.R.id.title);
		title.setLeftIcon(R.drawable.common_title_list);
		title.setText(R.string.play_back);
		return v;
	}

	@Override
	protected void handleInputData() {
		if (InputData != null) {
			DssPlayBackVo vo = (DssPlayBackVo) InputData
					.getSerializable("vo");
			// A missing vo leaves the manager's earlier data in place and starts nothing.
			if (vo == null) {
				return;
			}
			mManager.setData(vo);

			if (vo.getRecordInfo() == null) {
				new QueryRecordTask(vo, this).execute();
			} else {
				startPlay();
			}
		}
	}

	@Override
	protected void onDeviceListResult(Intent data) {
		DssPlayBackVo vo = (DssPlayBackVo) data
				.getSerializableExtra("vo");
		if (vo != null) {
			mManager.setData(vo);

			if (vo.getRecordInfo() == null) {
				new QueryRecordTask(vo, this).execute();
			} else {
				startPlay();
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle bundle = this.getArguments();
		if (bundle != null) {
			// A vo passed in arguments under "mm" forces stream type 1 and starts playback right
			// away. It also sets action to 1 and swaps in a return icon.
			DssPlayBackVo dss = (DssPlayBackVo) bundle.getSerializable("mm");
			dss.setStreamType(1);
			mManager.setData(dss);
			startPlay();
			title.setLeftIcon(R.drawable.playback_return);
			action = 1;
		}
	}

	@Override
	public void onQueryRecord(int nRet, int count) {
		// Results that arrive after the fragment is no longer resumed are dropped, so no toast or
		// playback follows.
		if (!this.isResumed()) {
			return;
		}
		if (nRet != 0) {
			// Code 1010 gives the overtime toast, and any other non-zero code gives the generic
			// failure toast. For nRet 0 and count 0, only the no-record toast appears.
			if (nRet == 1010) {
				this.showToast(R.string.playback_query_overtime);
			} else {
				this.showToast(R.string.playback_query_failed);
			}
			return;
		}

		if (count == 0) {
			this.showToast(R.string.playback_query_success_no_record);
		} else {
			startPlay();
		}
	}

	@Override
	public void onCommonTitleClick(int id) {
		// The action 1 branch casts the host to HomeActivity, so it requires that host.
		if (id == 0 && action == 0) {
			this.sendToActivity(1, null);
		}
		else if(id == 0 && action == 1){
			((HomeActivity)getActivity()).switchContent(HomeActivity.CONTENT_MESSAGE);
			((HomeActivity)getActivity()).mLeftMenu.setSelected(true, HomeActivity.CONTENT_MESSAGE);
		}
	}

	private int action = 0;
	
	private String TAG = "RemotePlayBackFragment";
	@Override
	public void onDpsdkStatusCallback(final int status) {
		Log.e(TAG, "onDpsdkStatusCallback status = " + status);
		// Status values other than 1 and 2 leave mLinkStatus unchanged but still reach rePlay.
		if (status == 1) {//重连
			mLinkStatus = LinkStatus.ReConnection;
		} else if (status == 2) {
			mLinkStatus = LinkStatus.DisConnection;
		}
		// rePlay is run through runOnUiThread. status is final so the Runnable can capture it.
		getActivity().runOnUiThread(new Runnable() {  
            @Override  
            public void run() {  
            	rePlay(status);
            }  
        }); 
	}
}
