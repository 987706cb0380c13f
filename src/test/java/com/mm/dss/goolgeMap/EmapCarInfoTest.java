/*
 * Opens the car detail screen from an intent carrying a ChannelEntity and its channel list, then
 * follows its two actions. Live preview starts GisLivePreviewActivity with the channels. Playback
 * goes through a date, source and channel picker popup and ends in either GisPlayBackActivity or a
 * toast. setUp makes paused AsyncTasks run inline, so the record query behind playback ends during
 * the click, and one looper idle is enough before checking. The last test calls PlayBackVoHelper
 * directly to map each picker source index to a record source and stream type.
 */
package com.mm.dss.goolgeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.mm.dss.entity.DssPlayBackVo;
import com.mm.dss.groupTree.entity.ChannelInfoExt;
import com.mm.dss.live.GisLivePreviewActivity;
import com.mm.dss.mobile.R;
import com.mm.dss.playback.GisPlayBackActivity;
import com.mm.dss.webservice.entity.ChannelEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class EmapCarInfoTest {
	private EmapCarInfoActivity activity;

	@Before
	public void setUp() {
		// With Runnable::run as the executor, each AsyncTask's background work runs synchronously
		// inside execute().
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** Car 1000001 (state given) with channels of the given right bits, named cam0, cam1... */
	private void open(int state, int... rights) {
		// Only org, state and map position are set. The position is shown as "(x,y)", and state
		// decides whether the live button is enabled.
		ChannelEntity car = new ChannelEntity();
		car.setOrgName("Fleet");
		car.setState(state);
		car.setMapX(120.1);
		car.setMapY(30.2);
		ArrayList<ChannelInfoExt> channels = new ArrayList<ChannelInfoExt>();
		for (int i = 0; i < rights.length; i++) {
			ChannelInfoExt c = new ChannelInfoExt();
			// For two channels the ids become 1000001$1$0$0 and 1000002$1$0$1, and the names cam0
			// and cam1 follow the same index.
			c.setSzId("100000" + (i + 1) + "$1$0$" + i);
			c.setSzName("cam" + i);
			c.setRight(rights[i]);
			channels.add(c);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmapCarInfoActivity.class)
				.putExtra("ChannelEntity", car).putExtra("ChannelInfoExts", channels);
		// Each call replaces the field, so a test can reopen the screen with other data; earlier
		// activities are left as they are.
		activity = Robolectric.buildActivity(EmapCarInfoActivity.class, intent).setup().get();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks a day, source and channel in the date picker and confirms. */
	private void pick(int year, int month, int day, int source, int channel) {
		click(R.id.playbackBtn);
		// The picker is a PopupWindow outside the activity layout, so it is reached as the
		// application's latest popup; each pick opens a fresh one.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((DatePicker) popup.getContentView().findViewById(R.id.picker_date)).updateDate(year, month, day);
		((Spinner) popup.getContentView().findViewById(R.id.picker_source)).setSelection(source);
		((Spinner) popup.getContentView().findViewById(R.id.picker_channel)).setSelection(channel);
		popup.getContentView().findViewById(R.id.picker_ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void carScreenOpensLiveAndPlayback() {
		// State 1 and two channels, both with right 3, which here allows both live and playback.
		open(1, 3, 3);
		assertEquals("Fleet", ((TextView) activity.findViewById(R.id.orgName)).getText().toString());
		assertEquals("(120.1,30.2)", ((TextView) activity.findViewById(R.id.positionInfo)).getText().toString());

		click(R.id.liveBtn);
		// getNextStartedActivity removes the intent it returns, so a later call sees only
		// activities started after it. The intent is then launched to check the channel labels.
		Intent live = shadowOf(activity).getNextStartedActivity();
		assertEquals(GisLivePreviewActivity.class.getName(), live.getComponent().getClassName());
		GisLivePreviewActivity preview = Robolectric.buildActivity(GisLivePreviewActivity.class, live).setup().get();
		// Children 1 and 2 of live_windows carry the channel names in order, cam0 then cam1.
		assertEquals("cam0", ((TextView) ((android.view.ViewGroup) preview.findViewById(R.id.live_windows)).getChildAt(1)).getText().toString());
		assertEquals("cam1", ((TextView) ((android.view.ViewGroup) preview.findViewById(R.id.live_windows)).getChildAt(2)).getText().toString());

		// May 1 2024 with source 0 and the first channel finds two records, and source 0 gives
		// record source 3.
		pick(2024, Calendar.MAY, 1, 0, 0);
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(GisPlayBackActivity.class.getName(), play.getComponent().getClassName());
		DssPlayBackVo vo = (DssPlayBackVo) play.getSerializableExtra("vo");
		assertEquals(2, vo.getRecordInfo().nCount);
		assertEquals(3, vo.getRecordSource());
	}

	@Test
	public void toastsInsteadOfPlayback() {
		open(1, 2, 1);
		// cam0 has right 2, which passes the playback check, but May 2 has no records, so a toast
		// replaces playback.
		pick(2024, Calendar.MAY, 2, 0, 0);
		assertEquals(activity.getString(R.string.playback_query_success_no_record), ShadowToast.getTextOfLatestToast());
		// cam1 has right 1 only and is refused playback.
		pick(2024, Calendar.MAY, 1, 0, 1);
		assertEquals(activity.getString(R.string.search_channel_no_playback_right), ShadowToast.getTextOfLatestToast());
		// Built from the current clock so the date is always in the future, which the picker
		// refuses.
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		pick(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH), 0, 0);
		assertEquals(activity.getString(R.string.tab_playback_select_limit), ShadowToast.getTextOfLatestToast());
		// With rights 2 and 1, live is refused and no activity starts.
		click(R.id.liveBtn);
		assertEquals(activity.getString(R.string.search_channel_no_preview_right), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());

		// State 0 disables the live button. With no channels the button is enabled, but the click
		// ends in the car-info error toast.
		open(0, 3);
		assertFalse(activity.findViewById(R.id.liveBtn).isEnabled());
		open(1);
		assertTrue(activity.findViewById(R.id.liveBtn).isEnabled());
		click(R.id.liveBtn);
		assertEquals(activity.getString(R.string.emap_get_car_info_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sourceGivesRecordSourceAndStreamType() {
		// Row n is the expected record source and stream type for picker source n; for example,
		// source 2 gives 2 and 1, and source 4 gives 0 and 0.
		int[][] expected = { { 3, 1 }, { 3, 2 }, { 2, 1 }, { 2, 2 }, { 0, 0 } };
		ChannelInfoExt channel = new ChannelInfoExt();
		for (int source = 0; source < expected.length; source++) {
			// Only the source argument changes between calls, so each row isolates the source
			// mapping.
			DssPlayBackVo vo = PlayBackVoHelper.getPlayBackVo(null, source, 0, channel);
			assertEquals(expected[source][0], vo.getRecordSource());
			assertEquals(expected[source][1], vo.getStreamType());
		}
	}
}
