/*
 * Sets both adapters to single pick and to the playback right, so the tree and the search lead to
 * the same step: the picked channel is kept in mChannel and a time popup opens over the content
 * view. When message 1005 arrives, its calendar (obj), arg1 and mChannel build the result value.
 * The tree rows come from the root node's generateGroupListItemAndFilter with right 2.
 */
package com.mm.dss.groupTree;

import android.content.Intent;
import android.os.Message;

import com.mm.dss.goolgeMap.GisMapHelper;
import com.mm.dss.goolgeMap.PlayBackVoHelper;
import com.mm.dss.groupTree.entity.ChannelInfoExt;
import com.mm.dss.groupTree.entity.GroupListItem;
import com.mm.dss.groupTree.entity.GroupTreeNode;

import java.util.GregorianCalendar;

/**
 * The playback channel list: the tree of the channels with the playback right, and its search. A
 * picked channel asks for the day (message 1005) and goes back with RESULT_OK and extra "vo".
 */
public class PlayBackGroupListActivity extends GroupListBaseActivity implements IOnSingleSelectItemClickListener {

	private GisMapHelper mGisMapHelper;
	/**
	 * Set before the popup opens and read on 1005, so the last pick is the one returned.
	 */
	private ChannelInfoExt mChannel;

	@Override
	protected GroupListFragment createGroupListFragment() {
		GroupListFragment mGroupListFragment = super.createGroupListFragment();
		groupListAdapter.setMode(new AdapterMode(22));
		groupListAdapter.setOnSingleSelectItemClickListener(this);
		return mGroupListFragment;
	}

	@Override
	protected SearchChannelFragment createSearchChannelFragment() {
		SearchChannelsAdapter mSearchViewAdapter = new SearchChannelsAdapter(this);
		mSearchViewAdapter.setMode(new AdapterMode(6));
		// 2 is the playback right bit, the same mask createGroupListData filters by.
		mSearchViewAdapter.setRight(2L);
		return SearchChannelFragment.newInstance(mSearchViewAdapter, this);
	}

	@Override
	public void onSingleSelectItemClick(GroupListItem item, int firstVisiblePostion) {
		openSetTimePopupWindow(item.getChannelInfo());
	}

	@Override
	public void onSingleSelected(ChannelInfoExt channel) {
		// Closes the search first, then opens the popup over the tree screen.
		super.onSingleSelected(channel);
		openSetTimePopupWindow(channel);
	}

	private void openSetTimePopupWindow(ChannelInfoExt channel) {
		mChannel = channel;
		if (mGisMapHelper == null) {
			// Created once and reused; it is given mHandler, which is where message 1005 is
			// expected to arrive.
			mGisMapHelper = new GisMapHelper(this, mHandler);
		}
		mGisMapHelper.openSetTimePopupWindow(findViewById(android.R.id.content));
	}

	@Override
	public void handlerMessage(Message msg) {
		// super runs first; its switch has no case for 1005.
		super.handlerMessage(msg);
		if (msg.what == 1005) {
			Intent mIntent = new Intent();
			// msg.obj must be a GregorianCalendar, or the cast throws.
			mIntent.putExtra("vo", PlayBackVoHelper.getPlayBackVo((GregorianCalendar) msg.obj, msg.arg1, 0, mChannel));
			setResult(RESULT_OK, mIntent);
			finish();
		}
	}

	/** The play button shows only in multiple mode, which this list does not use. */
	@Override
	public void onPlayBtnClick() {
	}

	@Override
	protected GroupListItem createGroupListData() {
		GroupTreeNode rootNode = GroupTreeManager.getInstance().getRootNode();
		// Stays null while no tree is loaded, which the adapter shows as no rows.
		GroupListItem gli = null;
		if (rootNode != null) {
			gli = new GroupListItem();
			GroupListItem childgli = rootNode.generateGroupListItemAndFilter(2L);
			// When the filter returns null the new root stays empty; otherwise the filtered
			// children are re-parented under it, so their levels start at 0.
			if (childgli != null) {
				gli.add(childgli.getChildren());
			}
		}
		return gli;
	}
}
