/*
 * Base of the playback screens, and the order of lifecycle calls matters. onCreate makes the
 * Player. onCreateView asks the subclass for its layout and wires the state text, close and record
 * buttons to onControlClick. onActivityCreated then calls handleInputData once the views exist. A
 * subclass must call bindManager before startPlay or rePlay, since both read mManager. The device
 * list result comes back through onActivityResult under request code 1.
 */
package com.mm.dss.playback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.Api.Player;
import com.mm.Api.Time;
import com.mm.dss.application.LinkStatus;
import com.mm.dss.common.baseclass.BaseFragment;
import com.mm.dss.groupTree.PlayBackGroupListActivity;
import com.mm.dss.mobile.R;
import com.mm.dss.playback.manager.PlayBackManager;
import com.mm.dss.view.CommonTitle;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Base of the playback screens: a play window driven by the player (a tap while idle calls
 * openDeviceList), the time slices of what it plays, record buttons and a close button. The subclass binds the manager that knows what to
 * play, inflates the layout and reads its input data.
 */
public abstract class PlayBackFragment extends BaseFragment implements CommonTitle.OnTitleClickListener {

	/** The record buttons of the control bar: mUnrecord shows while recording. */
	public static class PortCtrl {
		/**
		 * Shown while not recording; a successful startRecord swaps it for mUnrecord.
		 */
		public View mRecord;
		public View mUnrecord;
	}

	/**
	 * Set by the subclass and read in its handleInputData.
	 */
	protected Bundle InputData;
	protected PlayBackManager mManager;
	protected Player mPlayer;
	protected PortCtrl mPortCtrl = new PortCtrl();
	/**
	 * Checked by rePlay: while this is DisConnection, the player stays stopped.
	 */
	protected LinkStatus mLinkStatus = LinkStatus.Normal;
	/**
	 * False by default, so openDeviceList does nothing until a subclass enables it.
	 */
	protected boolean canGotoDeviceList;

	private TextView mStateTxt;
	private TextView mTimeSlicesTxt;
	private View mCloseBtn;

	protected void bindManager(PlayBackManager manager) {
		mManager = manager;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPlayer = new Player();
		// The player reports a file's time through this; it is forwarded to the overridable
		// onFileTimeAsync.
		mPlayer.setListener(new Player.Listener() {
			@Override
			public void onFileTime(int nRetCode, Time bt, Time et) {
				onFileTimeAsync(nRetCode, bt, et);
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflateLayout(inflater, container, savedInstanceState);
		((CommonTitle) v.findViewById(com.dahua.common.R.id.title)).setOnTitleClickListener(this);
		mStateTxt = (TextView) v.findViewById(R.id.playback_state);
		mTimeSlicesTxt = (TextView) v.findViewById(R.id.playback_time_slices);
		mCloseBtn = v.findViewById(R.id.playback_close);
		mPortCtrl.mRecord = v.findViewById(R.id.playback_record);
		mPortCtrl.mUnrecord = v.findViewById(R.id.playback_unrecord);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onControlClick(view);
			}
		};
		mStateTxt.setOnClickListener(listener);
		mCloseBtn.setOnClickListener(listener);
		mPortCtrl.mRecord.setOnClickListener(listener);
		mPortCtrl.mUnrecord.setOnClickListener(listener);
		// mPlayer already exists here, because onCreate runs before onCreateView.
		showPlayState();
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		handleInputData();
	}

	@Override
	public void onDestroy() {
		mPlayer.stop();
		super.onDestroy();
	}

	protected abstract View inflateLayout(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState);

	/** Reads InputData and starts playing what it names. */
	protected abstract void handleInputData();

	/** Plays the manager's data and shows its time slices. */
	protected void startPlay() {
		// Skips a fragment that is no longer attached, since getString in showPlayState needs one,
		// and skips a manager with no data yet.
		if (!isAdded() || mManager.getData() == null) {
			return;
		}
		// On a non-zero code the old time slices stay on screen and only a toast is added.
		if (mManager.play(mPlayer) == 0) {
			setTimeSlices(mManager.getTimeSlices());
		} else {
			showToast(R.string.playback_play_failed);
		}
		showPlayState();
	}

	/** After a platform status: stops, and plays again unless the link is down. */
	protected void rePlay(int status) {
		if (mManager.getData() == null) {
			return;
		}
		mPlayer.stop();
		// The record buttons return to their idle form along with the stop.
		resetRecordButtons();
		if (mLinkStatus == LinkStatus.DisConnection) {
			mStateTxt.setText(R.string.playback_disconnected);
		} else {
			startPlay();
		}
	}

	protected void hideCloseBtn() {
		mCloseBtn.setVisibility(View.GONE);
	}

	protected void setTimeSlices(ArrayList<Pair<Calendar, Calendar>> timeSlices) {
		// Each slice becomes one line: the begin with date and time, the end with time only, as
		// "yyyy-MM-dd HH:mm:ss - HH:mm:ss". Lines are joined by newlines, and an empty list clears
		// the text.
		SimpleDateFormat dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat time = new SimpleDateFormat("HH:mm:ss");
		StringBuilder text = new StringBuilder();
		for (Pair<Calendar, Calendar> slice : timeSlices) {
			text.append(text.length() == 0 ? "" : "\n").append(dateTime.format(slice.first.getTime()))
					.append(" - ").append(time.format(slice.second.getTime()));
		}
		mTimeSlicesTxt.setText(text);
	}

	/** Told by the player of a local file's begin and end time once it has opened the file. */
	protected void onFileTimeAsync(int nRetCode, Time bt, Time et) {
	}

	/** Opens the playback channel list, where canGotoDeviceList, to pick what to play. */
	protected void openDeviceList() {
		if (canGotoDeviceList) {
			// Request code 1 is what onActivityResult checks before passing the data on.
			startActivityForResult(new Intent(getActivity(), PlayBackGroupListActivity.class), 1);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or any other request, is ignored.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			onDeviceListResult(data);
		}
	}

	/** Takes what the channel list picked. */
	protected void onDeviceListResult(Intent data) {
	}

	/** Told of the platform link status (1 reconnected, 2 disconnected). */
	public void onDpsdkStatusCallback(int status) {
	}

	private void onControlClick(View view) {
		if (view == mStateTxt) {
			// Tapping the state text opens the list only while nothing plays.
			if (mPlayer.isIdle()) {
				openDeviceList();
			}
		} else if (view == mCloseBtn) {
			mPlayer.stop();
			resetRecordButtons();
			showPlayState();
		} else if (view == mPortCtrl.mRecord) {
			// A new file for each recording in the app's private files dir, named by the current
			// time in milliseconds.
			File file = new File(getActivity().getFilesDir(), "record_" + System.currentTimeMillis() + ".dav");
			// The buttons swap only when the player accepts the file; otherwise the record button
			// stays.
			if (mPlayer.startRecord(file.getPath()) == 0) {
				mPortCtrl.mRecord.setVisibility(View.GONE);
				mPortCtrl.mUnrecord.setVisibility(View.VISIBLE);
			}
		} else if (view == mPortCtrl.mUnrecord) {
			mPlayer.stopRecord();
			resetRecordButtons();
			showToast(R.string.live_record_success);
		}
	}

	private void resetRecordButtons() {
		mPortCtrl.mUnrecord.setVisibility(View.GONE);
		mPortCtrl.mRecord.setVisibility(View.VISIBLE);
	}

	private void showPlayState() {
		// While playing, the text is whatever the player reports as playing.
		mStateTxt.setText(mPlayer.isIdle() ? getString(R.string.playback_idle) : mPlayer.getPlaying());
	}
}
