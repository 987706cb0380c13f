/*
 * Runs one record query against the platform on a background thread and reports the result on the
 * UI thread.
 */
package com.mm.dss.playback.task;

import android.os.AsyncTask;

import com.dh.DpsdkCore.IDpsdkCore;
import com.dh.DpsdkCore.Record_List_t;
import com.dh.DpsdkCore.Record_Query_t;
import com.mm.dss.application.DssApplication;
import com.mm.dss.entity.DssPlayBackVo;

import java.util.Calendar;

/**
 * Asks the platform for the recordings of the vo's camera and source on the vo's day (the day
 * before its date). Found recordings are kept on the vo; the listener hears the result
 * code (0 success, 1010 timeout) and their count.
 */
public class QueryRecordTask extends AsyncTask<Void, Void, Integer> {
	private static final int TIMEOUT = 10000;

	public interface QueryRecordListener {
		void onQueryRecord(int nRet, int count);
	}

	private final DssPlayBackVo mVo;
	private final QueryRecordListener mListener;
	private int mCount;

	public QueryRecordTask(DssPlayBackVo vo, QueryRecordListener listener) {
		mVo = vo;
		mListener = listener;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		Record_Query_t query = new Record_Query_t();
		query.szCameraId = mVo.getCameraId();
		query.nSource = mVo.getRecordSource();
		// Cloned so that moving back one day leaves the vo's own date unchanged.
		Calendar begin = (Calendar) mVo.getDate().clone();
		begin.add(Calendar.DAY_OF_MONTH, -1);
		// The window runs from one calendar day before the vo's date up to the date, both in whole
		// seconds.
		query.uBeginTime = begin.getTimeInMillis() / 1000;
		query.uEndTime = mVo.getDate().getTimeInMillis() / 1000;
		Record_List_t records = new Record_List_t();
		// The handle comes from the application's login result; TIMEOUT goes to the SDK unchanged.
		int ret = IDpsdkCore.DPSDK_QueryRecord(DssApplication.get().getReValue().nReturnValue, query,
				records, TIMEOUT);
		// On failure or an empty result, the vo keeps whatever record info it already held, and
		// mCount stays 0.
		if (ret == 0 && records.nCount > 0) {
			mCount = records.nCount;
			mVo.setRecordInfo(records);
		}
		return ret;
	}

	@Override
	protected void onPostExecute(Integer ret) {
		// mCount is written in doInBackground and read here; AsyncTask makes the background writes
		// visible to onPostExecute.
		mListener.onQueryRecord(ret, mCount);
	}
}
