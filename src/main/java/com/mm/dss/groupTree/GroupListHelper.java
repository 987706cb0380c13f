/*
 * Keeps at most one popup of checked channel names: opening closes any earlier popup first, and
 * closing dismisses it and drops the reference, so a second close with nothing shown does nothing.
 */
package com.mm.dss.groupTree;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.mm.dss.common.baseclass.BaseActivity;
import com.mm.dss.groupTree.entity.GroupListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The popup listing the checked channels, opened from the selected-channels badge.
 */
public class GroupListHelper {
	private final BaseActivity mActivity;
	private PopupWindow mPopup;

	public GroupListHelper(BaseActivity activity) {
		mActivity = activity;
	}

	/** Shows the channel names above the anchor, half the screen wide; an outside tap closes it. */
	public void openSelectedPopupWindow(List<GroupListItem> items, View anchor, int screenWidth) {
		closeSelectedPopupWindow();
		List<String> names = new ArrayList<String>();
		for (GroupListItem item : items) {
			names.add(item.getName());
		}
		ListView list = new ListView(mActivity);
		list.setAdapter(new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1, names));
		// The last argument makes the popup focusable, so it takes key events such as Back.
		mPopup = new PopupWindow(list, screenWidth / 2, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background drawable is set because, on older Android versions, a popup without one
		// ignores outside touches.
		mPopup.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
		mPopup.setOutsideTouchable(true);
		// BOTTOM|LEFT with a y of the anchor's height puts the popup's bottom edge that far above
		// the bottom of the anchor's window, at its left side.
		mPopup.showAtLocation(anchor, Gravity.BOTTOM | Gravity.LEFT, 0, anchor.getHeight());
	}

	public void closeSelectedPopupWindow() {
		if (mPopup != null && mPopup.isShowing()) {
			mPopup.dismiss();
		}
		mPopup = null;
	}
}
