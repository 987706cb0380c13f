/*
 * Starts one Player per channel passed in the intent, each on live video at once, and adds a text
 * window named after the channel to live_windows. Every player is kept in mPlayers so onDestroy
 * can stop them all, whether its start succeeded or not.
 */
package com.mm.dss.live;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.Api.Player;
import com.mm.dss.common.baseclass.BaseActivity;
import com.mm.dss.groupTree.entity.ChannelInfoExt;
import com.mm.dss.mobile.R;
import com.mm.dss.view.CommonTitle;

import java.util.ArrayList;
import java.util.List;

/**
 * Live preview of a car's channels (extra "ChannelInfo", a list of ChannelInfoExt): one play
 * window a channel, named after it.
 */
public class GisLivePreviewActivity extends BaseActivity implements CommonTitle.OnTitleClickListener {
	/** main stream */
	private static final int STREAM_TYPE = 1;

	private final List<Player> mPlayers = new ArrayList<Player>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gis_live_preview);
		CommonTitle title = (CommonTitle) findViewById(com.dahua.common.R.id.title);
		title.setLeftIcon(R.drawable.common_title_back);
		title.setOnTitleClickListener(this);
		LinearLayout windows = (LinearLayout) findViewById(R.id.live_windows);
		@SuppressWarnings("unchecked")
		ArrayList<ChannelInfoExt> channels = (ArrayList<ChannelInfoExt>) getIntent().getSerializableExtra("ChannelInfo");
		// A missing extra leaves the screen with no windows.
		for (int i = 0; channels != null && i < channels.size(); i++) {
			Player player = new Player();
			// Listed before playLive, so a player that fails to start is still stopped in
			// onDestroy.
			mPlayers.add(player);
			TextView window = (TextView) getLayoutInflater().inflate(R.layout.gis_live_window, windows, false);
			// playLive returns 0 on success; any other code shows the failure text with the
			// channel name instead.
			boolean playing = player.playLive(channels.get(i).getSzId(), STREAM_TYPE) == 0;
			window.setText(playing ? channels.get(i).getSzName()
					: getString(R.string.live_play_failed, channels.get(i).getSzName()));
			windows.addView(window);
		}
	}

	@Override
	public void onCommonTitleClick(int id) {
		// Only the left (back) button, id 0, closes the screen.
		if (id == 0) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		for (Player player : mPlayers) {
			player.stop();
		}
		super.onDestroy();
	}
}
