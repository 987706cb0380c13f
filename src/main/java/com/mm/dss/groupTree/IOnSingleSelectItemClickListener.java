/*
 * Callback for a single-select list item tap, with the first visible list position.
 */
package com.mm.dss.groupTree;

import com.mm.dss.groupTree.entity.GroupListItem;

interface IOnSingleSelectItemClickListener {
	public void onSingleSelectItemClick(GroupListItem item,int firstVisiblePostion);
}
