/*
 * Shows one car's organisation and map position and offers live view and record playback for its
 * channels. Live view checks the first channel's preview right and starts GisLivePreviewActivity
 * with the channel list. Playback goes through GisMapHelper's date popup, which posts message 1005
 * back to this fragment's handler. handleClickPlayback then checks the playback right, builds a
 * DssPlayBackVo and runs a QueryRecordTask, and onQueryRecord opens GisPlayBackActivity only when
 * records exist. mQueryRecordTask also serves as a guard so only one query runs at a time.
 */
package com.mm.dss.goolgeMap;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dahua.common.utils.ToastUtils;
import com.mm.dss.common.baseclass.BaseFragment;
import com.mm.dss.entity.DssPlayBackVo;
import com.mm.dss.groupTree.entity.ChannelInfoExt;
import com.mm.dss.live.GisLivePreviewActivity;
import com.mm.dss.mobile.R;
import com.mm.dss.playback.GisPlayBackActivity;
import com.mm.dss.playback.task.QueryRecordTask;
import com.mm.dss.util.Utils;
import com.mm.dss.view.CommonTitle;
import com.mm.dss.webservice.entity.ChannelEntity;

import java.util.ArrayList;
import java.util.GregorianCalendar;

public class EmapCarInfoFragment extends BaseFragment implements CommonTitle.OnTitleClickListener,
View.OnClickListener, QueryRecordTask.QueryRecordListener{
	
	private static final int ON_LINE = 1;
	private static final int OFF_LINE = 0;
	private CommonTitle mTitle;
	private TextView mOrgNameTxt;
	private TextView mReceiveTimeTxt;
	private TextView mAlarmTypeTxt;
	private TextView mPositionInfoTxt;
	private Button mLiveBtn;
	private Button mPlaybackBtn;
	
		
	private QueryRecordTask mQueryRecordTask;
	private DssPlayBackVo mPlayBackVo;
	
	private GisMapHelper mGisMapHelper;
	
	private ChannelEntity channelEntity = null;
	private ArrayList<ChannelInfoExt> channelInfoExts = null;
	
	/**
	 * The entity and list are set straight on the fields, not through fragment arguments; either
	 * may be null, and every reader checks for that.
	 */
	public static EmapCarInfoFragment newInstance(ChannelEntity channelEntity,ArrayList<ChannelInfoExt> channelInfoExts){
		EmapCarInfoFragment emapCarInfoFragment = new EmapCarInfoFragment();
		emapCarInfoFragment.channelEntity = channelEntity;
		emapCarInfoFragment.channelInfoExts = channelInfoExts;
		
		return emapCarInfoFragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		 return LayoutInflater.from(getActivity()).inflate(R.layout.emap_car_info_layout, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		initView(view);
		initGisMapHelper();
		
		
	}
	
	private void initView(View view){
		mTitle = (CommonTitle) view.findViewById(com.dahua.common.R.id.title);
		mOrgNameTxt = (TextView) view.findViewById(R.id.orgName);
		mReceiveTimeTxt = (TextView) view.findViewById(R.id.receiveTime);
		mAlarmTypeTxt = (TextView) view.findViewById(R.id.alarmType);
		mPositionInfoTxt = (TextView) view.findViewById(R.id.positionInfo);
		
		mLiveBtn = (Button) view.findViewById(R.id.liveBtn);
		mPlaybackBtn = (Button) view.findViewById(R.id.playbackBtn);

		// Must follow the findViewById calls above, since it writes into those text views.
		setViewValue();
		
		mTitle.setOnTitleClickListener(this);
		mLiveBtn.setOnClickListener(this);
		mPlaybackBtn.setOnClickListener(this);
		
		// Live view is enabled only for state 1; 0 or any other value disables it, and a null
		// entity leaves the layout's default.
		if(channelEntity != null){
			if(ON_LINE == channelEntity.getState()){
				mLiveBtn.setEnabled(true);
			}else if(channelEntity.getState() == OFF_LINE){
				mLiveBtn.setEnabled(false);
			}else{
				mLiveBtn.setEnabled(false);
			}
		}
	}
	
	private void setViewValue(){
		if(channelEntity != null){
			if(channelEntity.getOrgName() == null){
				mOrgNameTxt.setText(getValue(""));
			}else{
				mOrgNameTxt.setText(getValue(channelEntity.getOrgName()));
			}
			
			mReceiveTimeTxt.setText("");
			mAlarmTypeTxt.setText("");
			
			// Position shows as "(x,y)" only when both coordinates exist, e.g. values 120.5 and
			// 30.2 give "(120.5,30.2)".
			if(channelEntity.getMapX() != null && channelEntity.getMapY() != null){
				mPositionInfoTxt.setText("("+channelEntity.getMapX()+","+channelEntity.getMapY()+")");
			}else{
				mPositionInfoTxt.setText("");
			}
		}else{
			mOrgNameTxt.setText("");
			mReceiveTimeTxt.setText("");
			mAlarmTypeTxt.setText("");
			mPositionInfoTxt.setText("");
		}
		
	}
	
	/**
	 * Turns null into an empty string and anything else into its toString text.
	 */
	private String getValue(Object obj) {
		String result = "";
		
		if (null != obj) {
			result += obj.toString();
		}
		
		return result;
	}
	
	private void initGisMapHelper(){
		mGisMapHelper = new GisMapHelper(getActivity(), createHandler());
	}
	
	private Handler createHandler() {
		// Created in onViewCreated, so the handler is bound to the main thread's looper and the
		// playback flow runs there. In message 1005 from GisMapHelper, obj is the chosen calendar,
		// arg1 the picker type and arg2 the chosen position in channelInfoExts.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1005:
					handleClickPlayback(msg.obj, msg.arg1, msg.arg2);
					break;
				default:
					break;
				}
			}};
		
		return handler;
	}
	
	/**
	 * 点击回放
	 * @param obj
	 * @param source
	 * @param channelNo
	 */
	private void handleClickPlayback(Object obj, int source, int channelNo) {
		// channelNo indexes channelInfoExts and is checked against its size before use.
		if(channelEntity != null && channelInfoExts!=null && channelNo<channelInfoExts.size()){
			ChannelInfoExt cInfoExt = channelInfoExts.get(channelNo);
			if(cInfoExt != null){
				if(!checkPlayBackRight(cInfoExt)) {
					showToast(R.string.search_channel_no_playback_right);
				}
				else {
					GregorianCalendar timeCalender = (GregorianCalendar)obj;
					DssPlayBackVo vo = PlayBackVoHelper.getPlayBackVo(timeCalender , source, channelNo, cInfoExt);
					
					// While a query is still running, a new request is dropped, not queued.
					if(mQueryRecordTask == null) {
						mPlayBackVo = vo;
						mQueryRecordTask = new QueryRecordTask(mPlayBackVo, this);
						mQueryRecordTask.execute();
					}
				}
			}
		}
	}
	
	@Override
	public void onQueryRecord(int nRet, int count) {
		// Cleared before the resume check so that a query ending in the background still frees the
		// way for the next one.
		mQueryRecordTask = null;
		if(!isResumed()) {
			//如果已经切换到后台
			return;
		}
		
		// Any nonzero nRet is treated as a failed query.
		if(nRet != 0) {
			showToast(R.string.playback_query_failed);
		}
		else {//如果查询成功
			if(count == 0) {//如果录像文件为空
				showToast(R.string.playback_query_success_no_record);
			}
			else {//如果有录像文件，进行回放
				Bundle data = new Bundle();
				data.putSerializable("vo", mPlayBackVo);
				Intent intent = new Intent(getActivity(), GisPlayBackActivity.class);
				intent.putExtras(data);
				startActivity(intent);
			}
		}
		
	}


	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.liveBtn:{
			goToLive();
			break;
		}
		case R.id.playbackBtn:{
			mGisMapHelper.openSetTimePopupWindow(getView(), channelInfoExts);
			break;
		}
		default:
			break;
		}
	}
	
	private boolean checkPlayBackRight(ChannelInfoExt channel) {
		// Playback needs right flag 2; live view checks flag 1 on the first channel.
		return Utils.getChannelRight(channel.getRight(),2L);
	}


	@Override
	public void onCommonTitleClick(int id) {
		switch(id){
		// Title id 0 finishes the hosting activity.
		case 0:{
			getActivity().finish();
			break;
		}
		
		default:
			break;
		}

	}
	
	
	private boolean checkLiveRight(ArrayList<ChannelInfoExt> channels) {
		if(channels==null || channels.size()==0) {
			return false;
		}
		return Utils.getChannelRight(channels.get(0).getRight(),1L);
	}
	
	private void goToLive() {
		if(channelInfoExts!=null && channelInfoExts.size()!=0){
			if(!checkLiveRight(channelInfoExts)){
				showToast(R.string.search_channel_no_preview_right);
			}
			else{
				Bundle data = new Bundle();
				// The whole list is passed under "ChannelInfo", not just the first channel whose
				// right was checked.
				data.putSerializable("ChannelInfo", channelInfoExts);
				Intent intent = new Intent(getActivity(), GisLivePreviewActivity.class);
				intent.putExtras(data);
				startActivity(intent);
			}
		}else{
			ToastUtils.show(getActivity(), getResources().getString(R.string.emap_get_car_info_error) );
		}
	}
}
