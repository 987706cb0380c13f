/*
 * Robolectric tests for the playback screens. Each test builds a GisPlayBackActivity,
 * FilePlayBackActivity or HomeActivity from an intent or a menu tap, then idles the main looper so
 * posted work finishes. It then checks the state line, the time-slice list, toasts and the player.
 * AsyncTasks run inline, so a record query has ended by the time a launch returns. The status
 * helper raises a connection status through IDpsdkCore for the application's current return value.
 * The tests read 2 as a disconnect that idles the player and 1 as a reconnect that replays the
 * last request; a status raised before a launch still governs that launch's query.
 */
package com.mm.dss.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dh.DpsdkCore.IDpsdkCore;
import com.mm.dss.application.DssApplication;
import com.mm.dss.entity.DssPlayBackVo;
import com.mm.dss.entity.FilePlayBackVo;
import com.mm.dss.groupTree.GroupTreeManager;
import com.mm.dss.groupTree.PlayBackGroupListActivity;
import com.mm.dss.groupTree.entity.GroupListItem;
import com.mm.dss.home.HomeActivity;
import com.mm.dss.message.MessageListFragment;
import com.mm.dss.mobile.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class PlayBackTest {
	/**
	 * Gives each test a fresh directory that JUnit deletes afterwards; only the local-file test
	 * writes into it.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void setUp() {
		// Makes every AsyncTask run its background work on the calling thread, so the query
		// started during a launch is done before launch idles the looper; without it the asserts
		// that follow a launch would see no result yet.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** A request for camera's recordings of 1 May 2024 from the platform, main stream. */
	private static DssPlayBackVo vo(String camera) {
		// GregorianCalendar months count from zero, so 4 is May; record source 3 and stream type 1
		// reappear verbatim in the state line the tests compare.
		DssPlayBackVo vo = new DssPlayBackVo();
		vo.setCameraId(camera);
		vo.setDate(new GregorianCalendar(2024, 4, 2));
		vo.setRecordSource(3);
		vo.setStreamType(1);
		return vo;
	}

	/**
	 * The request goes under key vo, setup() takes the activity through create, start and resume,
	 * and the idle runs anything posted meanwhile, such as the query result, before the caller
	 * asserts.
	 */
	private static <T extends FragmentActivity> T launch(Class<T> type, String key, java.io.Serializable vo) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra(key, vo);
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static String text(FragmentActivity activity, int id) {
		// The id must name a TextView in the activity's current layout, or the cast fails.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void status(int status) {
		// After raising the status the looper is idled, so the main-thread reaction is visible to
		// the very next assert.
		IDpsdkCore.raiseStatus(DssApplication.get().getReValue().nReturnValue, status);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void remotePlaybackQueriesPlaysAndReplaysOnReconnect() {
		GisPlayBackActivity activity = launch(GisPlayBackActivity.class, "vo", vo("1000001$1$0$0"));
		// The state line is built from the request as camera id, record source and stream type;
		// the two slices are joined by a newline.
		assertEquals("record 1000001$1$0$0 source 3 stream 1", text(activity, R.id.playback_state));
		assertEquals("2024-05-01 08:00:00 - 09:30:00\n2024-05-01 14:00:00 - 15:00:00",
				text(activity, R.id.playback_time_slices));
		assertEquals(View.GONE, activity.findViewById(R.id.playback_close).getVisibility());

		// After the disconnect the player is idle and the line shows the disconnected string;
		// status 1 restores the exact earlier line, which shows the same request was replayed.
		status(2);
		assertTrue(activity.mFragment.mPlayer.isIdle());
		assertEquals(activity.getString(R.string.playback_disconnected), text(activity, R.id.playback_state));
		status(1);
		assertEquals("record 1000001$1$0$0 source 3 stream 1", text(activity, R.id.playback_state));
	}

	@Test
	public void queryResultCodesShowTheirToasts() {
		// Each result code has its own toast: this camera id gives the no-recordings toast, an
		// empty id the failure toast.
		launch(GisPlayBackActivity.class, "vo", vo("1000009$1$0$0"));
		assertEquals("No recordings on that day", ShadowToast.getTextOfLatestToast());
		launch(GisPlayBackActivity.class, "vo", vo(""));
		assertEquals("Record query failed", ShadowToast.getTextOfLatestToast());
		// The disconnect raised here still holds for the next launch, so its query ends in the
		// timeout toast and the player never leaves idle.
		status(2);
		GisPlayBackActivity activity = launch(GisPlayBackActivity.class, "vo", vo("1000001$1$0$0"));
		assertEquals("Record query timed out", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.mFragment.mPlayer.isIdle());
	}

	@Test
	public void homePlaybackContent() {
		// Menu tag 2 opens the remote playback fragment in home_content; title_left then only
		// hides the menu.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.mLeftMenu.findViewWithTag("2").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.home_content) instanceof RemotePlayBackFragment);
		home.findViewById(R.id.title_left).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, home.mLeftMenu.getVisibility());

		// A fragment given a request under key mm, with an empty Record_List_t, makes title_left
		// go back to the message list, unlike the menu-opened fragment above.
		DssPlayBackVo vo = vo("1000001$1$0$0");
		vo.setRecordInfo(new com.dh.DpsdkCore.Record_List_t());
		RemotePlayBackFragment fragment = new RemotePlayBackFragment();
		android.os.Bundle args = new android.os.Bundle();
		args.putSerializable("mm", vo);
		fragment.setArguments(args);
		home.getSupportFragmentManager().beginTransaction().replace(R.id.home_content, fragment).commit();
		shadowOf(Looper.getMainLooper()).idle();
		home.findViewById(R.id.title_left).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.home_content) instanceof MessageListFragment);
	}

	@Test
	public void homePlaybackPicksChannelAndDayKeepsItAcrossMenuSwitchesAndReplays() {
		// Clearing the tree property and the cached GroupTreeManager makes the channel tree build
		// afresh, so state from earlier tests cannot change the rows asserted below.
		System.clearProperty("dpsdk.tree");
		GroupTreeManager.clearInstance();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.mLeftMenu.findViewWithTag("2").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Tapping the state line starts the channel picker for a result; Robolectric only records
		// that intent, so the test builds PlayBackGroupListActivity from it and later hands the
		// result back with receiveResult.
		home.findViewById(R.id.playback_state).performClick();
		Intent started = shadowOf(home).getNextStartedActivityForResult().intent;
		PlayBackGroupListActivity list = Robolectric.buildActivity(PlayBackGroupListActivity.class, started).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView rows = (ListView) list.findViewById(R.id.group_list);
		tap(rows, "South depot");
		tap(rows, "Bus 31");
		// Bus 31 cab has only the live right
		assertEquals("[North depot, South depot, Bus 31, Bus 31 archive, Gate NVR]", names(rows).toString());
		// Tapping a channel with recordings opens the date popup; the picker's month is
		// zero-based, so 4 matches the 05 in the slice asserted below.
		tap(rows, "Bus 31 archive");
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((DatePicker) popup.getContentView().findViewById(R.id.picker_date)).updateDate(2024, 4, 1);
		popup.getContentView().findViewById(R.id.picker_ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(list.isFinishing());
		shadowOf(home).receiveResult(started, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		// This channel's id has the dash form, not the $-separated form used in the other tests.
		String playing = "record 1000002-1 source 3 stream 1";
		assertEquals(playing, text(home, R.id.playback_state));
		assertEquals("2024-05-01 09:00:00 - 10:00:00", text(home, R.id.playback_time_slices));

		// Switching to menu tag 8 and back must leave the same state line, so home keeps its
		// playback choice across fragment switches; the status pair after it checks that the
		// replay holds for this channel too.
		home.mLeftMenu.findViewWithTag("8").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		home.mLeftMenu.findViewWithTag("2").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(playing, text(home, R.id.playback_state));
		status(2);
		assertEquals(home.getString(R.string.playback_disconnected), text(home, R.id.playback_state));
		status(1);
		assertEquals(playing, text(home, R.id.playback_state));
	}

	/**
	 * Reads the item names straight from the adapter in row order, which is the order of the
	 * expanded tree.
	 */
	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((GroupListItem) list.getAdapter().getItem(i)).getName());
		}
		return names;
	}

	private static void tap(ListView list, String name) {
		// indexOf takes the first row with that name, so the name must be unique among visible
		// rows. getView builds a new row with no recycled view and clicks it, which fires the
		// row's own listener, not the ListView item-click path.
		int i = names(list).indexOf(name);
		list.getAdapter().getView(i, null, list).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void localFilePlaysAndShowsItsTimeSlice() throws Exception {
		File file = folder.newFile("a.dav");
		// The file is a text header, DSSFILE followed by begin and end times, which become the
		// single slice checked below.
		Files.write(file.toPath(), "DSSFILE\nbegin=2024-05-01 10:00:00\nend=2024-05-01 10:30:00\n".getBytes());
		FilePlayBackVo vo = new FilePlayBackVo();
		vo.setFilePath(file.getPath());
		FilePlayBackActivity activity = launch(FilePlayBackActivity.class, "vo", vo);
		// Just after launch the state is still idle; playback begins only once the looper has run
		// through 500 ms of posted delays.
		assertEquals(activity.getString(R.string.playback_idle), text(activity, R.id.playback_state));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals("file " + file.getPath(), text(activity, R.id.playback_state));
		assertEquals("2024-05-01 10:00:00 - 10:30:00", text(activity, R.id.playback_time_slices));
	}
}
