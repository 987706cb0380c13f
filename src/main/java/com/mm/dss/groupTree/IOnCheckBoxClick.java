/*
 * Callback for a check-box change on a group list item, with its position.
 */
package com.mm.dss.groupTree;

import com.mm.dss.groupTree.entity.GroupListItem;

public interface IOnCheckBoxClick {
    public void onCheckBoxClick(GroupListItem node,boolean isCheck,int position);
}
