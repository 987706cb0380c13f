/*
 * Builds the in-memory tree of organisations, devices and channels, and turns it into a
 * GroupListItem tree for display. add links parent and child both ways, so any node reached from
 * the root can walk back up through getParent. generateGroupListItemAndFilter recurses depth
 * first, and subclasses change the item type through getType.
 */
package com.mm.dss.groupTree.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the org/device/channel tree read from the platform: an organisation here, a device or
 * a channel in the subclasses.
 */
public class GroupTreeNode {
	private String id;
	private String name;
	/**
	 * null for the root and for any node never passed to add.
	 */
	private GroupTreeNode parent;
	/**
	 * getChildren hands out this list itself, so changes made through it change the tree; add is
	 * the only path that also sets the child's parent.
	 */
	private List<GroupTreeNode> children = new ArrayList<GroupTreeNode>();

	public GroupTreeNode(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public GroupTreeNode getParent() {
		return parent;
	}

	public List<GroupTreeNode> getChildren() {
		return children;
	}

	public void add(GroupTreeNode child) {
		// Set before the child is listed, so a listed child never has a stale parent.
		child.parent = this;
		children.add(child);
	}

	/** The GroupListItem type of this node. */
	protected int getType() {
		// Subclasses override this; a plain group node always yields TYPE_GROUP.
		return GroupListItem.TYPE_GROUP;
	}

	/**
	 * The list item of this subtree, keeping only the channels whose right bits share a bit with
	 * right (1 live preview); null for a channel filtered out.
	 */
	public GroupListItem generateGroupListItemAndFilter(long right) {
		// A group always yields an item, even when every child below it is dropped; only a child
		// that answers null is left out.
		GroupListItem item = new GroupListItem(getType(), id, name);
		for (GroupTreeNode child : children) {
			GroupListItem childItem = child.generateGroupListItemAndFilter(right);
			if (childItem != null) {
				// The item link is made both ways, mirroring add on the node tree.
				childItem.setParent(item);
				item.add(childItem);
			}
		}
		return item;
	}
}
