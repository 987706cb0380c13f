package com.mm.dss.webbase;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView with a two-way bridge: JavaScript reaches Java through jsUtil, and Java reaches
 * JavaScript through javascript: URLs.
 */
public class jsWebView extends WebView {

    public jsWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 注册js调用java的监听
     * 
     * @param listener 监听者
     */
    public void addJsListener(jsListener listener) {
        // Each call registers a new bridge under the same name. The page sees it only after its
        // next load.
        addJavascriptInterface(new jsUtil(listener), jsUtil.getInterfaceName());
    }
	
	/**
	 * 调用js函数
	 * @param cmd 命令id
	 * @param strJson json字符串
	 */
	public void sendToJs(int cmd,String strJson)
	{
		// The page must define a global recvFromJava(cmd, json).
		callJsMethod("recvFromJava", cmd, strJson);
	}

	/**
	 * 调用js函数
	 * @param strMethod Js方法名
	 * @param cmd 命令id
	 * @param strJson json字符串
	 */
	public void callJsMethod(String strMethod, int cmd, String strJson)
	{
		// 转义参数，使其在单引号字符串中保持原样
		String strEscaped = strJson == null ? null : strJson.replace("\\", "\\\\")
				.replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
		// Backslashes are doubled first, so the escapes added afterwards are not doubled again.
		// Example: cmd 3 with {"a":"it's"} becomes javascript:recvFromJava(3, '{"a":"it\'s"}'). A
		// null json is formatted as the text null.
		String strUrl = String.format("javascript:%s(%d, '%s')",
				strMethod, cmd, strEscaped);
		loadUrl(strUrl);
	}
}
