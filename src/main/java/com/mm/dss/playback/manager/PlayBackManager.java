/*
 * Base of the playback sources: the data is any Serializable that the subclass casts back to its
 * own type. PlayBackFragment calls play, then getTimeSlices when play returns 0.
 */
package com.mm.dss.playback.manager;

import android.util.Pair;

import com.mm.Api.Player;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Holds what a playback screen plays and knows how to start it on the player.
 */
public abstract class PlayBackManager {
	/**
	 * null until setData; PlayBackFragment.startPlay does nothing while it is null.
	 */
	private Serializable mData;

	public void setData(Serializable data) {
		mData = data;
	}

	public Serializable getData() {
		return mData;
	}

	/** The spans that can be played, each from its begin to its end. */
	public abstract ArrayList<Pair<Calendar, Calendar>> getTimeSlices();

	/** Starts playing the data; 0 on success, else the player's error code. */
	public abstract int play(Player player);

	protected static Calendar calendar(long seconds) {
		Calendar c = Calendar.getInstance();
		// Seconds are a long, so the product cannot overflow int, e.g. 3,000,000 s becomes
		// 3,000,000,000 ms; the calendar uses the default time zone.
		c.setTimeInMillis(seconds * 1000);
		return c;
	}
}
