/*
 * Stand-in for the player SDK: one play window. It keeps its play state (idle or playing what),
 * and its play position runs with the clock from the start of what it plays. A local recording
 * file starts with three lines, which it reads for the file's span and which a recording writes:
 *   DSSFILE
 *   begin=yyyy-MM-dd HH:mm:ss
 *   end=yyyy-MM-dd HH:mm:ss
 */
package com.mm.Api;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Player {
	/** error codes: bad request, unreadable or foreign file, nothing playing */
	public static final int ERR_PARAM = 1, ERR_FILE = 2, ERR_STATE = 3;
	private static final String MAGIC = "DSSFILE";

	/** Told of a local file's begin and end time once it is opened. */
	public interface Listener {
		void onFileTime(int nRetCode, Time bt, Time et);
	}

	private Listener listener;
	private String playing;
	private long begin, end, startedAt;
	private String recordPath;
	private long recordFrom;

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	/** Plays a camera live; the position is now. */
	public synchronized int playLive(String cameraId, int streamType) {
		if (cameraId == null || cameraId.isEmpty()) {
			return ERR_PARAM;
		}
		long now = System.currentTimeMillis() / 1000;
		return start("live " + cameraId + " stream " + streamType, now, Long.MAX_VALUE);
	}

	/** Plays a camera's recording from the platform over [begin, end), seconds since 1970. */
	public synchronized int playRecord(String cameraId, int recordSource, int streamType, long begin, long end) {
		if (cameraId == null || cameraId.isEmpty() || begin >= end) {
			return ERR_PARAM;
		}
		return start("record " + cameraId + " source " + recordSource + " stream " + streamType, begin, end);
	}

	/** Plays a local recording file; its begin and end time go to the listener. */
	public int playFile(String path) {
		Time bt, et;
		synchronized (this) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try (BufferedReader in = new BufferedReader(new FileReader(path))) {
				if (!MAGIC.equals(in.readLine())) {
					return ERR_FILE;
				}
				Date b = format.parse(in.readLine().substring("begin=".length()));
				Date e = format.parse(in.readLine().substring("end=".length()));
				if (start("file " + path, b.getTime() / 1000, e.getTime() / 1000) != 0) {
					return ERR_FILE;
				}
				bt = new Time(calendar(b));
				et = new Time(calendar(e));
			} catch (IOException | ParseException | RuntimeException ex) {
				return ERR_FILE;
			}
		}
		if (listener != null) {
			listener.onFileTime(0, bt, et);
		}
		return 0;
	}

	private int start(String what, long begin, long end) {
		if (begin >= end) {
			return ERR_PARAM;
		}
		stop();
		playing = what;
		this.begin = begin;
		this.end = end;
		startedAt = System.currentTimeMillis() / 1000;
		return 0;
	}

	/** Stops playing; a running recording is written. */
	public synchronized void stop() {
		if (recordPath != null) {
			stopRecord();
		}
		playing = null;
	}

	public synchronized boolean isIdle() {
		return playing == null;
	}

	/** What plays (kind, camera or file, source, stream), or null when idle. */
	public synchronized String getPlaying() {
		return playing;
	}

	/** The play position, seconds since 1970. */
	public synchronized long getPosition() {
		return Math.min(begin + System.currentTimeMillis() / 1000 - startedAt, end);
	}

	/** Starts recording what plays into a local file. */
	public synchronized int startRecord(String path) {
		if (playing == null || recordPath != null) {
			return ERR_STATE;
		}
		recordPath = path;
		recordFrom = getPosition();
		return 0;
	}

	/** Ends the recording: the file gets the span played since startRecord. */
	public synchronized int stopRecord() {
		if (recordPath == null) {
			return ERR_STATE;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String path = recordPath;
		recordPath = null;
		try (FileWriter out = new FileWriter(path)) {
			out.write(MAGIC + "\nbegin=" + format.format(new Date(recordFrom * 1000)) + "\nend="
					+ format.format(new Date(Math.max(getPosition(), recordFrom + 1) * 1000)) + "\n");
		} catch (IOException e) {
			return ERR_FILE;
		}
		return 0;
	}

	private static Calendar calendar(Date d) {
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		return c;
	}
}
