/*
 * Wraps a ChannelInfoExt as a leaf of the tree, taking its id and name from it, and attaches it to
 * the list item it generates when the right check passes.
 */
package com.mm.dss.groupTree.entity;

/**
 * A channel of the tree, under its DeviceNode.
 */
public class ChannelNode extends GroupTreeNode {
	private ChannelInfoExt channelInfo;

	public ChannelNode(ChannelInfoExt channelInfo) {
		// channelInfo must not be null, since its id and name are read here.
		super(channelInfo.getSzId(), channelInfo.getSzName());
		this.channelInfo = channelInfo;
	}

	public ChannelInfoExt getChannelInfo() {
		return channelInfo;
	}

	@Override
	protected int getType() {
		return GroupListItem.TYPE_CHANNEL;
	}

	@Override
	public GroupListItem generateGroupListItemAndFilter(long right) {
		// Example: a channel with right 1 checked against mask 2 gives 0, so it is dropped from a
		// playback tree.
		if ((channelInfo.getRight() & right) == 0) {
			return null;
		}
		GroupListItem item = super.generateGroupListItemAndFilter(right);
		item.setChannelInfo(channelInfo);
		return item;
	}
}
