/*
 * Flattens a GroupListItem tree into mRows, the visible rows, and rebuilds that list after setData
 * and after each expand or collapse; every position handled here indexes mRows. Clicks are routed
 * by the row's kind and by mMode to the expand, single, multiple or zero-channel listener that the
 * owning screen sets. mMode must be set before the first getView, because both binding and clicks
 * read it. Checked and expanded states live on the items themselves, so getSeletedNodes walks the
 * whole tree rather than mRows.
 */
package com.mm.dss.groupTree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mm.dss.groupTree.entity.GroupListItem;
import com.mm.dss.mobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The channel tree as a list: the rows under the root, and under each expanded row its children.
 * A tap on a channel picks it (single mode) or checks it (multiple mode); a tap on another row
 * expands or collapses it; a device's zero-channel button picks its zero channel.
 */
public class GroupListBaseAdapter extends BaseAdapter {
	private final Context mContext;
	private AdapterMode mMode;
	private GroupListItem mRoot;
	/**
	 * Visible rows in display order: a pre-order walk that descends only into expanded items.
	 */
	private final List<GroupListItem> mRows = new ArrayList<GroupListItem>();
	private IOnItemExpandStateChangeListener mExpandListener;
	private IOnSingleSelectItemClickListener mSingleListener;
	private IOnMultipleSelectItemClickListener mMultipleListener;
	private IOnZeroChannelSelectClickListener mZeroChannelListener;

	public GroupListBaseAdapter(Context context) {
		mContext = context;
	}

	public AdapterMode getMode() {
		return mMode;
	}

	public void setMode(AdapterMode mode) {
		mMode = mode;
	}

	public void setOnItemExpandStateChangeListener(IOnItemExpandStateChangeListener listener) {
		mExpandListener = listener;
	}

	void setOnSingleSelectItemClickListener(IOnSingleSelectItemClickListener listener) {
		mSingleListener = listener;
	}

	void setOnMultipleSelectItemClickListener(IOnMultipleSelectItemClickListener listener) {
		mMultipleListener = listener;
	}

	void setOnZeroChannelSelectClickListener(IOnZeroChannelSelectClickListener listener) {
		mZeroChannelListener = listener;
	}

	/** Shows the rows under root (none for null). */
	public void setData(GroupListItem root) {
		mRoot = root;
		refreshRows();
		notifyDataSetChanged();
	}

	/**
	 * Unlike setData, this does not call notifyDataSetChanged, so a list on screen has to be
	 * refreshed by the caller.
	 */
	public void clearData() {
		mRoot = null;
		mRows.clear();
	}

	private void refreshRows() {
		mRows.clear();
		if (mRoot != null) {
			addRows(mRoot.getChildren());
		}
	}

	/**
	 * Example: a root holding A (expanded, with children a1 and a2) and B gives the rows A, a1,
	 * a2, B; collapsing A gives A, B.
	 */
	private void addRows(List<GroupListItem> items) {
		for (GroupListItem item : items) {
			mRows.add(item);
			if (item.isExpanded()) {
				addRows(item.getChildren());
			}
		}
	}

	public boolean getExpanded(int position) {
		return mRows.get(position).isExpanded();
	}

	/** Expands a collapsed row or collapses an expanded one; returns whether it is expanded now. */
	public boolean ExpandOrCollapse(int position) {
		GroupListItem item = mRows.get(position);
		// The flag is toggled on the item and all rows are rebuilt, so the expanded children of a
		// collapsed parent stay expanded and reappear when it opens again.
		item.setExpanded(!item.isExpanded());
		refreshRows();
		notifyDataSetChanged();
		if (mExpandListener != null) {
			// Rows after position have already moved by the time the listener runs.
			mExpandListener.onItemExpandStateChange(position, item.isExpanded());
		}
		return item.isExpanded();
	}

	/** The checked channel rows of the whole tree, expanded or not. */
	public List<GroupListItem> getSeletedNodes() {
		List<GroupListItem> selected = new ArrayList<GroupListItem>();
		if (mRoot != null) {
			collectSelected(mRoot, selected);
		}
		return selected;
	}

