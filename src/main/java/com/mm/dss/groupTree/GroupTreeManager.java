/*
 * Keeps one process-wide group tree: the root node, id-keyed indexes of device and channel nodes,
 * a status map, and a list of channel info entries with a selected flag. startGroupListGetTask
 * clears the tree and runs a GroupTreeGetTask to rebuild it. It broadcasts reload start and finish
 * to registered INotificationListeners, holding the listener list's lock while doing so. Three SDK
 * callbacks feed in live changes: a device change of types 1–6 starts a reload when no task is
 * running, and device or NVR channel status updates are written into the status map and the
 * indexed nodes. getChannelsByDeviceId queries the SDK directly for a device's channels and does
 * not use the tree.
 */
package com.mm.dss.groupTree;

import android.util.Log;

import com.dh.DpsdkCore.Enc_Channel_Info_Ex_t;
import com.dh.DpsdkCore.Get_Channel_Info_Ex_t;
import com.dh.DpsdkCore.IDpsdkCore;
import com.dh.DpsdkCore.Return_Value_Info_t;
import com.dh.DpsdkCore.fDPSDKDevStatusCallback;
import com.dh.DpsdkCore.fDPSDKDeviceChangeCallback;
import com.dh.DpsdkCore.fDPSDKNVRChnlStatusCallback;
import com.mm.dss.application.DssApplication;
import com.mm.dss.exception.IDpsdkCoreException;
import com.mm.dss.groupTree.entity.ChannelInfoExt;
import com.mm.dss.groupTree.entity.ChannelNode;
import com.mm.dss.groupTree.entity.DeviceNode;
import com.mm.dss.groupTree.entity.GroupTreeNode;
import com.mm.dss.groupTree.task.GroupTreeGetTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GroupTreeManager {
    
/**
 * Listeners are called while the manager holds the lock on its listener list, on whatever thread
 * triggered the event, so implementations that touch views must switch to the UI thread.
 */
public interface INotificationListener {
        
        void onReloadFinish(boolean bSucced, int errCode);
        
        void onReloadStart();
        
        void onUpdate();
    }
    
    private static final String TAG = "GroupTreeManager";
    
    /**
     * Created lazily by getInstance and dropped by clearInstance.
     */
    private static GroupTreeManager instance = null;
    /**
     * Null from the start of a reload until something calls setRootNode; callers treat null as
     * "not loaded".
     */
    private GroupTreeNode rootNode = null;
    /**
     * Non-null while a load is running; the device-change path uses this to avoid starting
     * overlapping reloads.
     */
    private GroupTreeGetTask task = null;
    private boolean isFinish = false;
    private List<INotificationListener> notificationListeners = null;
    public HashMap<String,DeviceNode> deviceNodeIndex  = null;//deviceID-DeviceNode
    public HashMap<String,ChannelNode> channelNodeIndex = null;//channelID-channelNode
    /**
     * Static but replaced with a new empty map each time an instance is constructed, so statuses
     * recorded before clearInstance do not survive into the next instance.
     */
    public static HashMap<String, Integer> statusMap = null;
    private ArrayList<ChannelInfoExt> posChannelList = new ArrayList<ChannelInfoExt>();
    public GroupTreeManager(){
        statusMap = new HashMap<String, Integer>();
        deviceNodeIndex = new HashMap<String,DeviceNode>();
        channelNodeIndex = new HashMap<String, ChannelNode>();
        notificationListeners = new ArrayList<INotificationListener>();
    }
    public static synchronized GroupTreeManager getInstance() {
        if (instance == null)
        	instance = new GroupTreeManager();
        return instance;
    }
    
    public void setRootNode(GroupTreeNode rootNode) {
    
        this.rootNode = rootNode;
        
    }
    
    /**
     * Replaces the map object; startGroupListGetTask later clears whichever map is current at that
     * time.
     */
    public void setDeviceIndex(HashMap<String, DeviceNode> deviceNodeIndex) {
        this.deviceNodeIndex = deviceNodeIndex;
    }
    
    public HashMap<String, ChannelNode> getChannelNodeIndex() {
        return channelNodeIndex;
    }
    public void setChannelIndex(HashMap<String, ChannelNode> channelNodeIndex) {
        this.channelNodeIndex = channelNodeIndex;
    }
    
    /**
     * Returns the live list, so changes made by callers show up in the manager.
     */
    public ArrayList<ChannelInfoExt> getPosChannelList() {
		return posChannelList;
	}
    
    /**
     * Builds a new list holding the same objects whose selected flag is set, in their original
     * order; the result is empty when none are selected.
     */
    public ArrayList<ChannelInfoExt> getSelectedPosChannelList() {
    	ArrayList<ChannelInfoExt> list = new ArrayList<ChannelInfoExt>();
    	for (ChannelInfoExt info : posChannelList) {
			if (info.isSelected()) {
				list.add(info);
			}
		}
		return list;
	}
    public void setPosChannelList(ArrayList<ChannelInfoExt> posChannelList) {
		this.posChannelList = posChannelList;
	}
    
    /**
     * The root and indexes are cleared first, so readers see "not loaded" during the reload. Any
     * previous task is cancelled and replaced. Listeners get onReloadStart before the new task
     * runs.
     */
    public void startGroupListGetTask() {
        rootNode =null;
        deviceNodeIndex.clear();
        channelNodeIndex.clear();
        // An exception thrown by cancel is caught and ignored, so the new task still starts.
        if (task != null) {
            try{
            task.cancel(true);
            }catch(Exception e){
                
            }
        }
        
        task = new GroupTreeGetTask(DssApplication.get());
        
        synchronized (notificationListeners) {
            for (INotificationListener notificationListener : notificationListeners) {
                notificationListener.onReloadStart();
            }
        }
        GroupTreeGetTask.IOnSuccessListener listener = new GroupTreeGetTask.IOnSuccessListener() {
            
            @Override
            public void onSuccess(boolean success, int errCode) {
                // Finish is broadcast to every listener with the task's success flag and error
                // code before task is cleared.
                synchronized (notificationListeners) {
                    for (INotificationListener notificationListener : notificationListeners) {
                        notificationListener.onReloadFinish(success, errCode);
                    }
                }
                // Clearing the task lets later device-change callbacks and
                // GroupListFragment.getGroupList start another load.
                task = null;
            }
        };
        
        task.setListener(listener);
        task.execute();
        // Registers the SDK callbacks again on every reload, using the current handle.
        initCallback();
    }
    /**
     * Adding the same listener twice has no effect.
     */
    public void registerNotificationListener(INotificationListener notificationListener) {
        synchronized (notificationListeners) {
            if (!notificationListeners.contains(notificationListener))
                notificationListeners.add(notificationListener);
        }
    }
    
    /**
     * Removing a listener that is not registered does nothing.
     */
    public void unregisterNotificationListener(INotificationListener notificationListener) {
        synchronized (notificationListeners) {
            if (notificationListeners.contains(notificationListener))
                notificationListeners.remove(notificationListener);
        }
    }
    
    /**
     * Forwards SDK device-change events to dPSDKDeviceChangeCallback.
     */
    fDPSDKDeviceChangeCallback fDevCallback = new fDPSDKDeviceChangeCallback() {
        
        @Override
        public void invoke(int nPDLLHandle, int nChangeType, byte[] szDeviceId, byte[] szDepCode,
                           byte[] szNewOrgCode) {
            dPSDKDeviceChangeCallback(nPDLLHandle, nChangeType, szDeviceId, szDepCode, szNewOrgCode);
        }
        
    };
    
    private void dPSDKDeviceChangeCallback(int nPDLLHandle, int nChangeType, byte[] szDeviceId,
                                              byte[] szDepCode, byte[] szNewOrgCode) {
        // The id bytes are decoded with the default charset and trimmed, which also strips
        // trailing NUL padding.
        String devId = new String(szDeviceId).trim();
        String nDepCode = new String(szDepCode).trim();
        String nNewOrgCode = new String(szNewOrgCode).trim();
        switch (nChangeType) {
            
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6: {
                // change types 2 and 3 only reload when the device is already known
                if (nChangeType == 3 ||
                		nChangeType == 2) {
                    DeviceNode tmpNode = getDeviceById(devId);
                    if (tmpNode == null) {
                        break;
                    }
                }
                // A load already in progress absorbs the change; for example, a type 1 event
                // during a reload returns here without starting a second task.
                if (task != null) {
                    return;
                }
                synchronized (notificationListeners) {
                    for (INotificationListener notificationListener : notificationListeners) {
                        notificationListener.onReloadStart();
                    }
                }
                startGroupListGetTask();
                break;
            }
            // Change types outside 1–6 are ignored.
            default:
                break;
                
        }
    }
    
    /**
     * Looks the device up by id in the index, not by walking curNode; curNode is only
     * null-checked. Nothing happens if the id is not indexed.
     */
    public void updateDevStatus(String deviceId, int nStatus, GroupTreeNode curNode) {
        if (deviceId == null || curNode == null || deviceNodeIndex == null) {
            return;
        }
        DeviceNode devNode = deviceNodeIndex.get(deviceId);
        if (devNode == null || devNode.getDeviceInfo() == null) {
            return;
        }
        devNode.getDeviceInfo().setStatus(nStatus);
        List<GroupTreeNode> childNodes = devNode.getChildren();
        if (childNodes != null) {
            for (GroupTreeNode groupTreeNode : childNodes) {
                // Every child of a device node must be a ChannelNode; any other child type throws
                // ClassCastException here. Each channel gets the device's status.
                ChannelNode channelNode = (ChannelNode) groupTreeNode;
                channelNode.getChannelInfo().setState(nStatus);
            }
        }
    }
    
    fDPSDKDevStatusCallback fDevStatusCallback = new fDPSDKDevStatusCallback() {
        
        @Override
        public void invoke(int nPDLLHandle, byte[] szDeviceId, int nStatus) {
            String deviceId = new String(szDeviceId).trim();
            // The status is recorded even for devices that are not in the current tree.
            statusMap.put(deviceId, nStatus);
            updateDevStatus(deviceId, nStatus, rootNode);
            // Listeners are told to redraw even when no node was updated.
            synchronized (notificationListeners) {
                for (INotificationListener notificationListener : notificationListeners) {
                    notificationListener.onUpdate();
                }
            }
        }
    };
    
    public void updateNVRDevStatus(byte[] nvrID, int nStatus) {
        if (nvrID == null || channelNodeIndex == null) {
            return;
        }
        // The id bytes are used without trimming, so they must match the channel index key
        // exactly.
        ChannelNode channelNode = channelNodeIndex.get(new String(nvrID));
        if (channelNode != null) {
            channelNode.getChannelInfo().setState(nStatus);
        }

    }

    /**
     * Records NVR channel status and updates the indexed channel, but does not notify listeners.
     */
    fDPSDKNVRChnlStatusCallback nvrChnlStatusCallback = new fDPSDKNVRChnlStatusCallback() {
        
        @Override
        public void invoke(int nPDLLHandle, byte[] szChnlId, int nStatus) {
            statusMap.put(new String(szChnlId), nStatus);
            updateNVRDevStatus(szChnlId, nStatus);
        }
    };
    
    /**
     * The handle is read from the application at each call; the same three callback objects are
     * registered each time this method runs.
     */
    public void initCallback() {
        IDpsdkCore.DPSDK_SetDPSDKDeviceChangeCallback(getnPDLLHandle(), fDevCallback);
        IDpsdkCore.DPSDK_SetDPSDKDeviceStatusCallback(getnPDLLHandle(), fDevStatusCallback);// 设置设备状态回调
        IDpsdkCore.DPSDK_SetDPSDKNVRChnlStatusCallback(getnPDLLHandle(), nvrChnlStatusCallback);// 设置设备通道状态回调
    }
    
    /**
     * Locks on the channel map object that is current at call time; returns null when the id is
     * not indexed.
     */
    public ChannelInfoExt getChannelInfoByChannelId(String channelId) {
        ChannelInfoExt channelInfoExt = null;
        synchronized (channelNodeIndex) {
            ChannelNode channelNode = channelNodeIndex.get(channelId);
            if (channelNode != null) {
                channelInfoExt = channelNode.getChannelInfo();
            }
            return channelInfoExt;
        }
    }
    
    public ChannelNode getChannelNodeByChannelId(String channelId) {
        synchronized (channelNodeIndex) {
            return channelNodeIndex.get(channelId);
        }
    }
    
    /**
     * Makes two SDK calls: first the channel count, then the channel details sized by that count.
     * Any non-zero return code throws IDpsdkCoreException carrying that code.
     */
    public List<ChannelInfoExt> getChannelsByDeviceId(String deviceId) throws IDpsdkCoreException {
        Return_Value_Info_t rvInfo = new Return_Value_Info_t();
        int ret;
        Log.e(getClass().getSimpleName(), "deviceId: " + deviceId + "deviceId length:" + deviceId.length());
        List<ChannelInfoExt> channelList;
		ret = IDpsdkCore.DPSDK_GetEncChannelCount(getnPDLLHandle(), deviceId.getBytes(), rvInfo);
        if (ret != 0) {
            throw new IDpsdkCoreException("DPSDK_GetEncChannelCount: "+ret+" count: "+rvInfo.nReturnValue,
            		ret);
        }
        Log.e(getClass().getSimpleName(), "rvInfo: "+rvInfo.nReturnValue);
        // A count of zero returns an empty list without calling DPSDK_GetChannelInfoEx.
        if (rvInfo.nReturnValue == 0) {
        	channelList = new ArrayList<ChannelInfoExt>();
        } else {
        	channelList = new ArrayList<ChannelInfoExt>();
        	// The structure is sized from the count returned by the first call, so both calls must
        	// refer to the same device id bytes.
        	Get_Channel_Info_Ex_t gcInfo = new Get_Channel_Info_Ex_t(rvInfo.nReturnValue);
        	gcInfo.szDeviceId = deviceId.getBytes();
			ret = IDpsdkCore.DPSDK_GetChannelInfoEx(getnPDLLHandle(), gcInfo);
			if (ret != 0) {
				throw new IDpsdkCoreException("DPSDK_GetChannelInfoEx_EXCEPTION: " + ret, ret);
			}
			Enc_Channel_Info_Ex_t[] ecInfo = gcInfo.pEncChannelnfo;
			for (int j = 0; j < ecInfo.length; j++) {
				// Null entries and entries with a blank id are skipped, so a count of 5 with one
				// null entry and one blank id gives 3 channels.
				if (ecInfo[j] == null) {
					continue;
				}
				ChannelInfoExt channelInfo = new ChannelInfoExt();
				String name = new String(ecInfo[j].szName).trim();
				String szId = new String(ecInfo[j].szId).trim();
				if (szId.equals("")) {
					continue;
				}
				
				byte[] lat = ecInfo[j].szLatitude;
				// Coordinates that fail to parse are logged and left unset, and the channel is
				// still added.
				if (lat != null && lat.length > 0) {
					try {
						channelInfo.setLatitude(Double.parseDouble(new String(lat)));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}

				byte[] lon = ecInfo[j].szLongitude;
				if (lon != null && lon.length > 0) {
					try {
						channelInfo.setLongitude(Double.parseDouble(new String(lon)));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
				
				channelInfo.setDevType(ecInfo[j].nCameraType);
				channelInfo.setSzId(szId);
				channelInfo.setSzName(name);
				channelInfo.setRight(ecInfo[j].nRight);//权限
				channelList.add(channelInfo);
			}
        }
        return channelList;
    }
    
    
    /**
     * Returns null while a reload is running or before the first load.
     */
    public GroupTreeNode getRootNode() {
        return rootNode;
    }
    public DeviceNode getDeviceById(String id) {
        return deviceNodeIndex.get(id);
    }
    
    /**
     * Requests cancellation without interruption and leaves the task field set.
     */
    public void clearAll() {
        if (task != null) {
            task.cancel(false);
        }
        
    }
    
    /**
     * This flag changes only through setFinish; GroupListFragment needs it true before it reuses
     * an existing root.
     */
    public boolean isFinish() {
        return isFinish;
    }
    
    public void setFinish(boolean isFinish) {
        this.isFinish = isFinish;
    }
    
    public GroupTreeGetTask getTask() {
        return task;
    }
    
    public void setTask(GroupTreeGetTask task) {
        this.task = task;
    }
    public int getnPDLLHandle() {
    
        return DssApplication.get().getReValue().nReturnValue;
    }
    /**
     * Cancels any running task and drops the singleton, so the next getInstance builds fresh maps
     * and an empty listener list; listeners registered on the old instance are not moved to the
     * new one.
     */
    public static void clearInstance(){
        if(instance != null){
            if(instance.task != null){
                instance.task.cancel(true);
                instance.task = null;
            }
            instance = null;
            System.gc();
        }
    }
    
    
}
