/*
 * Builds a fresh GroupListItem for each matching ChannelNode in GroupTreeManager's channel index
 * on every search, and draws it with GroupListBaseAdapter.bindRow so that results look like tree
 * rows. Checks are kept on these items, so getSelectedChannels reports only the current result
 * list.
 */
package com.mm.dss.groupTree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mm.dss.groupTree.entity.ChannelInfoExt;
import com.mm.dss.groupTree.entity.ChannelNode;
import com.mm.dss.groupTree.entity.GroupListItem;
import com.mm.dss.mobile.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The channels of the loaded tree with the screen's right whose name holds the search key, by
 * name; in multiple mode each can be checked.
 */
public class SearchChannelsAdapter extends BaseAdapter {
	private final Context mContext;
	private AdapterMode mMode;
	/**
	 * Stays 0 until setRight is called, and a mask of 0 makes every search empty.
	 */
	private long mRight;
	private final List<GroupListItem> mChannels = new ArrayList<GroupListItem>();

	public SearchChannelsAdapter(Context context) {
		mContext = context;
	}

	public AdapterMode getMode() {
		return mMode;
	}

	public void setMode(AdapterMode mode) {
		mMode = mode;
	}

	/** Only channels whose right bits share a bit with right (1 live preview, 2 playback) are found. */
	public void setRight(long right) {
		mRight = right;
	}

	/** Case is ignored; an empty key finds nothing. */
	public void search(String key) {
		mChannels.clear();
		// Example: the key " Cam " becomes "cam" and matches a node named "Front CAM 1".
		key = key.trim().toLowerCase();
		if (key.length() > 0) {
			for (ChannelNode node : GroupTreeManager.getInstance().getChannelNodeIndex().values()) {
				// Example: a channel with right 3 is found for mask 2 (3 & 2 = 2); one with right
				// 1 is not (1 & 2 = 0).
				if (node.getName().toLowerCase().contains(key) && (node.getChannelInfo().getRight() & mRight) != 0) {
					GroupListItem item = new GroupListItem(GroupListItem.TYPE_CHANNEL, node.getId(), node.getName());
					item.setChannelInfo(node.getChannelInfo());
					mChannels.add(item);
				}
			}
		}
		// compareTo is case-sensitive, so "B" sorts before "a".
		Collections.sort(mChannels, new Comparator<GroupListItem>() {
			@Override
			public int compare(GroupListItem a, GroupListItem b) {
				return a.getName().compareTo(b.getName());
			}
		});
		notifyDataSetChanged();
	}

	public List<ChannelInfoExt> getSelectedChannels() {
		List<ChannelInfoExt> selected = new ArrayList<ChannelInfoExt>();
		for (GroupListItem item : mChannels) {
			if (item.isSelected()) {
				selected.add(item.getChannelInfo());
			}
		}
		return selected;
	}

	@Override
	public int getCount() {
		return mChannels.size();
	}

	@Override
	public GroupListItem getItem(int position) {
		return mChannels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(mContext).inflate(R.layout.group_list_item, parent, false);
		// mMode must already be set when the list first draws.
		GroupListBaseAdapter.bindRow(view, mChannels.get(position), mMode.isSingleSelected());
		return view;
	}
}
