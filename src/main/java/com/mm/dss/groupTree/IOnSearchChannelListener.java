/*
 * Callback for channels picked from search, either one at a time or several together.
 */
package com.mm.dss.groupTree;

import com.mm.dss.groupTree.entity.ChannelInfoExt;

import java.util.List;

public interface IOnSearchChannelListener {
	public void onSingleSelected(ChannelInfoExt channel);
	public void onMultipleSelected(List<ChannelInfoExt> channels);
}
