/*
 * Hosts the home screen: a LeftMenu whose taps call switchContent, and a content area that
 * switchContent fills with a new fragment each time. The activity registers for platform status
 * callbacks in onCreate and unregisters in onDestroy. It passes each status to the current content
 * only when that content is a PlayBackFragment. Messages from the content arrive through
 * handlerMessage.
 */
package com.mm.dss.home;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;

import com.mm.dss.application.DssApplication;
import com.mm.dss.common.baseclass.BaseActivity;
import com.mm.dss.message.MessageListFragment;
import com.mm.dss.mobile.R;
import com.mm.dss.playback.PlayBackFragment;
import com.mm.dss.playback.RemotePlayBackFragment;

/**
 * Home screen: the left menu and the content of the selected entry. Message 1 from a content
 * fragment (its title's left button) shows or hides the menu; message 3 from the playback content
 * keeps what it played for the next time Playback is shown. The platform status goes to the
 * playback content.
 */
public class HomeActivity extends BaseActivity implements DssApplication.DpsdkStatusCallback {
	/**
	 * These values match the tags of the LeftMenu entries, which LeftMenu parses and passes to
	 * switchContent.
	 */
	public static final int CONTENT_MESSAGE = 8;
	public static final int CONTENT_PLAYBACK = 2;

	public LeftMenu mLeftMenu;
	/**
	 * Replaced by each message 3 and handed to the next playback fragment, so what was played
	 * survives leaving Playback and coming back.
	 */
	private Bundle mPlayBackData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_activity);
		mLeftMenu = (LeftMenu) findViewById(R.id.left_menu);
		// The message list is the starting content, and the menu is marked to match.
		switchContent(CONTENT_MESSAGE);
		mLeftMenu.setSelected(true, CONTENT_MESSAGE);
		DssApplication.get().addDpsdkStatusCallback(this);
	}

	@Override
	public void invoke(int nPDLLHandle, int nStatus) {
		// Whatever fragment fills the content area now; a status that arrives while another screen
		// is shown is dropped.
		Fragment content = getSupportFragmentManager().findFragmentById(R.id.home_content);
		if (content instanceof PlayBackFragment) {
			((PlayBackFragment) content).onDpsdkStatusCallback(nStatus);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DssApplication.get().removeDpsdkStatusCallback(this);
	}

	/** Shows the content of the menu entry index. */
	public void switchContent(int index) {
		Fragment content;
		switch (index) {
		case CONTENT_MESSAGE:
			content = new MessageListFragment();
			break;
		case CONTENT_PLAYBACK:
			content = RemotePlayBackFragment.createInstance(mPlayBackData);
			break;
		// An index with no content leaves the current fragment in place.
		default:
			return;
		}
		getSupportFragmentManager().beginTransaction().replace(R.id.home_content, content).commit();
	}

	@Override
	public void handlerMessage(Message msg) {
		super.handlerMessage(msg);
		if (msg.what == 1) {
			// Each message 1 toggles the menu between visible and gone.
			mLeftMenu.setVisibility(mLeftMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		} else if (msg.what == 3) {
			mPlayBackData = msg.getData();
		}
	}
}
