/*
 * Process-wide static state: setClient replaces all four client values together, and until it runs
 * the getters return android and empty strings.
 */
package com.telberen.client;

/**
 * 
 * 客户端环境：每个CivilApi请求都带上的客户端类型、MAC、推送ID、项目，以及日志
 *
 */
public class TelberenClientEnvironment {
	private static String clientType = "android";
	private static String clientMac = "";
	private static String clientPushId = "";
	private static String project = "";
	/**
	 * A single BaseLogger, shared by every caller of getLogger.
	 */
	private static final BaseLogger logger = new BaseLogger();

	public static void setClient(String type, String mac, String pushId, String projectName) {
		clientType = type;
		clientMac = mac;
		clientPushId = pushId;
		project = projectName;
	}

	public static String getClientType() {
		return clientType;
	}

	public static String getClientMac() {
		return clientMac;
	}

	public static String getClientPushId() {
		return clientPushId;
	}

	public static String getProject() {
		return project;
	}

	public static BaseLogger getLogger() {
		return logger;
	}
}
