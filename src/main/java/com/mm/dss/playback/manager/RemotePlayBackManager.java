/*
 * Plays a DssPlayBackVo's record list as one stretch, from the first record's begin to the last
 * record's end, and lists each record as its own time slice.
 */
package com.mm.dss.playback.manager;

import android.util.Pair;

import com.dh.DpsdkCore.Record_List_t;
import com.mm.Api.Player;
import com.mm.dss.entity.DssPlayBackVo;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Plays a camera's recordings from the platform: from the first record's begin to the last's end.
 */
public class RemotePlayBackManager extends PlayBackManager {

	@Override
	public ArrayList<Pair<Calendar, Calendar>> getTimeSlices() {
		ArrayList<Pair<Calendar, Calendar>> slices = new ArrayList<Pair<Calendar, Calendar>>();
		DssPlayBackVo vo = (DssPlayBackVo) getData();
		Record_List_t records = vo == null ? null : vo.getRecordInfo();
		// Only the first nCount entries of the time arrays are read.
		for (int i = 0; records != null && i < records.nCount; i++) {
			slices.add(new Pair<Calendar, Calendar>(calendar(records.uBeginTime[i]), calendar(records.uEndTime[i])));
		}
		return slices;
	}

	@Override
	public int play(Player player) {
		DssPlayBackVo vo = (DssPlayBackVo) getData();
		Record_List_t records = vo.getRecordInfo();
		// With no records, ERR_PARAM is returned without touching the player.
		if (records == null || records.nCount == 0) {
			return Player.ERR_PARAM;
		}
		// E.g. nCount 3 plays from uBeginTime[0] to uEndTime[2], so any gaps between records fall
		// inside the range asked for.
		return player.playRecord(vo.getCameraId(), vo.getRecordSource(), vo.getStreamType(),
				records.uBeginTime[0], records.uEndTime[records.nCount - 1]);
	}
}