	private void collectSelected(GroupListItem item, List<GroupListItem> selected) {
		for (GroupListItem child : item.getChildren()) {
			// isChannel also counts favorites channels, so checked rows in favorites folders are
			// collected too.
			if (child.isChannel() && child.isSelected()) {
				selected.add(child);
			}
			collectSelected(child, selected);
		}
	}

	@Override
	public int getCount() {
		return mRows.size();
	}

	@Override
	public GroupListItem getItem(int position) {
		return mRows.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id, so ids change whenever the rows are rebuilt.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(mContext).inflate(R.layout.group_list_item, parent, false);
		final GroupListItem item = mRows.get(position);
		bindRow(view, item, mMode.isSingleSelected());
		// A new listener is set on every bind so that it captures this row's item and position,
		// because recycled views are reused for other rows.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The list's first visible position, not the row's own position, is what gets
				// passed on to the pick listeners.
				int firstVisible = ((AbsListView) parent).getFirstVisiblePosition();
				if (!item.isChannel()) {
					ExpandOrCollapse(position);
				} else if (mMode.isSingleSelected()) {
					if (mSingleListener != null) {
						mSingleListener.onSingleSelectItemClick(item, firstVisible);
					}
				} else if (mMultipleListener != null) {
					// Passes the opposite of the current state as the requested one; the item is
					// not changed here, and the listener decides.
					mMultipleListener.onMultipleSelectItemClick(item, !item.isSelected(), firstVisible);
				}
			}
		});
		View zero = view.findViewById(R.id.item_zero_btn);
		// a device of several channels also shows them as one picture, split in the smallest square
		// (1, 4, 9 or 16) that holds them, from its first channel, where the screen takes it
		zero.setVisibility(mZeroChannelListener != null && item.getType() == GroupListItem.TYPE_DEVICE
				&& item.getChildren().size() > 1 ? View.VISIBLE : View.GONE);
		// The listener is set even on hidden buttons; it is reachable only when the button is
		// visible, which requires mZeroChannelListener to be non-null.
		zero.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: for 6 channels side goes 1, 2, 3 (4 < 6, then 9 ≥ 6), giving 9; for 20
				// channels side stops at 4, giving 16.
				int side = 1;
				while (side * side < item.getChildren().size() && side < 4) {
					side++;
				}
				mZeroChannelListener.onZeroChannelSelectClick(item, 0, side * side);
			}
		});
		return view;
	}

	/**
	 * Fills a row: indented name (+ or - before a row with children), grey when the channel or
	 * device is offline, the check box of a channel in multiple mode.
	 */
	static void bindRow(View view, GroupListItem item, boolean single) {
		TextView name = (TextView) view.findViewById(R.id.item_name);
		// The mark depends only on whether the row is a channel and whether it is expanded, not on
		// how many children it has.
		String mark = item.isChannel() ? "" : item.isExpanded() ? "- " : "+ ";
		name.setText(mark + item.getName());
		float density = view.getResources().getDisplayMetrics().density;
		// The indent is 16 dp times (level + 1): a top row at level 0 gets 16 dp and its children
		// 32 dp, so at density 2 a level-1 row is padded 64 px.
		name.setPadding((int) (density * 16 * (item.getLevel() + 1)), 0, 0, 0);
		// A channel's own state decides first; rows with neither info, such as groups and folders,
		// are drawn as online.
		boolean offline = item.getChannelInfo() != null ? item.getChannelInfo().getState() != 1
				: item.getDeviceInfo() != null && item.getDeviceInfo().getStatus() != 1;
		name.setTextColor(view.getResources().getColor(offline ? R.color.grouptree_offline : R.color.grouptree_online));
		CheckBox check = (CheckBox) view.findViewById(R.id.item_check);
		check.setVisibility(item.isChannel() && !single ? View.VISIBLE : View.GONE);
		// Set even when the box is hidden, so a recycled view never keeps another row's check.
		check.setChecked(item.isSelected());
	}
}
