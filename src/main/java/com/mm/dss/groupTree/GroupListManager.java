/*
 * A single shared instance, created lazily under a lock; getChannelList hands out the list itself,
 * so every caller sees, and can change, the same list. Adding keeps ids unique through a linear
 * scan, while addZeroChannelWithClean bypasses that scan and resets the list to one entry.
 */
package com.mm.dss.groupTree;

import com.mm.dss.groupTree.entity.ChannelInfoExt;
import com.mm.dss.groupTree.entity.GroupListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide list of the channels chosen for live preview, kept by channel id (a zero channel's
 * id is its device id, "_" and its start index).
 */
public class GroupListManager {
	private static GroupListManager instance = null;

	/**
	 * Keeps the order of adding; only getInstance is synchronized, not access to this list.
	 */
	private final List<ChannelInfoExt> channelList = new ArrayList<ChannelInfoExt>();

	public static synchronized GroupListManager getInstance() {
		if (instance == null) {
			instance = new GroupListManager();
		}
		return instance;
	}

	public List<ChannelInfoExt> getChannelList() {
		return channelList;
	}

	/** Replaces the list with the channels of the items; an id already in it is not added again. */
	public void setChannelList(List<GroupListItem> items) {
		channelList.clear();
		for (GroupListItem item : items) {
			// Items without channel info, such as groups and devices, are skipped.
			if (item.getChannelInfo() != null) {
				addChannel(item.getChannelInfo());
			}
		}
	}

	public void addChannel(ChannelInfoExt channel) {
		if (!isSelectedChannel(channel)) {
			channelList.add(channel);
		}
	}

	public void addChannelList(List<ChannelInfoExt> channels) {
		for (ChannelInfoExt channel : channels) {
			addChannel(channel);
		}
	}

	/** A zero channel shows alone: it replaces the list. */
	public void addZeroChannelWithClean(ChannelInfoExt channel) {
		channelList.clear();
		channelList.add(channel);
	}

	public boolean isSelectedChannel(ChannelInfoExt channel) {
		for (ChannelInfoExt c : channelList) {
			// A stored channel with a null id never matches, so channels without an id are added
			// again on each call.
			if (c.getSzId() != null && c.getSzId().equals(channel.getSzId())) {
				return true;
			}
		}
		return false;
	}

	/** False for an item that is no channel. */
	public boolean isSelectedChannel(GroupListItem item) {
		return item.getChannelInfo() != null && isSelectedChannel(item.getChannelInfo());
	}
}
