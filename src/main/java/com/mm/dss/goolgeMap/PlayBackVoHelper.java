/*
 * Builds the DssPlayBackVo that a record query and playback need from a chosen date, a picker
 * source index and either a ChannelInfoExt or a ChannelEntity. Both overloads set request mode 1
 * and map the source the same way.
 */
package com.mm.dss.goolgeMap;

import com.mm.dss.entity.DssPlayBackVo;
import com.mm.dss.groupTree.entity.ChannelInfoExt;
import com.mm.dss.webservice.entity.ChannelEntity;

import java.util.GregorianCalendar;

public class PlayBackVoHelper {
	
	public static DssPlayBackVo getPlayBackVo(GregorianCalendar timeCalender ,
			int source, int channelNo, ChannelInfoExt cInfoExt) {
		// Returns null when no channel info is given.
		DssPlayBackVo vo = null;
		if(cInfoExt != null) {
			vo = new DssPlayBackVo();
			vo.setCameraId(cInfoExt.getSzId());
			vo.setName(cInfoExt.getSzName());
			vo.setDate(timeCalender);
			vo.setRecordSource(getRecordSource(source));
			vo.setStreamType(getStreamType(source));
			vo.setRequestMode(1);
		}
		return vo;
	}
	
	public static DssPlayBackVo getPlayBackVo(GregorianCalendar timeCalender ,
			int source, ChannelEntity channelEntity) {
		DssPlayBackVo vo = null;
		// A null entity or a null or empty channel id gives null.
		if(channelEntity != null) {
			String channelId = channelEntity.getChannelId();
			if(channelId!=null  && !channelId.equals("")){
				vo = new DssPlayBackVo();
				vo.setCameraId(channelId);
				vo.setName(channelEntity.getName());
				vo.setDate(timeCalender);
				vo.setRecordSource(getRecordSource(source));
				vo.setStreamType(getStreamType(source));
				vo.setRequestMode(1);
			}
		}
		return vo;
	}
	
	private static int getRecordSource(int source) {
		// source 0、1 对应录像来源3，2、3 对应录像来源2
		int record_source = 0;
		// Any other source gives 0; e.g. source 3 yields record source 2.
		if(source == 0) {
			record_source = 3;
		}
		else if(source == 1) {
			record_source = 3;
		}
		else if(source == 2) {
			record_source = 2;
		}
		else if(source == 3) {
			record_source = 2;
		}
		return record_source;
	}
	
	private static int getStreamType(int source) {
		/*
			0 主码流 
			1 子码流  
			2 主码流  
			3 子码流  
			*/
		int streamType = 0;
		// Even sources 0 and 2 give stream type 1, odd sources 1 and 3 give 2, and anything else
		// gives 0.
		if(source == 0) {
			streamType = 1;
		}
		else if(source == 1) {
			streamType = 2;
		}
		else if(source == 2) {
			streamType = 1;
		}
		else if(source == 3) {
			streamType = 2;
		}
		return streamType;
	}
}
