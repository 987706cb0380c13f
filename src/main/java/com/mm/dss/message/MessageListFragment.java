/*
 * Shows the message list screen, with a title bar whose left button reports to the host activity
 * through sendToActivity.
 */
package com.mm.dss.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.dss.common.baseclass.BaseFragment;
import com.mm.dss.mobile.R;
import com.mm.dss.view.CommonTitle;

public class MessageListFragment extends BaseFragment implements CommonTitle.OnTitleClickListener{

	CommonTitle mTitle;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the root layout params are not resolved against
		// container.
		View v = inflater.inflate(R.layout.message_list_fragment, null);
		mTitle = (CommonTitle)v.findViewById(R.id.message_title);

		mTitle.setOnTitleClickListener(this);
		
		return v;
	}
	
	@Override
	public void onCommonTitleClick(int id) {
		// left title button toggles the side menu
		if(id == 0){
			this.sendToActivity(1, null);
		}
	}
}
