/*
 * A tree node for the list, whose parent links are kept by add; GroupListBaseAdapter flattens the
 * tree and getLevel counts those links for indenting. The expanded and selected flags are held per
 * item, so they survive row rebuilds but not a newly built tree.
 */
package com.mm.dss.groupTree.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the channel tree list: an organisation, a device, a channel, a favorites folder or a
 * channel in one. The root item only holds the top rows.
 */
public class GroupListItem {
	public static final int TYPE_GROUP = 1;
	public static final int TYPE_DEVICE = 2;
	/** a channel of a device */
	public static final int TYPE_CHANNEL = 3;
	/** the favorites item and its folders */
	public static final int TYPE_FOLDER = 4;
	/** a channel in a favorites folder */
	public static final int TYPE_FAVORITES_CHANNEL = 5;

	private int type;
	private String id;
	private String name;
	/**
	 * Set by add; an item that is never added keeps a null parent and has level -1.
	 */
	private GroupListItem parent;
	/**
	 * getChildren returns this list itself, and adding through it skips the parent link.
	 */
	private List<GroupListItem> children = new ArrayList<GroupListItem>();
	private boolean expanded;
	private boolean selected;
	private ChannelInfoExt channelInfo;
	private DeviceNode.DeviceInfo deviceInfo;

	public GroupListItem() {
	}

	public GroupListItem(int type, String id, String name) {
		this.type = type;
		this.id = id;
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public GroupListItem getParent() {
		return parent;
	}

	public void setParent(GroupListItem parent) {
		this.parent = parent;
	}

	public List<GroupListItem> getChildren() {
		return children;
	}

	public void add(GroupListItem child) {
		// An item added to a second parent is not removed from the first; only its parent link
		// moves.
		child.parent = this;
		children.add(child);
	}

	/** Moves the items under this one. */
	public void add(List<GroupListItem> items) {
		// Iterates over a copy, so the source may be a list that add changes, such as this item's
		// own children; the source list keeps its items.
		for (GroupListItem item : new ArrayList<GroupListItem>(items)) {
			add(item);
		}
	}

	/** 0 for the rows under the root, one more for each level below. */
	public int getLevel() {
		// Example: the root gives -1, its child 0 and a grandchild 1.
		int level = -1;
		for (GroupListItem p = parent; p != null; p = p.parent) {
			level++;
		}
		return level;
	}

	public boolean isChannel() {
		// Favorites channels count too, so they are tapped, checked and collected like tree
		// channels.
		return type == TYPE_CHANNEL || type == TYPE_FAVORITES_CHANNEL;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public ChannelInfoExt getChannelInfo() {
		return channelInfo;
	}

	public void setChannelInfo(ChannelInfoExt channelInfo) {
		this.channelInfo = channelInfo;
	}

	public DeviceNode.DeviceInfo getDeviceInfo() {
		return deviceInfo;
	}

	public void setDeviceInfo(DeviceNode.DeviceInfo deviceInfo) {
		this.deviceInfo = deviceInfo;
	}
}
