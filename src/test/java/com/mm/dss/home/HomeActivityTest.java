/*
 * Checks the home screen's start state and its left menu through the mLeftMenu field. The menu
 * starts visible beside the message list, and the title's left button toggles it between VISIBLE
 * and GONE. A menu entry found by its tag switches the home_content fragment and marks itself
 * selected.
 */
package com.mm.dss.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.mm.dss.message.MessageListFragment;
import com.mm.dss.mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	@Test
	public void startsWithMenuAndMessageListAndTitleButtonTogglesMenu() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		assertEquals(View.VISIBLE, home.mLeftMenu.getVisibility());
		View title = home.findViewById(R.id.message_title);
		assertEquals("Messages", ((TextView) title.findViewById(R.id.title_text)).getText().toString());

		title.findViewById(R.id.title_left).performClick();
		// Idling runs any work the click posted before visibility is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, home.mLeftMenu.getVisibility());
		title.findViewById(R.id.title_left).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, home.mLeftMenu.getVisibility());
	}

	@Test
	public void menuEntrySwitchesContentAndIsMarked() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Deselecting first makes the isSelected check below depend on the click alone.
		home.mLeftMenu.setSelected(false, HomeActivity.CONTENT_MESSAGE);
		View entry = home.mLeftMenu.findViewWithTag("8");
		entry.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Fragment transactions committed by the click run only once executed, so the lookup below
		// sees the new content.
		home.getSupportFragmentManager().executePendingTransactions();
		assertTrue(entry.isSelected());
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.home_content) instanceof MessageListFragment);
	}
}
