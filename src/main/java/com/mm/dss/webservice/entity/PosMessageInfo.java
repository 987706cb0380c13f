/*
 * Serializable record of one POS receipt as the DSS service reports it: the device and channel it
 * came from, receipt identifiers, times, cashier and money figures, and a match status. It is the
 * element type of PosMessageResponse's items list, and Gson fills it by field name, so renaming a
 * field stops that field from being read from the JSON. Plain getters and setters give the only
 * access.
 */
package com.mm.dss.webservice.entity;

import java.io.Serializable;

public class PosMessageInfo implements Serializable{
	/**
	 * Changing this value makes earlier serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Gson leaves int fields at 0 when the JSON omits them, so 0 can mean either absent or an
	 * actual zero.
	 */
	private int id;	
    private String deviceCode;	
    /**
     * String fields stay null when the JSON lacks the key.
     */
    private String deviceName;	
    private int unitSeq;	
    private int channelSeq;	
    private String channelName;	
    private String receiptCode;	
    private String queueNumber;	
    /**
     * All times are kept as the raw strings the service sends, and no parsing happens here.
     */
    private String posTime;	
    private String receiptTime;	
    /**
     * Separate date and time strings are kept alongside receiptTime exactly as delivered.
     */
    private String receiptDateStr;	
    private String receiptTimeStr;	
    private String receiptCashier;	
    /**
     * Inventory is kept as text, while quantity and the money fields below are ints.
     */
    private String receiptInventory;
    //购买总量
    private int receiptQuantity;	
    //交易金额
    private int receiptAmount;	
    /**
     * Paid amount, an int like the total amount and the change, so no fractional value can be
     * stored.
     */
    private int receiptPaid;
    //找零
    private int receiptChange;
    //备注
    private String memo;
    //1-正常与视频image匹配    2-不正常，表示未匹配到正常的通道号image
    private int stat;
    
    
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getDeviceCode() {
		return deviceCode;
	}
	public void setDeviceCode(String deviceCode) {
		this.deviceCode = deviceCode;
	}
	public String getDeviceName() {
		return deviceName;
	}
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
	public int getUnitSeq() {
		return unitSeq;
	}
	public void setUnitSeq(int unitSeq) {
		this.unitSeq = unitSeq;
	}
	public int getChannelSeq() {
		return channelSeq;
	}
	public void setChannelSeq(int channelSeq) {
		this.channelSeq = channelSeq;
	}
	public String getChannelName() {
		return channelName;
	}
	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}
	public String getReceiptCode() {
		return receiptCode;
	}
	public void setReceiptCode(String receiptCode) {
		this.receiptCode = receiptCode;
	}
	public String getQueueNumber() {
		return queueNumber;
	}
	public void setQueueNumber(String queueNumber) {
		this.queueNumber = queueNumber;
	}
	public String getPosTime() {
		return posTime;
	}
	public void setPosTime(String posTime) {
		this.posTime = posTime;
	}
	public String getReceiptTime() {
		return receiptTime;
	}
	public void setReceiptTime(String receiptTime) {
		this.receiptTime = receiptTime;
	}
	public String getReceiptDateStr() {
		return receiptDateStr;
	}
	public void setReceiptDateStr(String receiptDateStr) {
		this.receiptDateStr = receiptDateStr;
	}
	public String getReceiptTimeStr() {
		return receiptTimeStr;
	}
	public void setReceiptTimeStr(String receiptTimeStr) {
		this.receiptTimeStr = receiptTimeStr;
	}
	public String getReceiptCashier() {
		return receiptCashier;
	}
	public void setReceiptCashier(String receiptCashier) {
		this.receiptCashier = receiptCashier;
	}
	public String getReceiptInventory() {
		return receiptInventory;
	}
	public void setReceiptInventory(String receiptInventory) {
		this.receiptInventory = receiptInventory;
	}
	public int getReceiptQuantity() {
		return receiptQuantity;
	}
	public void setReceiptQuantity(int receiptQuantity) {
		this.receiptQuantity = receiptQuantity;
	}
	public int getReceiptAmount() {
		return receiptAmount;
	}
	public void setReceiptAmount(int receiptAmount) {
		this.receiptAmount = receiptAmount;
	}
	public int getReceiptPaid() {
		return receiptPaid;
	}
	public void setReceiptPaid(int receiptPaid) {
		this.receiptPaid = receiptPaid;
	}
	public int getReceiptChange() {
		return receiptChange;
	}
	public void setReceiptChange(int receiptChange) {
		this.receiptChange = receiptChange;
	}
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	public int getStat() {
		return stat;
	}
	public void setStat(int stat) {
		this.stat = stat;
	}
    
    
}
