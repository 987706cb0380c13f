/*
 * Ties the tree fragment, its adapter and the search fragment together. onCreate gets the fragment
 * from createGroupListFragment, which also builds the adapter and lets subclasses set its mode and
 * listeners, and handlerMessage later swaps a new row tree into that adapter. Checks made in the
 * tree (onCheckBoxClick) and in the search (onMultipleSelected) both end up as selected flags on
 * GroupListItem rows, followed by a redraw and updateSelectChannels on the fragment. The search
 * fragment is kept on the back stack, so both pick callbacks close it with popBackStack.
 */
package com.mm.dss.groupTree;

import android.os.Bundle;
import android.os.Message;

import com.mm.dss.common.baseclass.BaseActivity;
import com.mm.dss.favorites.data.FavoritesChannel;
import com.mm.dss.favorites.data.FavoritesFolder;
import com.mm.dss.groupTree.entity.ChannelInfoExt;
import com.mm.dss.groupTree.entity.GroupListItem;
import com.mm.dss.mobile.R;

import java.util.List;

/**
 * A screen showing the channel tree (GroupListFragment) and, on a touch of its search field
 * (message 1006), the channel search over it. The tree's rows are rebuilt by createGroupListData
 * when a load finishes (1007) or the tree was already loaded (1000).
 */
public abstract class GroupListBaseActivity extends BaseActivity implements GroupListFragment.IGroupListFragmentListener,
		IOnMultipleSelectItemClickListener, IOnCheckBoxClick, IOnSearchChannelListener {

	protected GroupListBaseAdapter groupListAdapter = null;
	protected GroupListFragment groupListFragment = null;
	/**
	 * The current root from createGroupListData. onMultipleSelected walks it, so search checks
	 * reach the tree only after message 1000 or 1007 has set it.
	 */
	private GroupListItem groupListData = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Creating the fragment also builds groupListAdapter, so both exist before any message is
		// handled.
		groupListFragment = createGroupListFragment();
		getSupportFragmentManager().beginTransaction().add(android.R.id.content, groupListFragment).commit();
	}

	/** The tree fragment over a new adapter; subclasses set the adapter's mode and listeners. */
	protected GroupListFragment createGroupListFragment() {
		groupListAdapter = new GroupListBaseAdapter(this);
		return GroupListFragment.newInstance(groupListAdapter);
	}

	protected abstract SearchChannelFragment createSearchChannelFragment();

	/** The root of the rows, null while no tree is loaded. */
	protected abstract GroupListItem createGroupListData();

	@Override
	public void handlerMessage(Message msg) {
		super.handlerMessage(msg);
		switch (msg.what) {
		case 1000:
		case 1007:
			// Each message builds a new root through the subclass, and the adapter drops its old
			// rows for it.
			groupListData = createGroupListData();
			groupListAdapter.setData(groupListData);
			groupListFragment.showWaitingProgress(false);
			groupListFragment.updateSelectChannels();
			break;
		case 1006:
			// Added over the tree in the same content container and put on the back stack, so
			// Back, or popBackStack in the pick callbacks, removes only the search.
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, createSearchChannelFragment())
					.addToBackStack(null).commit();
			break;
		default:
			break;
		}
	}

	/** The favorites item: its folders, each with its channels (as in the tree when found there). */
	protected GroupListItem generateFavoritesListItem() {
		GroupListItem favorites = new GroupListItem(GroupListItem.TYPE_FOLDER, null, getString(R.string.grouplist_favorites));
		for (FavoritesFolder folder : groupListFragment.favoritesDataClient.getFolders()) {
			GroupListItem folderItem = new GroupListItem(GroupListItem.TYPE_FOLDER, null, folder.getFolderName());
			favorites.add(folderItem);
			for (FavoritesChannel channel : folder.getChannels()) {
				ChannelInfoExt info = GroupTreeManager.getInstance().getChannelInfoByChannelId(channel.getChannelId());
				// A favorite whose channel id the tree manager does not know gets a bare
				// ChannelInfoExt holding only its id and name, so the row can still show it.
				if (info == null) {
					info = new ChannelInfoExt();
					info.setSzId(channel.getChannelId());
					info.setSzName(channel.getChannelName());
				}
				// TYPE_FAVORITES_CHANNEL rows count as channels for taps (isChannel), but check()
				// in onMultipleSelected matches only TYPE_CHANNEL and so never marks them.
				GroupListItem channelItem = new GroupListItem(GroupListItem.TYPE_FAVORITES_CHANNEL, channel.getChannelId(),
						channel.getChannelName());
				channelItem.setChannelInfo(info);
				folderItem.add(channelItem);
			}
		}
		return favorites;
	}

	/** Rows other than channels need nothing here; subclasses check channels (onCheckBoxClick). */
	@Override
	public void onMultipleSelectItemClick(GroupListItem node, boolean isSelected, int position) {
	}

	@Override
	public void onCheckBoxClick(GroupListItem node, boolean isCheck, int position) {
		// The checked state lives on the node itself; the adapter only redraws from it.
		node.setSelected(isCheck);
		groupListAdapter.notifyDataSetChanged();
		groupListFragment.updateSelectChannels();
	}

	/** Closes the search; subclasses then use the channel. */
	@Override
	public void onSingleSelected(ChannelInfoExt channel) {
		getSupportFragmentManager().popBackStack();
	}

	/** Checks the picked channels in the tree and closes the search. */
	@Override
	public void onMultipleSelected(List<ChannelInfoExt> channels) {
		for (ChannelInfoExt channel : channels) {
			// The same channel id can sit under several branches, and each matching TYPE_CHANNEL
			// row is checked; nothing happens while groupListData is null.
			check(groupListData, channel.getSzId());
		}
		groupListAdapter.notifyDataSetChanged();
		groupListFragment.updateSelectChannels();
		getSupportFragmentManager().popBackStack();
	}

	/**
	 * Depth-first over the whole tree, expanded or not.
	 */
	private void check(GroupListItem item, String channelId) {
		if (item == null) {
			return;
		}
		for (GroupListItem child : item.getChildren()) {
			if (child.getType() == GroupListItem.TYPE_CHANNEL && channelId.equals(child.getId())) {
				child.setSelected(true);
			}
			// Recurses into every child, including channels, whose child lists are empty.
			check(child, channelId);
		}
	}

	/** Confirm of the favorites-picking mode, which this screen does not use. */
	@Override
	public void onConfirmBtnClick() {
	}
}
