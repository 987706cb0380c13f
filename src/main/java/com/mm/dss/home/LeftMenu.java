/*
 * Turns every direct child of the layout into a menu entry once inflation is done, and maps a tap
 * to HomeActivity.switchContent through the entry's tag.
 */
package com.mm.dss.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The home screen's left menu. Each entry is a child view whose tag is the index of the content
 * it shows; a tap switches the home screen to that content.
 */
public class LeftMenu extends LinearLayout implements View.OnClickListener {

	public LeftMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Runs after the layout's children exist; an entry added later gets no listener.
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setOnClickListener(this);
		}
	}

	/** Marks the entry of content index as selected (or not), and clears the others. */
	public void setSelected(boolean selected, int index) {
		for (int i = 0; i < getChildCount(); i++) {
			View entry = getChildAt(i);
			// Tags are compared as strings, e.g. index 2 matches tag "2"; with selected false,
			// every entry is cleared.
			entry.setSelected(selected && String.valueOf(index).equals(entry.getTag()));
		}
	}

	@Override
	public void onClick(View v) {
		// The tag must be a numeric String and the context a HomeActivity, or the tap throws.
		int index = Integer.parseInt((String) v.getTag());
		((HomeActivity) getContext()).switchContent(index);
		setSelected(true, index);
	}
}
