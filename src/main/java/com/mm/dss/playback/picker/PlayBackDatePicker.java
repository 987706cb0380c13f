/*
 * Builds the date and source popup from playback_date_picker. The source spinner is filled from
 * the playback_sources array; the channel spinner is filled from the given names, or hidden when
 * there are none. The OK button reports the picker's current year, month, day, source position and
 * channel position to the listener, without closing the popup. The caller receives the popup and
 * shows it.
 */
package com.mm.dss.playback.picker;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.Spinner;

import com.mm.dss.mobile.R;

import java.util.List;

/**
 * Popup to pick a playback day and source (0-3: platform main/sub stream, device main/sub
 * stream), and, in the map's form, one of a car's channels.
 */
public class PlayBackDatePicker {

	public interface OnSetDateListener {
		/** month 0-11, day 1-31; type the source; position the picked channel (0 without a list). */
		void onDateSelected(int year, int month, int day, int type, int position);
	}

	/** The picker with a channel list: position is the index of the picked name. */
	public static PopupWindow createGisInstance(Activity activity, List<String> channels,
			OnSetDateListener listener) {
		// Positions follow the order of channels, so the caller maps a position back to its own
		// list.
		return create(activity, channels, listener);
	}

	/** The picker without a channel list. */
	public static PopupWindow createGroupListInstance(Activity activity, OnSetDateListener listener) {
		return create(activity, null, listener);
	}

	private static PopupWindow create(Activity activity, List<String> channels,
			final OnSetDateListener listener) {
		// Inflated with no parent; the PopupWindow sizes it to full width and wrapped height.
		View v = activity.getLayoutInflater().inflate(R.layout.playback_date_picker, null);
		final DatePicker date = (DatePicker) v.findViewById(R.id.picker_date);
		final Spinner source = (Spinner) v.findViewById(R.id.picker_source);
		final Spinner channel = (Spinner) v.findViewById(R.id.picker_channel);
		source.setAdapter(adapter(activity, activity.getResources().getStringArray(R.array.playback_sources)));
		if (channels != null) {
			// An empty list gives a spinner with nothing selected, which the Math.max below
			// reports as 0.
			channel.setAdapter(adapter(activity, channels.toArray(new String[0])));
		} else {
			channel.setVisibility(View.GONE);
		}
		v.findViewById(R.id.picker_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				listener.onDateSelected(date.getYear(), date.getMonth(), date.getDayOfMonth(),
						source.getSelectedItemPosition(), Math.max(channel.getSelectedItemPosition(), 0));
			}
		});
		// true makes the popup focusable, so its date picker and spinners can take input.
		PopupWindow window = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		window.setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.content_bg)));
		return window;
	}

	/**
	 * One adapter shape serves both spinners: compact item, full dropdown row.
	 */
	private static ArrayAdapter<String> adapter(Activity activity, String[] items) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
				android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}
}
