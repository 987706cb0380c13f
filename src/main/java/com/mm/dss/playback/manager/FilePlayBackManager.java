/*
 * Plays a FilePlayBackVo by passing its path to Player.playFile. Its time slice list stays empty
 * until the vo holds both a begin and an end.
 */
package com.mm.dss.playback.manager;

import android.util.Pair;

import com.mm.Api.Player;
import com.mm.dss.entity.FilePlayBackVo;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Plays a local recording file; its one time slice is known once the player has read the file.
 */
public class FilePlayBackManager extends PlayBackManager {

	@Override
	public ArrayList<Pair<Calendar, Calendar>> getTimeSlices() {
		ArrayList<Pair<Calendar, Calendar>> slices = new ArrayList<Pair<Calendar, Calendar>>();
		// getData must hold a FilePlayBackVo, or the cast throws.
		FilePlayBackVo vo = (FilePlayBackVo) getData();
		if (vo != null && vo.getBegin() != null && vo.getEnd() != null) {
			slices.add(new Pair<Calendar, Calendar>(vo.getBegin(), vo.getEnd()));
		}
		return slices;
	}

	@Override
	public int play(Player player) {
		// startPlay checks getData for null before calling this.
		return player.playFile(((FilePlayBackVo) getData()).getFilePath());
	}
}
