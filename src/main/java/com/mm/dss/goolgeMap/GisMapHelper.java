/*
 * Keeps at most one playback date popup open and turns the user's date choice into a Handler
 * message for the screen that created it. Each open call first closes the previous popup. The
 * chosen date comes back as message 1005, with the calendar in obj and the picker type in arg1.
 * The channel-list variant also puts the row position in arg2. Rejected dates keep the popup open
 * and show a toast.
 */
package com.mm.dss.goolgeMap;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.mm.dss.groupTree.entity.ChannelInfoExt;
import com.mm.dss.mobile.R;
import com.mm.dss.playback.picker.PlayBackDatePicker;
import com.mm.dss.util.TimeUtils;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

public class GisMapHelper {
	private static final String TAG = "GroupListHelper";
	public static final String TAB_CHANNEL = "tab_channel";
	public static final String TAB_SOURCE = "tab_source";
	public static final String TAB_TIME = "tab_time";
	
	private Activity mActivity = null;
	private Handler mHandler = null;
	private PopupWindow mSetTimePopupWindow = null;
	private Toast mBaseToast;

	
	public GisMapHelper(Activity activity, Handler handler) {
		mActivity = activity;
		mHandler = handler;
	}
	
	public void openSetTimePopupWindow(View anchor, List<ChannelInfoExt> channelInfoExts) {
		// Does nothing, silently, without an anchor or a channel list.
		if(anchor == null || channelInfoExts ==null){
			return;
		}
		closeSetTimePopupWindow();
		PlayBackDatePicker.OnSetDateListener listener = new PlayBackDatePicker.OnSetDateListener() {
			@Override
			public void onDateSelected(int year, int month, int day, int type, int position) {
				// day + 1 relies on GregorianCalendar's lenient rollover, so the last day of a
				// month becomes the first of the next; when compareDate returns true only a toast
				// is shown and the popup stays open.
				if(TimeUtils.compareDate(year, month, day + 1)) {
					showToast(mActivity.getString(R.string.tab_playback_select_limit));
				}
				else {
					sendMessage(1005, type, position, 
							new GregorianCalendar(year, month, day + 1));
					closeSetTimePopupWindow();
				}
				
			}
		};
		
		// Names are added in list order, so the position the picker reports indexes back into the
		// same channelInfoExts.
		ArrayList<String> datas = new ArrayList<String>();
		for(ChannelInfoExt channel:channelInfoExts){
			datas.add(channel.getSzName());
		}
		
		mSetTimePopupWindow = PlayBackDatePicker.createGisInstance(mActivity, datas, listener);
		
		mSetTimePopupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
	}
	
	public void openSetTimePopupWindow(View anchor) {
		closeSetTimePopupWindow();
		PlayBackDatePicker.OnSetDateListener listener = new PlayBackDatePicker.OnSetDateListener() {
			@Override
			public void onDateSelected(int year, int month, int day, int type, int position) {
				if(TimeUtils.compareDate(year, month, day + 1)) {
					showToast(mActivity.getString(R.string.tab_playback_select_limit));
				}
				else {
					// This variant carries no position, so arg2 stays 0 in the obtained message.
					sendMessage(1005, type, 
							new GregorianCalendar(year, month, day + 1));
					closeSetTimePopupWindow();
				}
				
			}
		};
		mSetTimePopupWindow = PlayBackDatePicker.createGroupListInstance(mActivity, listener);
		
		mSetTimePopupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
	}
	
	public void closeSetTimePopupWindow() {
		dismissPopWindow(mSetTimePopupWindow);
		// The field is cleared even when dismissal was skipped because the activity is finishing.
		mSetTimePopupWindow = null;
	}
	
	private void dismissPopWindow(PopupWindow window) {
		// Dismissal is skipped while the activity is finishing, and any exception from dismiss is
		// ignored.
		if(window != null && !mActivity.isFinishing()) {
			try {
				window.dismiss();
			} 
			catch (Exception e) {
			
			}
		}
	}
	
	public void sendMessage(int msgId, int param, Object obj) {
		// With no handler, the message is dropped.
		if(mHandler != null) {
			Message msg = Message.obtain();
			msg.what = msgId;
			msg.arg1 = param;
			msg.obj = obj;
			mHandler.sendMessage(msg);
		}
	}
	
	public void sendMessage(int msgId, int param1, int param2, Object obj) {
		if(mHandler != null) {
			Message msg = Message.obtain();
			msg.what = msgId;
			msg.arg1 = param1;
			msg.arg2 = param2;
			msg.obj = obj;
			mHandler.sendMessage(msg);
		}
	}
	
	protected void showToast(String msg) {
		// One Toast is reused, so a new message replaces the text on screen instead of stacking
		// toasts.
		if(mBaseToast == null) {
			mBaseToast = Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT);
		}
		else {
			mBaseToast.setText(msg);
		}
		mBaseToast.show();
	}
}
