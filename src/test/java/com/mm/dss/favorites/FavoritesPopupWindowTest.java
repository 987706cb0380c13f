/*
 * Drives the favorites popup over a real group-list activity. Picking the popup's only folder adds
 * channel 1000001-0, and the store answers asynchronously through the listener; each callback
 * becomes a string on a blocking queue that the test polls with a timeout. The same channel is
 * then added again, and the folder is filled to 32 channels, which provokes the two refusal codes.
 * Finally the popup's own buttons are checked for create, cancel and background dismiss. Before
 * each run the tree property and both singletons are cleared, so no tree file, cached tree or
 * store carries over.
 */
package com.mm.dss.favorites;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.dss.favorites.data.FavoritesDataService;
import com.mm.dss.groupTree.GroupTreeManager;
import com.mm.dss.groupTree.LivePreviewGroupListActivity;
import com.mm.dss.groupTree.task.GroupTreeGetTask;
import com.mm.dss.mobile.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FavoritesPopupWindowTest {
	/**
	 * Thread-safe and unbounded, so callbacks may arrive on any thread; a timed poll returns null
	 * instead of hanging when a callback never comes.
	 */
	private final BlockingQueue<String> events = new LinkedBlockingQueue<String>();
	private final FavoritesPopupWindow.onFavoritesPopupWindowListener listener = new FavoritesPopupWindow.onFavoritesPopupWindowListener() {
		public void onAddChannelSuccess(String channelId) {
			events.add("added " + channelId);
		}

		public void onAddChannelFailed(String channelId, int error) {
			events.add("failed " + channelId + " " + error);
		}

		public void onAddFolder() {
			events.add("add folder");
		}
	};

	@Before
	public void reset() {
		System.clearProperty("dpsdk.tree");
		GroupTreeManager.clearInstance();
		FavoritesDataService.clearInstance();
	}

	@Test
	public void popupAddsAChannelToAFolderAndReportsAFullOne() throws Exception {
		Activity a = Robolectric.buildActivity(LivePreviewGroupListActivity.class).setup().get();
		// The activity may start a tree load in the background; get() blocks until it ends, and a
		// null task means nothing is loading.
		GroupTreeGetTask task = GroupTreeManager.getInstance().getTask();
		if (task != null) {
			task.get();
		}
		shadowOf(Looper.getMainLooper()).idle();
		FavoritesPopupWindow popup = show(a);
		ListView folders = (ListView) popup.getContentView().findViewById(R.id.folder_list);
		// A fresh store holds a single folder, so the popup lists exactly one row.
		assertEquals(1, folders.getAdapter().getCount());
		View row = folders.getAdapter().getView(0, null, folders);
		// The row passed in is freshly inflated rather than attached to the list, but position 0
		// is what selects the folder.
		folders.performItemClick(row, 0, 0);
		assertEquals("added 1000001-0", events.poll(10, TimeUnit.SECONDS));
		// the tree starts with the favorites folders
		Activity b = Robolectric.buildActivity(LivePreviewGroupListActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView tree = (ListView) b.findViewById(R.id.group_list);
		tree.getAdapter().getView(0, null, tree).performClick();
		tree.getAdapter().getView(1, null, tree).performClick();
		View channel = tree.getAdapter().getView(2, null, tree).findViewById(R.id.item_name);
		assertEquals("Bus 12 front", ((TextView) channel).getText().toString());
		// a channel already in the folder is refused by the store
		folders.performItemClick(row, 0, 0);
		assertEquals("failed 1000001-0 0", events.poll(10, TimeUnit.SECONDS));

		FavoritesDataService.FavoritesDataClient client = FavoritesDataService.getInstance().createFavoritesDataClient();
		String folder = (String) folders.getAdapter().getItem(0);
		// Starts at i = 1 because the folder already holds 1000001-0; after 31 more adds it holds
		// 32. Each add completes off this thread, so the inner loop checks the size every 50 ms,
		// at most 100 times (5 s), until the size exceeds i.
		for (int i = 1; i < 32; i++) {
			client.addChannel(folder, "other" + i, "Other", "Bus");
			for (int wait = 0; client.getFolder(folder).getChannels().size() <= i && wait < 100; wait++) {
				Thread.sleep(50);
			}
		}
		// With 32 channels the folder is full; that refusal carries error 1, where the duplicate
		// refusal above carried 0.
		folders.performItemClick(row, 0, 0);
		assertEquals("failed 1000001-0 1", events.poll(10, TimeUnit.SECONDS));

		popup.getContentView().findViewById(R.id.create_folder).performClick();
		// The create-folder callback arrives synchronously, so an untimed poll is enough, and the
		// popup stays open afterwards.
		assertEquals("add folder", events.poll());
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.cancel).performClick();
		assertFalse(popup.isShowing());
		// A dismissed popup is not reused; a new one is shown to check that tapping the backgroud
		// view also dismisses it.
		popup = show(a);
		popup.getContentView().findViewById(R.id.backgroud).performClick();
		assertFalse(popup.isShowing());
	}

	private FavoritesPopupWindow show(Activity a) {
		FavoritesPopupWindow popup = FavoritesPopupWindow.newInstance(a, "1000001-0", listener);
		popup.showAtLocation(a.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		return popup;
	}
}
