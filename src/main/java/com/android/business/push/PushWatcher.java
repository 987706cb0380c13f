/*
 * Callback handed a push message's context, intent and text.
 */
package com.android.business.push;

import android.content.Context;
import android.content.Intent;

public interface PushWatcher {
	void notify(Context context, Intent intent, String content);
}
