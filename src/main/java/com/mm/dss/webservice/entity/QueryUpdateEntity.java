/*
 * Under Gson serialization it becomes userId plus channelList, a JSON array with one object per
 * SimpleChannelEntity; a null list is left out.
 */
package com.mm.dss.webservice.entity;

import java.util.ArrayList;

/**
 * A user's update of channel positions on the map.
 */
public class QueryUpdateEntity {
	private String userId;
	private ArrayList<SimpleChannelEntity> channelList;

	public void setUserId(String userId) {
		this.userId = userId;
	}
	public void setChannelList(ArrayList<SimpleChannelEntity> channelList) {
		this.channelList = channelList;
	}
}
