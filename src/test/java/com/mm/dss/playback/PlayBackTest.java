package com.mm.dss.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.dh.DpsdkCore.IDpsdkCore;
import com.mm.dss.application.DssApplication;
import com.mm.dss.entity.DssPlayBackVo;
import com.mm.dss.entity.FilePlayBackVo;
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
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class PlayBackTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void setUp() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** A request for camera's recordings of 1 May 2024 from the platform, main stream. */
	private static DssPlayBackVo vo(String camera) {
		DssPlayBackVo vo = new DssPlayBackVo();
		vo.setCameraId(camera);
		vo.setDate(new GregorianCalendar(2024, 4, 2));
		vo.setRecordSource(3);
		vo.setStreamType(1);
		return vo;
	}

	private static <T extends FragmentActivity> T launch(Class<T> type, String key, java.io.Serializable vo) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra(key, vo);
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static String text(FragmentActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void status(int status) {
		IDpsdkCore.raiseStatus(DssApplication.get().getReValue().nReturnValue, status);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void remotePlaybackQueriesPlaysAndReplaysOnReconnect() {
		GisPlayBackActivity activity = launch(GisPlayBackActivity.class, "vo", vo("1000001$1$0$0"));
		assertEquals("record 1000001$1$0$0 source 3 stream 1", text(activity, R.id.playback_state));
		assertEquals("2024-05-01 08:00:00 - 09:30:00\n2024-05-01 14:00:00 - 15:00:00",
				text(activity, R.id.playback_time_slices));
		assertEquals(View.GONE, activity.findViewById(R.id.playback_close).getVisibility());

		status(2);
		assertTrue(activity.mFragment.mPlayer.isIdle());
		assertEquals(activity.getString(R.string.playback_disconnected), text(activity, R.id.playback_state));
		status(1);
		assertEquals("record 1000001$1$0$0 source 3 stream 1", text(activity, R.id.playback_state));
	}

	@Test
	public void queryResultCodesShowTheirToasts() {
		launch(GisPlayBackActivity.class, "vo", vo("1000009$1$0$0"));
		assertEquals("No recordings on that day", ShadowToast.getTextOfLatestToast());
		launch(GisPlayBackActivity.class, "vo", vo(""));
		assertEquals("Record query failed", ShadowToast.getTextOfLatestToast());
		status(2);
		GisPlayBackActivity activity = launch(GisPlayBackActivity.class, "vo", vo("1000001$1$0$0"));
		assertEquals("Record query timed out", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.mFragment.mPlayer.isIdle());
	}

	@Test
	public void homePlaybackContent() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.mLeftMenu.findViewWithTag("2").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.home_content) instanceof RemotePlayBackFragment);
		home.findViewById(R.id.title_left).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, home.mLeftMenu.getVisibility());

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
	public void localFilePlaysAndShowsItsTimeSlice() throws Exception {
		File file = folder.newFile("a.dav");
		Files.write(file.toPath(), "DSSFILE\nbegin=2024-05-01 10:00:00\nend=2024-05-01 10:30:00\n".getBytes());
		FilePlayBackVo vo = new FilePlayBackVo();
		vo.setFilePath(file.getPath());
		FilePlayBackActivity activity = launch(FilePlayBackActivity.class, "vo", vo);
		assertEquals(activity.getString(R.string.playback_idle), text(activity, R.id.playback_state));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals("file " + file.getPath(), text(activity, R.id.playback_state));
		assertEquals("2024-05-01 10:00:00 - 10:30:00", text(activity, R.id.playback_time_slices));
	}
}
