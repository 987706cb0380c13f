/*
 * Callback for picking a zero-channel item, with its startIndex and separatenum values.
 */
package com.mm.dss.groupTree;

import com.mm.dss.groupTree.entity.GroupListItem;

interface IOnZeroChannelSelectClickListener {
	public void onZeroChannelSelectClick(GroupListItem item,int startIndex,int separatenum); 
}
