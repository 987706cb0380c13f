/*
 * One shared set of PushWatcher callbacks. The copy-on-write set keeps each watcher once and lets
 * others iterate over it while watchers are added.
 */
package com.android.business.push;

import java.util.concurrent.CopyOnWriteArraySet;

/** Keeps the watchers of push messages. */
public class PushModuleProxy {
	private static final PushModuleProxy instance = new PushModuleProxy();
	private final CopyOnWriteArraySet<PushWatcher> watchers = new CopyOnWriteArraySet<PushWatcher>();

	public static PushModuleProxy getInstance() {
		return instance;
	}

	/** @return false when the watcher was already there */
	public boolean addWatcher(PushWatcher watcher) {
		return watchers.add(watcher);
	}
}
