/*
 * Holds the three parts of a POS channel reference: the POS device code, unit sequence and channel
 * sequence. All three are strings, and nothing is converted or checked here.
 */
package com.mm.dss.webservice.entity;

public class PosMsgChansRequest {
	private String posDeviceCode;	//POS设备编码
	private String posUnitSeq;		//单元序号
	private String posChannelSeq;	//通道序号
	public String getPosChannelSeq() {
		return posChannelSeq;
	}
	
	public void setPosChannelSeq(String posChannelSeq) {
		this.posChannelSeq = posChannelSeq;
	}
	public String getPosDeviceCode() {
		return posDeviceCode;
	}
	public void setPosDeviceCode(String posDeviceCode) {
		this.posDeviceCode = posDeviceCode;
	}
	public String getPosUnitSeq() {
		return posUnitSeq;
	}
	public void setPosUnitSeq(String posUnitSeq) {
		this.posUnitSeq = posUnitSeq;
	}
	
}
