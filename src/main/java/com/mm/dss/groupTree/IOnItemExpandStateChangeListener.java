package com.mm.dss.groupTree;

/**
 * The fragment uses these events to restore its scroll position.
 */
public interface IOnItemExpandStateChangeListener {
	/**
	 * called when a group item's expand state change.
	 * @param position The position of view in the list
	 * @param isExpand True for expanded, false for fold.
	 */
    public void onItemExpandStateChange(int position, boolean isExpand);
}
