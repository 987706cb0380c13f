/*
 * Keeps a single background worker that repeatedly binds P2P ports for a list of device codes
 * through P2PClient and records which codes succeeded. init sets the server settings and clears
 * all state. updateDevList replaces the code list and drops map entries for codes no longer
 * listed. startBind runs rounds that initialise the client if needed, bind every listed code and
 * sleep. stopBind ends the loop, after which the worker calls uninit.
 */
package com.example.dhcommonlib.p2pClient;

import com.example.dhcommonlib.log.LogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BindP2PThread {

	/**
	 * 1000*60*2 = 120000 ms, so a new binding round starts two minutes after the previous one
	 * ends.
	 */
	private long delay = 1000*60*2 ;
	private P2PClient mP2PClient = new P2PClient();
	/**
	 * Holds the codes whose last bind returned a positive port; getPort only uses it to decide
	 * whether a code has been bound.
	 */
	private Map<String,Integer> mPortMap = new HashMap<String, Integer>();
	/**
	 * Zero-length arrays used only as monitors; the list and the map each have their own lock and
	 * no method holds both at once.
	 */
	private byte[] mMapLock = new byte[0];
	private List<String> mDevList = new ArrayList<String>();
	private byte[] mListLock = new byte[0];
	private volatile boolean mRunThread = true;
	private Thread mThread;
	private String  mP2pIp = null;
	private int     mP2pPort = 0;
	private String  mCivilSite  = "defult";
	/**
	 * Written by the worker thread; reset after uninit so the next worker initialises the client
	 * again.
	 */
	private boolean mInit = false;
	private static class Instance {
		static BindP2PThread instance = new BindP2PThread();
	}
	private BindP2PThread() {
	}

	public static BindP2PThread getInstance(){
		return Instance.instance;
	}
	/**
	 * The worker reads these fields only while mInit is false, so new settings take effect the
	 * next time the client is initialised.
	 */
	public void init(String p2pIp,int p2pPort, String civilSite) {
		mP2pIp = p2pIp;
		mP2pPort = p2pPort;
		mCivilSite = civilSite;
		synchronized (mListLock) {
			mDevList.clear();
		}
		synchronized (mMapLock) {
			mPortMap.clear();
		}
		mP2PClient.deleteAllPort();
	}
	/**
	 * Returns -1 for unbound codes; otherwise the port comes from the client, not from the stored
	 * map value.
	 */
	public int getPort(String devCode) {
		synchronized (mMapLock) {
			if(mPortMap.containsKey(devCode)) {
				return mP2PClient.getBindedPort(devCode);
			}
		}
		return -1;
	}
	/**
	 * The list must not be null, because contains is called on it for every map entry.
	 */
	public void updateDevList(List<String> list) {		
		synchronized (mMapLock) {
			Iterator<Map.Entry<String, Integer>> iterator = mPortMap.entrySet().iterator();
			while(iterator.hasNext()) {
				Map.Entry<String, Integer> entry = iterator.next();
				if(!list.contains(entry.getKey())) {
					iterator.remove();
				}
			}
		}
		synchronized (mListLock) {
			mDevList.clear();
			mDevList.addAll(list);
		}
	}
	public void startBind() {
		try {
			// a stopped worker ends before the next one starts
			if (mThread != null && !mRunThread) mThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		mRunThread = true;
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				while(mRunThread) {
					if(!mInit) {
						// 初始化环境
						LogHelper.d("BindP2PServiceThread", "p2pclient init start");
						mInit = mP2PClient.init(mP2pIp,mP2pPort,mCivilSite);
					}
					// Copying under the lock lets the slow bind calls run without blocking
					// updateDevList.
					List<String> list = new ArrayList<String>();
					synchronized (mListLock) {
						if(mDevList != null) {
							list.addAll(mDevList);
						}
					}
					for(String devCode:list) {		
						if(!mRunThread) break;			
						int port = mP2PClient.bind(devCode);
						// A failed bind leaves any earlier entry for the code in place.
						if(port > 0) {
							synchronized (mMapLock) {
								mPortMap.put(devCode, port);
							}
						}
					}
					try {
						// stopBind's interrupt ends this sleep early, and the loop then sees the
						// cleared flag.
						Thread.sleep(delay);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				//登出P2P
				mP2PClient.uninit();
				mInit = false;

			}
		});
		thread.setName("BindP2PService-thread");
		mThread = thread;
		thread.start();
	}
	public void stopBind() {
		mRunThread = false;
		if (mThread != null) mThread.interrupt();
	}
	/**
	 * Clears bindings but not the device list, so the next round binds the same codes again.
	 */
	public void deleteAllPort() {
		synchronized (mMapLock) {
			mPortMap.clear();
		}
		mP2PClient.deleteAllPort();
	}
}
