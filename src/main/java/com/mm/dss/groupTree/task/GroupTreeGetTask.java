/*
 * Loads the whole group tree from the platform SDK on a background thread and hands it to
 * GroupTreeManager on the UI thread. doInBackground asks the SDK for the root group, then load
 * walks it depth first. For each group, load fetches the counts, then the sub-group and device
 * records, and recurses into sub-groups before adding devices and their channels. The tree and
 * both indexes are built in this task's fields and published in onPostExecute only when the code
 * is 0; the finish flag and the listener hear every outcome.
 */
package com.mm.dss.groupTree.task;

import android.content.Context;
import android.os.AsyncTask;

import com.dh.DpsdkCore.Device_Info_t;
import com.dh.DpsdkCore.Group_Info_t;
import com.dh.DpsdkCore.IDpsdkCore;
import com.dh.DpsdkCore.Return_Value_Info_t;
import com.mm.dss.exception.IDpsdkCoreException;
import com.mm.dss.groupTree.GroupTreeManager;
import com.mm.dss.groupTree.entity.ChannelInfoExt;
import com.mm.dss.groupTree.entity.ChannelNode;
import com.mm.dss.groupTree.entity.DeviceNode;
import com.mm.dss.groupTree.entity.GroupTreeNode;

import java.util.HashMap;

/**
 * Reads the org/device/channel tree from the platform SDK in the background, then gives
 * GroupTreeManager the root, the device and channel indexes and the finish flag, and tells the
 * listener. The result is the SDK's code, 0 on success.
 */
public class GroupTreeGetTask extends AsyncTask<Void, Void, Integer> {

	public interface IOnSuccessListener {
		void onSuccess(boolean success, int errCode);
	}

	/**
	 * Supplies both the SDK handle and the channels of each device.
	 */
	private final GroupTreeManager manager = GroupTreeManager.getInstance();
	private IOnSuccessListener listener;
	private GroupTreeNode root;
	/**
	 * Keyed by device id; a repeated id keeps the last node.
	 */
	private final HashMap<String, DeviceNode> deviceIndex = new HashMap<String, DeviceNode>();
	/**
	 * Keyed by channel id, filled as each channel is attached under its device.
	 */
	private final HashMap<String, ChannelNode> channelIndex = new HashMap<String, ChannelNode>();

	/** The context is not needed: the SDK handle comes from GroupTreeManager. */
	public GroupTreeGetTask(Context context) {
	}

	public void setListener(IOnSuccessListener listener) {
		this.listener = listener;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		int handle = manager.getnPDLLHandle();
		Group_Info_t rootInfo = new Group_Info_t();
		// A non-zero code here ends the task before any node exists, so root stays null.
		int ret = IDpsdkCore.DPSDK_LoadGroupTree(handle, rootInfo);
		if (ret != 0) {
			return ret;
		}
		root = new GroupTreeNode(str(rootInfo.szCode), str(rootInfo.szName));
		try {
			// Any failing SDK call deeper in the tree aborts the whole load with that call's code,
			// and a partial tree is never published.
			load(handle, root);
		} catch (IDpsdkCoreException e) {
			return e.getErrorCode();
		}
		return 0;
	}

	/** Adds the sub-groups (recursively), the devices and their channels under group. */
	private void load(int handle, GroupTreeNode group) throws IDpsdkCoreException {
		// The group's id, as read back through str, is the code the SDK takes to name the group.
		byte[] code = group.getId().getBytes();
		Return_Value_Info_t groupCount = new Return_Value_Info_t();
		Return_Value_Info_t deviceCount = new Return_Value_Info_t();
		Group_Info_t[] groups = null;
		Device_Info_t[] devices = null;
		int ret = IDpsdkCore.DPSDK_GetGroupCount(handle, code, groupCount, deviceCount);
		if (ret == 0) {
			// Sized from the counts so GetGroupInfo can fill one record per sub-group and per
			// device; a count of 0 gives an empty array and skips that loop.
			groups = new Group_Info_t[groupCount.nReturnValue];
			devices = new Device_Info_t[deviceCount.nReturnValue];
			ret = IDpsdkCore.DPSDK_GetGroupInfo(handle, code, groups, devices);
		}
		// Covers a failure of either call; in both cases neither array is read.
		if (ret != 0) {
			throw new IDpsdkCoreException("DPSDK_GetGroupInfo: " + ret, ret);
		}
		for (Group_Info_t info : groups) {
			// On cancel this level returns before its devices are added; outer levels stop at
			// their next sub-group check.
			if (isCancelled()) {
				return;
			}
			GroupTreeNode child = new GroupTreeNode(str(info.szCode), str(info.szName));
			group.add(child);
			load(handle, child);
		}
		for (Device_Info_t info : devices) {
			String id = str(info.szId);
			// a status the platform reported since the last load wins
			Integer status = GroupTreeManager.statusMap.get(id);
			DeviceNode device = new DeviceNode(new DeviceNode.DeviceInfo(id, str(info.szName),
					status != null ? status : info.nStatus));
			group.add(device);
			deviceIndex.put(id, device);
			// Each channel takes its own reported status if there is one, else the status just
			// settled for its device; the setters act on the objects the manager returns.
			for (ChannelInfoExt channel : manager.getChannelsByDeviceId(id)) {
				status = GroupTreeManager.statusMap.get(channel.getSzId());
				channel.setState(status != null ? status : device.getDeviceInfo().getStatus());
				channel.setDeviceId(id);
				channel.setDeviceName(device.getName());
				ChannelNode node = new ChannelNode(channel);
				device.add(node);
				channelIndex.put(channel.getSzId(), node);
			}
		}
	}

	@Override
	protected void onPostExecute(Integer ret) {
		// Runs on the UI thread after doInBackground, so the manager only ever receives a complete
		// tree.
		if (ret == 0) {
			manager.setRootNode(root);
			manager.setDeviceIndex(deviceIndex);
			manager.setChannelIndex(channelIndex);
		}
		manager.setFinish(ret == 0);
		if (listener != null) {
			listener.onSuccess(ret == 0, ret);
		}
	}

	/**
	 * trim drops every leading and trailing char at or below U+0020, which also removes the zero
	 * bytes padding the SDK's fixed-size fields; decoding uses the platform default charset.
	 */
	private static String str(byte[] b) {
		return new String(b).trim();
	}
}
