/*
 * Wraps a DeviceInfo as a tree node and attaches it to the generated list item; bindRow reads that
 * info for the online colour, and GroupListBaseAdapter offers the zero-channel button only on
 * TYPE_DEVICE rows like this one.
 */
package com.mm.dss.groupTree.entity;

/**
 * A device of the tree; its children are its ChannelNodes.
 */
public class DeviceNode extends GroupTreeNode {
	private DeviceInfo deviceInfo;

	public DeviceNode(DeviceInfo deviceInfo) {
		// deviceInfo must not be null, since its id and name are read here.
		super(deviceInfo.getId(), deviceInfo.getName());
		this.deviceInfo = deviceInfo;
	}

	public DeviceInfo getDeviceInfo() {
		return deviceInfo;
	}

	@Override
	protected int getType() {
		return GroupListItem.TYPE_DEVICE;
	}

	@Override
	public GroupListItem generateGroupListItemAndFilter(long right) {
		// Unlike ChannelNode, there is no right check at this level.
		GroupListItem item = super.generateGroupListItemAndFilter(right);
		item.setDeviceInfo(deviceInfo);
		return item;
	}

	/** A device as the platform lists it, with its status (1 online, 0 offline). */
	public static class DeviceInfo {
		private String id;
		private String name;
		/**
		 * bindRow greys the device's row for any value but 1.
		 */
		private int status;

		public DeviceInfo(String id, String name, int status) {
			this.id = id;
			this.name = name;
			this.status = status;
		}

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public int getStatus() {
			return status;
		}

		/**
		 * The status can change after construction, while the id and name stay fixed.
		 */
		public void setStatus(int status) {
			this.status = status;
		}
	}
}
