/*
 * Holds a local file path for playback. begin and end stay null until the player fills them, so
 * check them before using the time range.
 */
package com.mm.dss.entity;

import java.io.Serializable;
import java.util.Calendar;

/**
 * A local recording file to play, with its begin and end time once the player has read them.
 */
public class FilePlayBackVo implements Serializable {
	/**
	 * Fixed so that serialized instances stay readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String filePath;
	private Calendar begin;
	private Calendar end;

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public Calendar getBegin() {
		return begin;
	}

	public void setBegin(Calendar begin) {
		this.begin = begin;
	}

	public Calendar getEnd() {
		return end;
	}

	public void setEnd(Calendar end) {
		this.end = end;
	}
}
