/*
 * Subclasses implement parse to set apiRetCode and apiRetDesc, and supply getDateHeader; being
 * protected with no setters, those two can be assigned only by subclasses, while the other fields
 * are set from outside and start as 0 or null.
 */
package com.telberen.client;

/**
 * 
 * HS域平台的响应：HTTP状态码、描述、内容、认证挑战，以及parse()解析出的接口返回码
 *
 */
public abstract class TelberenResponse {
	private int code;
	private String desc;
	private String body;
	private String authenticate;
	protected int apiRetCode;
	protected String apiRetDesc;

	public abstract void parse();

	public abstract String getDateHeader();

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getAuthenticate() {
		return authenticate;
	}

	public void setAuthenticate(String authenticate) {
		this.authenticate = authenticate;
	}

	public int getApiRetCode() {
		return apiRetCode;
	}

	public String getApiRetDesc() {
		return apiRetDesc;
	}
}
