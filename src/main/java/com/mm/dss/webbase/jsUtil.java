/*
 * Bridges page script to Java: an instance is exposed under getInterfaceName, and sendToJava
 * forwards each call to the listener, or drops it when none exists.
 */
package com.mm.dss.webbase;

import android.webkit.JavascriptInterface;

public class jsUtil {
	private jsListener mListener = null;
	public jsUtil()
	{
		
	}
	public jsUtil(jsListener listener)
	{
		mListener = listener;
	}
	/**
	 * js调用java
	 * @param cmd 命令id
	 * @param strJson json字符串
	 */
	@JavascriptInterface
	public void sendToJava(int cmd, String strJson)
	{
		if (mListener != null)
		{
			mListener.onRecvFromJs(cmd, strJson);
		}
	}
	public static String getInterfaceName()
	{
		return "javaSender";
	}
}
