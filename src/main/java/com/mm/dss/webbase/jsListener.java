package com.mm.dss.webbase;

/**
 * Implemented by the receiver of JavaScript calls. cmd and json arrive exactly as the page passed
 * them.
 */
public interface jsListener {
    	/**
	 * js调用java
	 * @param cmd 命令id
	 * @param json json字符串
	 * @return void 
	 */
    public void onRecvFromJs(int cmd, String json);
}
