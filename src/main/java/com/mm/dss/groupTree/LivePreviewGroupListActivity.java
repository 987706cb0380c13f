/*
 * Lets the user pick channels from a group tree or from search, stores the picks in the
 * GroupListManager singleton and returns them to the caller through setResult. The choose_one
 * extra selects the mode. In single mode, single-select listeners are wired and the activity
 * finishes as soon as one new channel is picked, with result code 1. In multiple mode,
 * multi-select listeners are wired and the activity waits for the play button, which finishes with
 * RESULT_OK. A zero-channel pick finishes with result code 2 in either mode, and every result
 * bundle sets from_grouplist and need_play to true.
 */
package com.mm.dss.groupTree;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import com.mm.dss.groupTree.entity.ChannelInfoExt;
import com.mm.dss.groupTree.entity.GroupListItem;
import com.mm.dss.groupTree.entity.GroupTreeNode;
import com.mm.dss.mobile.R;

import java.util.ArrayList;
import java.util.List;

public class LivePreviewGroupListActivity extends GroupListBaseActivity 
                   implements IOnSingleSelectItemClickListener,IOnZeroChannelSelectClickListener{

	/**
	 * True for single-pick mode; it stays false when the launching intent is null or lacks the
	 * extra.
	 */
	private boolean chooseOne = false;
	@Override
	public void onCreate(Bundle savedInstanceState){
		// Read before super.onCreate so the flag is already set when base-class setup runs.
		Intent intent = getIntent();
		if(intent != null){
			chooseOne = intent.getBooleanExtra("choose_one", false);
		}
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected GroupListFragment createGroupListFragment(){
		
		GroupListFragment mGroupListFragment = super.createGroupListFragment();
		
		// groupListAdapter is used only after the base factory returns. The mode decides which
		// click listener it gets, and the zero-channel listener is attached in both modes.
		mGroupListFragment.setListener(this);
		
		AdapterMode mode;
		if(chooseOne){
			mode = new AdapterMode(22);
			groupListAdapter.setOnSingleSelectItemClickListener(this);
		}else{
			mode = new AdapterMode(23);
			groupListAdapter.setOnMultipleSelectItemClickListener(this);
		}
		groupListAdapter.setMode(mode);
		groupListAdapter.setOnZeroChannelSelectClickListener(this);
		return mGroupListFragment;
	}
	
	@Override
	protected  SearchChannelFragment createSearchChannelFragment(){
		
		SearchChannelsAdapter mSearchViewAdapter = new SearchChannelsAdapter(this);
		mSearchViewAdapter.setRight(1L);
		
		if (!chooseOne) {
			mSearchViewAdapter
					.setMode(new AdapterMode(7));
		} else {
			mSearchViewAdapter
			.setMode(new AdapterMode(6));

		}
		
		SearchChannelFragment mSearchChannelFragment = SearchChannelFragment.newInstance(mSearchViewAdapter, this);
		return mSearchChannelFragment;
	}
	
	
	@Override
	public void onMultipleSelectItemClick(GroupListItem groupListItem,
			boolean isChecked,int firstVisiblePostion) {
		// Base handling runs first. Only channel and favorites-channel items then go on to
		// onCheckBoxClick, and other item types get the base handling alone.
		super.onMultipleSelectItemClick(groupListItem, isChecked,firstVisiblePostion);
		if (groupListItem.getType() == GroupListItem.TYPE_CHANNEL
				|| groupListItem.getType() == GroupListItem.TYPE_FAVORITES_CHANNEL) {
			onCheckBoxClick(groupListItem, isChecked, firstVisiblePostion);
		}
	}
	
	/**
	 * 搜索(单选)
	 */
	@Override
	public void onSingleSelected(ChannelInfoExt channel) {
		
		super.onSingleSelected(channel);
		
		// A channel the manager already holds shows a non-cancelable dialog whose confirm button
		// only closes it, and the activity stays open.
		if (GroupListManager.getInstance().isSelectedChannel(channel)) {
			new AlertDialog.Builder(this)
					.setTitle(R.string.common_msg_title)
					.setMessage(R.string.select_channel_already_open)
					.setCancelable(false)
					.setPositiveButton(R.string.common_confirm,
							null).show();
			return;
		}else {
			
			// Wrapped in a one-element list for addChannelList, then returned under
			// selected_channel with result code 1.
			List<ChannelInfoExt> channels = new ArrayList<ChannelInfoExt>();
			channels.add(channel);
			GroupListManager.getInstance().addChannelList(channels);
			
			Intent mIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putBoolean("from_grouplist",true);
			bundle.putBoolean("need_play", true);
			bundle.putSerializable("selected_channel", channel);
			mIntent.putExtras(bundle);
			setResult(1, mIntent);
			finish();
		}
	}
	
	/**
	 * 单选
	 */
	@Override
	public void onSingleSelectItemClick(GroupListItem item,int firstVisiblePostion) {
		
		if (GroupListManager.getInstance().isSelectedChannel(item)) {
			new AlertDialog.Builder(this)
					.setTitle(R.string.common_msg_title)
					.setMessage(R.string.select_channel_already_open)
					.setCancelable(false)
					.setPositiveButton(R.string.common_confirm,
							null).show();
			return;
		}else {	
			
			// For an item that is neither a favorites channel nor a channel, nothing is added, yet
			// the result is still sent with a null selected_channel.
			ChannelInfoExt channel = null;
			if(item.getType() == GroupListItem.TYPE_FAVORITES_CHANNEL) {//为多通道设备

				channel = item.getChannelInfo();
				GroupListManager.getInstance().addChannel(item.getChannelInfo());
			} else if(item.getType() == GroupListItem.TYPE_CHANNEL) {//为单通道或者设备下某个通道
				channel = item.getChannelInfo();
				GroupListManager.getInstance().addChannel(item.getChannelInfo());
			} 
			
			Intent mIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putBoolean("from_grouplist",true);
			bundle.putBoolean("need_play", true);
			bundle.putSerializable("selected_channel", channel);
			mIntent.putExtras(bundle);
			setResult(1, mIntent);
			finish();
		}
	}

	@Override
	public void onPlayBtnClick() {
		
		// setChannelList replaces the manager's list with the adapter's checked nodes, and the
		// count below is read back from the manager rather than from the adapter.
		List<GroupListItem> selectedNodes = groupListAdapter.getSeletedNodes();
		GroupListManager.getInstance().setChannelList(selectedNodes);
		
		List<ChannelInfoExt> channelInfoExtList = GroupListManager.getInstance().getChannelList();
		
		// Zero channels, or more than 32, show a toast and keep the activity open. For example, 33
		// picks hit the limit toast, while 1 to 32 finish with RESULT_OK.
		if(channelInfoExtList.size() == 0){
			showToast(R.string.select_channel_tv);
		}else if(channelInfoExtList.size() > 32){
			showToast(R.string.select_channel_limit_tv);
		}else{
		    Intent mIntent = new Intent(); 
		 	Bundle bundle = new Bundle();
			bundle.putBoolean("from_grouplist", true);
			bundle.putBoolean("need_play", true);
			mIntent.putExtras(bundle);
		    setResult(RESULT_OK, mIntent);
		    finish();
		}
		
	}

	@Override
	public void onZeroChannelSelectClick(GroupListItem groupListItem,int startIndex, int separateNum) {
		
		String deviceId = groupListItem.getId();
		String deviceName = groupListItem.getName();
		int deviceType = groupListItem.getType();
		
        ChannelInfoExt saveInfo = new ChannelInfoExt();
        
        // The id joins the device id and the start index. For example, device id "1000" with
        // startIndex 4 gives "1000_4", so different start indexes on one device get different ids.
        saveInfo.setSzId(groupListItem.getId()+"_"+startIndex);
        saveInfo.setDeviceId(deviceId);
        saveInfo.setDeviceName(deviceName);
        saveInfo.setStartIndex(startIndex);
        saveInfo.setSeparateNum(separateNum);
        
		// Single mode rejects a zero channel the manager already holds, with the same dialog as
		// other single picks. Multiple mode hands it to addZeroChannelWithClean without that
		// check.
		if(chooseOne){
			
			if(GroupListManager.getInstance().isSelectedChannel(saveInfo)){
				
				new AlertDialog.Builder(this)
						.setTitle(R.string.common_msg_title)
						.setMessage(R.string.select_channel_already_open)
						.setCancelable(false)
						.setPositiveButton(R.string.common_confirm,
								null).show();
				return;
			}else{
				GroupListManager.getInstance().addChannel(saveInfo);
			}
			
		}else{
			GroupListManager.getInstance().addZeroChannelWithClean(saveInfo);
		}
		
		Intent mIntent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putBoolean("from_grouplist",true);
		bundle.putBoolean("need_play", true);
		bundle.putString("zero_channel_id", deviceId);
		bundle.putString("zero_channel_name", deviceName);
		bundle.putInt("zero_channel_start_index", startIndex);
		bundle.putInt("zero_channel_separatenum", separateNum);
		bundle.putInt("zero_channel_device_type", deviceType);
		bundle.putBoolean("choose_one", chooseOne);
		mIntent.putExtras(bundle);
		setResult(2, mIntent);
		finish();
	}
	

	@Override
	protected GroupListItem createGroupListData() {
		// Returns null when the tree manager has no root node. Otherwise the root item holds the
		// favorites item first, followed by the children of the root's filtered item, or only the
		// favorites item when filtering yields null.
		GroupTreeNode rootNode = GroupTreeManager.getInstance().getRootNode();
		GroupListItem gli = null;
		if (rootNode != null) {
			gli = new GroupListItem();
			
			GroupListItem favoritesItem = this.generateFavoritesListItem();
			favoritesItem.setParent(gli);
			gli.add(favoritesItem);
			 
			if(rootNode != null){
				GroupListItem childgli = rootNode.generateGroupListItemAndFilter(1L);
				if(childgli != null){
					gli.add(childgli.getChildren());
				}
			}
		} 
		return gli;
	}
}
