/*
 * Robolectric tests for three custom views, each built directly on a bare Activity. They cover
 * SwitchButton's image for each touch and enable state, PagerIndicator's scroll offset in dp units
 * at xhdpi, and jsWebView's two-way bridge, including how it escapes text sent into JavaScript.
 */
package com.mm.dss.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.mm.dss.gis.ui.SwitchButton;
import com.mm.dss.login.ui.PagerIndicator;
import com.mm.dss.mobile.R;
import com.mm.dss.webbase.jsUtil;
import com.mm.dss.webbase.jsWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
	/**
	 * JUnit makes a new instance per test, so each test gets its own activity.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	private static MotionEvent touch(int action) {
		// Down time and event time are equal and the point is (0, 0) with no meta state; position
		// plays no part in the checks.
		return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 0, 0, 0);
	}

	@Test
	public void switchButtonShowsEachStateImage() {
		AttributeSet attrs = Robolectric.buildAttributeSet()
				.addAttribute(R.attr.onBg, "@drawable/switch_on")
				.addAttribute(R.attr.onStayBg, "@drawable/switch_on_pressed")
				.addAttribute(R.attr.offBg, "@drawable/switch_off")
				.addAttribute(R.attr.offStayBg, "@drawable/switch_off_pressed")
				.addAttribute(R.attr.buttonState, "false")
				.addAttribute(R.attr.disableBg, "@drawable/switch_disabled").build();
		SwitchButton button = new SwitchButton(activity, attrs);
		List<Integer> clicks = new ArrayList<Integer>();
		button.setOnClickListener(v -> clicks.add(1));
		activity.setContentView(button);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.switch_off, shadowOf(button.getDrawable()).getCreatedFromResId());

		// The pressed image shows only while the finger is down. The up event restores the resting
		// image, and the click the listener counts comes from that up.
		button.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
		assertEquals(R.drawable.switch_off_pressed, shadowOf(button.getDrawable()).getCreatedFromResId());
		button.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.switch_off, shadowOf(button.getDrawable()).getCreatedFromResId());
		assertEquals(1, clicks.size());

		button.setButtonOn();
		button.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
		assertEquals(R.drawable.switch_on_pressed, shadowOf(button.getDrawable()).getCreatedFromResId());
		button.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
		Drawable on = button.getDrawable();
		assertEquals(R.drawable.switch_on, shadowOf(on).getCreatedFromResId());

		// Disabling shows the disabled image. The idle below runs any click still posted from the
		// earlier presses before the count is checked.
		button.setEnabled(false);
		assertEquals(R.drawable.switch_disabled, shadowOf(button.getDrawable()).getCreatedFromResId());
		button.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
		button.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, clicks.size());
		button.setEnabled(true);
		// Re-enabling brings back the very Drawable object shown before, not a newly loaded one.
		assertSame(on, button.getDrawable());
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void pagerIndicatorScrollsByTwentyDpUnits() {
		PagerIndicator indicator = new PagerIndicator(activity, null);
		// At xhdpi one dp is 2 px, so a 20 dp unit is 40 px. Position 1 plus offset 0.5 gives 1.5
		// × 40 = 60 px, applied as a negative scroll of the index child.
		indicator.ScrollChild(1, 0.5f);
		assertEquals(-60, indicator.findViewById(R.id.index).getScrollX());
	}

	@Test
	public void webViewBridgesBothWaysAndEscapes() {
		jsWebView webView = new jsWebView(activity, null);
		List<String> received = new ArrayList<String>();
		// The listener is fed as page script would feed it, through the object registered under
		// jsUtil's interface name; command and JSON arrive unchanged.
		webView.addJsListener((cmd, json) -> received.add(cmd + ":" + json));
		((jsUtil) shadowOf(webView).getJavascriptInterface(jsUtil.getInterfaceName())).sendToJava(7, "{\"a\":1}");
		assertEquals("7:{\"a\":1}", received.get(0));

		// The text holds it's, two backslashes and a newline. In the loaded URL the quote becomes
		// \', each backslash is doubled (two become four) and the newline becomes \n, all inside
		// single quotes.
		webView.sendToJs(3, "{\"a\":\"it's\\\\\n\"}");
		assertEquals("javascript:recvFromJava(3, '{\"a\":\"it\\'s\\\\\\\\\\n\"}')", shadowOf(webView).getLastLoadedUrl());
		// A null argument is written as the word null inside quotes.
		webView.callJsMethod("f", 1, null);
		assertTrue(shadowOf(webView).getLastLoadedUrl().endsWith("f(1, 'null')"));
	}
}
