/*
 * Tests the group tree screen in multi-pick and choose_one modes against a tree read from a text
 * file named by the dpsdk.tree property. IDpsdkCore is driven directly to raise device status and
 * device change events. Every launch waits for the tree load task and idles the main looper, so
 * rows read straight after it reflect the finished tree. Rows are read by inflating each adapter
 * position and taking item_name. Taps find a row by exact text or by a name that ends a prefixed
 * row text such as "+ Favorites". The reset step clears the property, the tree and favorites
 * singletons, and the shared channel selection.
 */
package com.mm.dss.groupTree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dh.DpsdkCore.IDpsdkCore;
import com.mm.dss.application.DssApplication;
import com.mm.dss.favorites.data.FavoritesDataService;
import com.mm.dss.groupTree.entity.ChannelInfoExt;
import com.mm.dss.groupTree.task.GroupTreeGetTask;
import com.mm.dss.mobile.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LivePreviewGroupListActivityTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void reset() {
		System.clearProperty("dpsdk.tree");
		GroupTreeManager.clearInstance();
		GroupListManager.getInstance().getChannelList().clear();
		FavoritesDataService.clearInstance();
	}

	@Test
	public void treeLoadsExpandsFollowsStatusAndReloadsOnPull() throws Exception {
		// The stub tree is copied into a temporary file so the test can later append to the copy
		// and leave the stub untouched.
		File tree = treeFile(new String(Files.readAllBytes(Paths.get("stubs/dpsdk_tree.txt"))));
		Activity a = launch(false);
		assertEquals(View.GONE, a.findViewById(R.id.grouplist_waitting_pb).getVisibility());
		// Collapsed nodes carry a "+" marker and expanded ones a "-", as the next assertion shows.
		assertEquals("[+ Favorites, + North depot, + South depot, + Gate NVR]", rows(a, R.id.group_list).toString());
		// Expanding South depot and then Bus 31 lists the bus and its channel beneath the group.
		tap(a, R.id.group_list, "South depot", 0);
		tap(a, R.id.group_list, "Bus 31", 0);
		// the archive channel has no live right
		assertEquals("[+ Favorites, + North depot, - South depot, - Bus 31, Bus 31 cab, + Gate NVR]",
				rows(a, R.id.group_list).toString());
		// Collapsing South depot hides its whole subtree again, so later row checks start from the
		// collapsed list.
		tap(a, R.id.group_list, "South depot", 0);

		// Status 0 for device 1000001 sets its channel 1000001-1 to 0, while a channel of another
		// device, 1000003-1, keeps state 1.
		IDpsdkCore.raiseDeviceStatus(handle(), "1000001", 0);
		assertEquals(0, GroupTreeManager.getInstance().getChannelInfoByChannelId("1000001-1").getState());
		assertEquals(1, GroupTreeManager.getInstance().getChannelInfoByChannelId("1000003-1").getState());

		// The appended group appears only after a reload, which the pull gesture triggers.
		Files.write(tree.toPath(), "group|001003|East depot|001\n".getBytes(), StandardOpenOption.APPEND);
		View pull = a.findViewById(R.id.group_pull_down_list_view);
		// A press at y 10, a drag to y 300 and a release make the downward pull that starts the
		// reload; settle then waits for its task.
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 10, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 50, 300, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 300, 0));
		settle();
		assertEquals("[+ Favorites, + North depot, + South depot, + East depot, + Gate NVR]",
				rows(a, R.id.group_list).toString());
		// The state raised before the reload is still 0 after it.
		assertEquals(0, GroupTreeManager.getInstance().getChannelInfoByChannelId("1000001-1").getState());
	}

	@Test
	public void unreadableTreeFileShowsTheFailureToast() throws Exception {
		// A path that does not exist makes the load fail: the failure toast shows and the progress
		// bar still ends hidden.
		System.setProperty("dpsdk.tree", "no/such/tree.txt");
		Activity a = launch(false);
		assertEquals(a.getString(R.string.grouplist_getgroup_fail), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, a.findViewById(R.id.grouplist_waitting_pb).getVisibility());
	}

	@Test
	public void playNeedsOneTo32CheckedChannels() throws Exception {
		// One root group, one device and 33 channels, 9-0 to 9-32, which is one more than play
		// accepts.
		StringBuilder lines = new StringBuilder("group|1|Root|\ndevice|9|Big|1|1\n");
		for (int i = 0; i < 33; i++) {
			lines.append("channel|9-" + i + "|Cam " + i + "|9|1|1||\n");
		}
		treeFile(lines.toString());
		Activity a = launch(false);
		// With nothing checked, play only shows a toast.
		a.findViewById(R.id.play_btn).performClick();
		assertEquals(a.getString(R.string.select_channel_tv), ShadowToast.getTextOfLatestToast());
		tap(a, R.id.group_list, "Big", 0);
		for (int i = 0; i < 33; i++) {
			tap(a, R.id.group_list, "Cam " + i, 0);
		}
		// Tapping a channel row checks it, so the counter reaches 33.
		assertEquals("33", ((TextView) a.findViewById(R.id.selected_channels_num_tv)).getText().toString());
		a.findViewById(R.id.play_btn).performClick();
		// 33 is over the limit, so play shows a toast and the screen stays open.
		assertEquals(a.getString(R.string.select_channel_limit_tv), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		// Tapping Cam 7 again unchecks it, leaving 32, the most play accepts. Play then returns
		// RESULT_OK with both flags set and stores the 32 channels in GroupListManager.
		tap(a, R.id.group_list, "Cam 7", 0);
		a.findViewById(R.id.play_btn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("from_grouplist", false));
		assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("need_play", false));
		assertEquals(32, GroupListManager.getInstance().getChannelList().size());
	}

	@Test
	public void singlePickReturnsTheChannelUnlessAlreadyOpen() throws Exception {
		// choose_one hides the real_play bar, and a channel tap returns at once with result code 1
		// and the channel as selected_channel.
		Activity a = launch(true);
		assertEquals(View.GONE, a.findViewById(R.id.real_play_rlt).getVisibility());
		tap(a, R.id.group_list, "North depot", 0);
		tap(a, R.id.group_list, "Bus 12", 0);
		tap(a, R.id.group_list, "Bus 12 front", 0);
		assertEquals(1, shadowOf(a).getResultCode());
		assertEquals("1000001-0", ((ChannelInfoExt) shadowOf(a).getResultIntent()
				.getSerializableExtra("selected_channel")).getSzId());
		assertTrue(a.isFinishing());

		// Nothing is reset between the two launches, so picking the same channel again meets the
		// already-open dialog instead of returning.
		Activity b = launch(true);
		tap(b, R.id.group_list, "North depot", 0);
		tap(b, R.id.group_list, "Bus 12", 0);
		tap(b, R.id.group_list, "Bus 12 front", 0);
		assertAlreadyOpen(b);
	}

	@Test
	public void zeroChannelPickReturnsResult2() throws Exception {
		Activity a = launch(false);
		// The device row's zero button returns code 2 with the device's zero-channel extras and
		// leaves the single entry 1000003_0 in the selection.
		tap(a, R.id.group_list, "Gate NVR", R.id.item_zero_btn);
		assertEquals(2, shadowOf(a).getResultCode());
		Intent result = shadowOf(a).getResultIntent();
		assertEquals("1000003", result.getStringExtra("zero_channel_id"));
		assertEquals("Gate NVR", result.getStringExtra("zero_channel_name"));
		assertEquals(0, result.getIntExtra("zero_channel_start_index", -1));
		assertEquals(4, result.getIntExtra("zero_channel_separatenum", -1));
		assertEquals(2, result.getIntExtra("zero_channel_device_type", -1));
		assertEquals(1, GroupListManager.getInstance().getChannelList().size());
		assertEquals("1000003_0", GroupListManager.getInstance().getChannelList().get(0).getSzId());

		// With that entry in place, a choose_one pick of the same zero channel meets the
		// already-open dialog.
		Activity b = launch(true);
		tap(b, R.id.group_list, "Gate NVR", R.id.item_zero_btn);
		assertAlreadyOpen(b);
	}

	@Test
	public void searchFindsTheScreensRightAndPicksOneOrChecksSeveral() throws Exception {
		// The playback screen finds Bus 31 archive where the live screen finds Bus 31 cab, so
		// search only lists channels with the right that screen needs.
		Activity p = Robolectric.buildActivity(PlayBackGroupListActivity.class).setup().get();
		settle();
		search(p, "bus 31");
		assertEquals("[Bus 31 archive]", rows(p, R.id.search_list).toString());

		Activity a = launch(true);
		// Matching ignores case: "bus 31" finds Bus 31 cab, and "REAR" finds Bus 12 rear.
		search(a, "bus 31");
		assertEquals("[Bus 31 cab]", rows(a, R.id.search_list).toString());
		((EditText) a.findViewById(R.id.search_key_et)).setText("REAR");
		assertEquals("[Bus 12 rear]", rows(a, R.id.search_list).toString());
		// In choose_one mode a tap on a search row returns just as a tree tap does.
		tap(a, R.id.search_list, "Bus 12 rear", 0);
		assertEquals(1, shadowOf(a).getResultCode());
		assertEquals("1000001-1", ((ChannelInfoExt) shadowOf(a).getResultIntent()
				.getSerializableExtra("selected_channel")).getSzId());

		Activity b = launch(false);
		search(b, "gate");
		// In multi-pick mode the taps check rows. Confirm removes the search list from the layout
		// and the counter shows the two checked channels.
		tap(b, R.id.search_list, "Gate east", 0);
		tap(b, R.id.search_list, "Gate west", 0);
		b.findViewById(R.id.search_confirm_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(b.findViewById(R.id.search_list));
		assertEquals("2", ((TextView) b.findViewById(R.id.selected_channels_num_tv)).getText().toString());
	}

	@Test
	public void deviceChangeReloadsUnlessTypes2Or3NameAnUnknownDevice() throws Exception {
		// After launch the tree is loaded and no task is running.
		launch(false);
		GroupTreeManager manager = GroupTreeManager.getInstance();
		// Types 2 and 3 for device 404, which is not in the tree, start no task and keep the
		// loaded root. Type 2 for a known device does start one.
		IDpsdkCore.raiseDeviceChange(handle(), 2, "404", "001", "001");
		IDpsdkCore.raiseDeviceChange(handle(), 3, "404", "001", "001");
		assertNull(manager.getTask());
		assertNotNull(manager.getRootNode());
		IDpsdkCore.raiseDeviceChange(handle(), 2, "1000002", "001002", "001002");
		assertNotNull(manager.getTask());
		settle();
		// Type 1 starts a reload even for the unknown device.
		IDpsdkCore.raiseDeviceChange(handle(), 1, "404", "001", "001");
		assertNotNull(manager.getTask());
		settle();
	}

	/**
	 * The file lives in the rule's temporary folder, which is removed after the test. The property
	 * makes every later launch in the test load from this file.
	 */
	private File treeFile(String text) throws Exception {
		File file = tmp.newFile();
		Files.write(file.toPath(), text.getBytes());
		System.setProperty("dpsdk.tree", file.getPath());
		return file;
	}

	/**
	 * The event raisers take the same handle value the application keeps in getReValue().
	 */
	private static int handle() {
		return DssApplication.get().getReValue().nReturnValue;
	}

	private static Activity launch(boolean chooseOne) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LivePreviewGroupListActivity.class)
				.putExtra("choose_one", chooseOne);
		Activity a = Robolectric.buildActivity(LivePreviewGroupListActivity.class, intent).setup().get();
		settle();
		return a;
	}

	/**
	 * getTask is null when no load is running. get() blocks until a running load ends and rethrows
	 * its failure; idling then runs what the load posted to the main thread.
	 */
	private static void settle() throws Exception {
		GroupTreeGetTask task = GroupTreeManager.getInstance().getTask();
		if (task != null) {
			task.get();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void search(Activity a, String key) {
		// A touch down on search_et, not a click, opens the search view. Idling lets search_key_et
		// and search_list appear before the key is typed.
		a.findViewById(R.id.search_et).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) a.findViewById(R.id.search_key_et)).setText(key);
	}

	private static List<String> rows(Activity a, int listId) {
		ListView list = (ListView) a.findViewById(listId);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is inflated without a convert view, so the text comes from the adapter's
			// current data, not from what is on screen.
			View row = list.getAdapter().getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.item_name)).getText().toString());
		}
		return rows;
	}

	/** Taps the row (or its view viewId) whose name ends with name. */
	private static void tap(Activity a, int listId, String name, int viewId) {
		ListView list = (ListView) a.findViewById(listId);
		// An exact match is tried first. Otherwise the loop stops at the first row ending in a
		// space plus the name; for example, "North depot" misses exactly but matches "+ North
		// depot" at index 1.
		int i = rows(a, listId).indexOf(name);
		for (int j = 0; i < 0 && j < list.getAdapter().getCount(); j++) {
			i = rows(a, listId).get(j).endsWith(" " + name) ? j : -1;
		}
		View row = list.getAdapter().getView(i, null, list);
		// A nonzero viewId clicks that child, such as the zero button. Lists with an item click
		// listener get performItemClick, and others rely on the row's own click handler.
		if (viewId != 0) {
			row.findViewById(viewId).performClick();
		} else if (list.getOnItemClickListener() != null) {
			list.performItemClick(row, i, i);
		} else {
			row.performClick();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void assertAlreadyOpen(Activity a) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The message shows the pick was refused, and the activity must stay open.
		assertEquals(a.getString(R.string.select_channel_already_open), shadowOf(dialog).getMessage().toString());
		assertFalse(a.isFinishing());
	}
}
