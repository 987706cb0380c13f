/*
 * Wraps an int of mode bits and answers one question from it: whether a tap picks a single
 * channel.
 */
package com.mm.dss.groupTree;

/**
 * How a channel list adapter behaves, as bits. Bit 1: several channels are checked, else a tap
 * picks one. The screens use 6 and 7 for search, 22 and 23 for the tree; no other bit is read.
 */
public class AdapterMode {
	public static final int MULTIPLE = 1;

	private final int mode;

	public AdapterMode(int mode) {
		this.mode = mode;
	}

	/**
	 * True when bit 1 is clear, so 22 and 6 give single pick while 23 and 7 give multiple.
	 */
	public boolean isSingleSelected() {
		return (mode & MULTIPLE) == 0;
	}
}
