/*
 * Query parameters for channel searches, convertible to a JSON request body. convertJsonObject
 * picks between two shapes: a full map query with bounding box, name and paging, or a bare name
 * search when isIgnoreMapInfo is set. Only userId, type, mapId, channelClass, the map bounds, name
 * and the paging values ever reach the JSON. Org, device, manufacturer and the other filters are
 * only stored and read through accessors. Converting back from JSON is not supported and yields
 * null.
 */
package com.mm.dss.webservice.entity;

import com.mm.dss.webservice.utils.JsonUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryChannelsEntity implements IConvertBetweenEntityAndJson, Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Empty-string defaults let these string fields be used without null checks.
     */
    private String org = "";    // 根节点编码
    private String deviceType = ""; // 设备类型(1:DVR设备 3:NVR设备 4:IPC设备  0无设置)
    private String deviceCode = null;  //设备编码
    private String name = "";
    private String userId = "";
    /**
     * The default asks for the four listed kinds at once, given as a comma-separated list.
     */
    private String type = "0,1,2,3";    //0-DVR设备 1-NVR设备 2-IPC设备 3-车载耳机，Type非法：查询地图控件通道
    private String channelClass = null;
    private String mapId = null;
    private double minMapX = 0.0;
    private double maxMapX = 0.0;
    private double minMapY = 0.0;
    private double maxMapY = 0.0;
    private String manufacture = "";    // FAC00 FAC01 FAC02 FAC03
    private String defenseLineStr = ""; // 1: 有防线参与 0:无防线参与
    private String faultCause = "";     // 1: 有故障通道参与 0:无故障通道参与
    private String hdFlag = "";     // 0: 全码流 1:辅码流 2:第三码流
    private String radiateType = "";    // 0: 全部 1：红外 2:高点
    private String targetType = ""; // all代表全部,H: 选择掠像机   D:选择抓拍机   IPC(IPC为设备类型选项里面的，IPC表示所有的IPC设备)
    private String carName = "";
    /**
     * Paging starts at 1 by default, but callers may set any value, including 0.
     */
    private int currentPage = 1;    //当前第X页
    private int pageSize = 20;  //每页的数量
    private String carNum = ""; //车牌号查询
    
    /**
     * Selects the request shape in convertJsonObject: true gives the name-only search object.
     */
    private boolean isIgnoreMapInfo = false;

    /**
     * Wraps scalar values through JsonUtil.getParamObject; type, mapId and channelClass are put
     * raw. Example: with userId "" and the flag off, the object gets userId from "1", type
     * "0,1,2,3", then the four bounds, name, the flag false, currentPage 1 and pageSize 20.
     */
    @Override
    public JSONObject convertJsonObject() throws JSONException {
        JSONObject object = new JSONObject();

        // An empty userId is sent as "1"; setUserId turns null into "", so equals cannot fail on
        // null here.
        object.put("userId", JsonUtil.getParamObject(userId.equals("") ? "1" : userId));
        object.put("type", type);
        // org.json removes a key when put is given null, so a null mapId or channelClass leaves
        // that key out.
        object.put("mapId", mapId);
        object.put("channelClass", channelClass);

        if (isIgnoreMapInfo) {
            // Replaces the whole object, so userId, type, mapId and channelClass put above are
            // dropped from the search request.
            object = getSearchJsonObject();
        } else {
            // The bounds default to 0.0, so unset bounds send a zero box and not an absent one.
            object.put("minMapX", JsonUtil.getParamObject(minMapX));
            object.put("minMapY", JsonUtil.getParamObject(minMapY));
            object.put("maxMapX", JsonUtil.getParamObject(maxMapX));
            object.put("maxMapY", JsonUtil.getParamObject(maxMapY));
            object.put("name", JsonUtil.getParamObject(name));
            object.put("isIgnoreMapInfo", isIgnoreMapInfo);
            object.put("currentPage", JsonUtil.getParamObject(currentPage));
            object.put("pageSize", JsonUtil.getParamObject(pageSize));
        }
        return object;
    }

    /**
     * Builds the name-only search body: just the flag, which is always true on this path, and the
     * wrapped name.
     */
    private JSONObject getSearchJsonObject() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("isIgnoreMapInfo", isIgnoreMapInfo);
        object.put("name", JsonUtil.getParamObject(name));
        return object;
    }

    @Override
    public Object convertEntityFromObject(JSONObject jsonObject) {
        return null;
    }

    public String getOrg() {
        return org;
    }

    public void setOrg(String org) {
        this.org = org;
    }
    public String getDeviceType() {
		return deviceType;
	}
	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}
    public String getDeviceCode() {
		return deviceCode;
	}

	public void setDeviceCode(String deviceCode) {
		this.deviceCode = deviceCode;
	}

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        // Null is normalised to "", which keeps the default-user check in convertJsonObject
        // working.
        this.userId = userId == null ? "" : userId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMapId() {
        return mapId;
    }

    public void setMapId(String mapId) {
        this.mapId = mapId;
    }

    public double getMinMapX() {
        return minMapX;
    }

    public void setMinMapX(double minMapX) {
        this.minMapX = minMapX;
    }

    public double getMaxMapX() {
        return maxMapX;
    }

    public void setMaxMapX(double maxMapX) {
        this.maxMapX = maxMapX;
    }

    public double getMinMapY() {
        return minMapY;
    }

    public void setMinMapY(double minMapY) {
        this.minMapY = minMapY;
    }

    public double getMaxMapY() {
        return maxMapY;
    }

    public void setMaxMapY(double maxMapY) {
        this.maxMapY = maxMapY;
    }

    public String getManufacture() {
        return manufacture;
    }

    public void setManufacture(String manufacture) {
        this.manufacture = manufacture;
    }

    public String getDefenseLineStr() {
        return defenseLineStr;
    }

    public void setDefenseLineStr(String defenseLineStr) {
        this.defenseLineStr = defenseLineStr;
    }

    public String getFaultCause() {
        return faultCause;
    }

    public void setFaultCause(String faultCause) {
        this.faultCause = faultCause;
    }

    public String getHdFlag() {
        return hdFlag;
    }

    public void setHdFlag(String hdFlag) {
        this.hdFlag = hdFlag;
    }

    public String getRadiateType() {
        return radiateType;
    }

    public void setRadiateType(String radiateType) {
        this.radiateType = radiateType;
    }

    public String getTargetType() {
        return targetType;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public String getCarName() {
        return carName;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getCarNum() {
        return carNum;
    }

    public void setCarNum(String carNum) {
        this.carNum = carNum;
    }
    public void setIgnoreMapInfo(boolean isIgnoreMapInfo) {
        this.isIgnoreMapInfo = isIgnoreMapInfo;
    }
    public boolean getIgnoreMapInfo() {
        return isIgnoreMapInfo;
    }

	public String getChannelClass() {
		return channelClass;
	}

	public void setChannelClass(String channelClass) {
		this.channelClass = channelClass;
	}
    
}
