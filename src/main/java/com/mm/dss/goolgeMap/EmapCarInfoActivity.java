/*
 * Hosts the car detail screen: it reads the channel entity and channel list passed as intent
 * extras and places an EmapCarInfoFragment built from them into the map container.
 */
package com.mm.dss.goolgeMap;

import android.os.Bundle;

import com.mm.dss.common.baseclass.BaseActivity;
import com.mm.dss.groupTree.entity.ChannelInfoExt;
import com.mm.dss.mobile.R;
import com.mm.dss.webservice.entity.ChannelEntity;

import java.util.ArrayList;

public class EmapCarInfoActivity extends BaseActivity{
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gis_map_layout);
		
		initFragment(savedInstanceState);
	}
	
	private void initFragment(Bundle savedInstanceState) {
		ChannelEntity channelEntity = (ChannelEntity) getIntent().getSerializableExtra("ChannelEntity");
		ArrayList<ChannelInfoExt> channelInfoExts = (ArrayList<ChannelInfoExt>) getIntent().getSerializableExtra("ChannelInfoExts");
		
		// replace removes any fragment already in the container, such as one restored from
		// savedInstanceState, before adding the new one.
		getSupportFragmentManager()
			.beginTransaction()
			.replace(R.id.mapContain, EmapCarInfoFragment.newInstance(channelEntity,channelInfoExts)).commit();
	}
	}
