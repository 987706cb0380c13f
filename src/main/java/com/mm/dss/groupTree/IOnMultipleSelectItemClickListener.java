/*
 * Package-private callback for a multi-select item click, with selection flag and position.
 */
package com.mm.dss.groupTree;

import com.mm.dss.groupTree.entity.GroupListItem;

interface IOnMultipleSelectItemClickListener {
    public void onMultipleSelectItemClick(GroupListItem node, boolean isSelected, int position);
}
