/*
 * Part of the platform SDK (DPSDK) stand-in: the recordings the platform keeps, read from a data
 * file (system property dpsdk.records, default stubs/records.txt) at each query. One recording a
 * line: cameraId,recordSource,begin,end with times as yyyy-MM-dd HH:mm:ss (local time); lines
 * starting with # are comments.
 */
package com.dh.DpsdkCore;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

class RecordData {
	static final String FILE_PROPERTY = "dpsdk.records";

	/** Recordings of the query's camera and source that overlap its span, clipped to it. */
	static List<long[]> find(Record_Query_t query) throws IOException, ParseException {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		List<long[]> found = new ArrayList<long[]>();
		try (BufferedReader in = new BufferedReader(new FileReader(
				System.getProperty(FILE_PROPERTY, "stubs/records.txt")))) {
			for (String line; (line = in.readLine()) != null;) {
				String[] f = line.split(",");
				if (line.startsWith("#") || f.length != 4 || !f[0].trim().equals(query.szCameraId)
						|| Integer.parseInt(f[1].trim()) != query.nSource) {
					continue;
				}
				long begin = Math.max(format.parse(f[2].trim()).getTime() / 1000, query.uBeginTime);
				long end = Math.min(format.parse(f[3].trim()).getTime() / 1000, query.uEndTime);
				if (begin < end) {
					found.add(new long[] { begin, end });
				}
			}
		}
		return found;
	}
}
