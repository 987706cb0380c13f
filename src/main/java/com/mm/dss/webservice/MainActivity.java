/*
 * Activity that exercises the injected DSS service stub. onCreate fills a QueryUpdateEntity with
 * four fixed map channels, and onClick runs a POS message query and a POS-to-video channel lookup
 * on a background thread. The private test helpers show how the other stub calls are fed: fill a
 * query entity, or pass raw strings, then call the stub. Every stub call here can throw
 * client-protocol, JSON, IO or XML-parse exceptions.
 */
package com.mm.dss.webservice;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.google.inject.Inject;
import com.mm.dss.webservice.entity.ChannelEntity;
import com.mm.dss.webservice.entity.PosMessageRequest;
import com.mm.dss.webservice.entity.PosMessageResponse;
import com.mm.dss.webservice.entity.QueryAlarmEntity;
import com.mm.dss.webservice.entity.QueryChannelsEntity;
import com.mm.dss.webservice.entity.QueryUpdateEntity;
import com.mm.dss.webservice.entity.SimpleChannelEntity;
import com.mm.dss.webservice.module.IDssServiceStub;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

import roboguice.activity.RoboActivity;

public class MainActivity extends RoboActivity implements View.OnClickListener {

	/**
	 * Filled by RoboGuice before onCreate runs; DssServiceModule maps this interface to
	 * DssServiceStubImp.
	 */
	@Inject
	private IDssServiceStub dssServiceStub ;
	/**
	 * Built once in onCreate and kept for the life of the activity.
	 */
	private QueryUpdateEntity entity = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		entity = new QueryUpdateEntity();
		entity.setUserId("1");
		SimpleChannelEntity simpleChannelEntity = new SimpleChannelEntity();
        // A null channel class is stored as is, so it carries no class filter.
        simpleChannelEntity.setChannelClass(null);
        simpleChannelEntity.setDeviceCode("1005751");
        simpleChannelEntity.setChannelNum(0);
        simpleChannelEntity.setMapY(30.21866);
        simpleChannelEntity.setMapX(120.157053);
        simpleChannelEntity.setUnitSeq(2);
        simpleChannelEntity.setMapId(2);
        // Entities 2 to 4 do not set unitSeq or mapId, so those keep whatever defaults
        // SimpleChannelEntity gives them.
        SimpleChannelEntity simpleChannelEntity2 = new SimpleChannelEntity();
        simpleChannelEntity2.setChannelClass(null);
        simpleChannelEntity2.setDeviceCode("1005749");
        simpleChannelEntity2.setChannelNum(0);
        simpleChannelEntity2.setMapY(30.18866);
        simpleChannelEntity2.setMapX(120.168053);
        SimpleChannelEntity simpleChannelEntity3 = new SimpleChannelEntity();
        simpleChannelEntity3.setChannelClass(null);
        simpleChannelEntity3.setDeviceCode("1005747");
        simpleChannelEntity3.setChannelNum(0);
        simpleChannelEntity3.setMapY(30.21866);
        simpleChannelEntity3.setMapX(120.208053);
        SimpleChannelEntity simpleChannelEntity4 = new SimpleChannelEntity();
        simpleChannelEntity4.setChannelClass(null);
        simpleChannelEntity4.setDeviceCode("1000042");
        simpleChannelEntity4.setChannelNum(0);
        simpleChannelEntity4.setMapY(30.22866);
        simpleChannelEntity4.setMapX(120.1078053);
        // The list order (1005751, 1005749, 1005747, 1000042) is the order in which the channels
        // are handed to the entity.
        ArrayList<SimpleChannelEntity> channelEntities = new ArrayList<SimpleChannelEntity>(); 
        channelEntities.add(simpleChannelEntity);
        channelEntities.add(simpleChannelEntity2);
        channelEntities.add(simpleChannelEntity3);
        channelEntities.add(simpleChannelEntity4);
        entity.setChannelList(channelEntities);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button1:
				// The stub calls do network work, so they run on a new thread rather than on the
				// UI thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Inside the anonymous Runnable, getClass() is the Runnable's class, not
						// the activity, so the tag does not name MainActivity.
						Log.e(getClass().getSimpleName(), dssServiceStub+"");
						// The null guard skips all work when injection did not supply a stub,
						// instead of throwing.
						if(dssServiceStub != null){
							try {
								PosMessageRequest req = new PosMessageRequest();
								req.setChannelNames("1000000$11$0$0,1000000$11$0$1,1000000$11$0$2");
								req.setChannelNames("POS-NVR_1,POS-NVR_2,POS-NVR_3");
								// Paging asks for page 1 with 5 rows per page, inside the given
								// start and end date window.
								req.setPageNo(1);
								req.setPageSize(5);
								req.setTotalCount(10);
								req.setStartDate("2015-12-15 00:15:12");
								req.setEndDate("2015-12-17 18:15:12");
								// The response may be null, so it is checked before anything is
								// logged.
								PosMessageResponse rep = dssServiceStub.getposMessageList(req);
								if(rep != null){
									Log.e("TAG", "ok");
								}
								// The lookup key is one POS channel id string, in the same
								// dollar-separated form as the first channel list above.
								ArrayList<String> channel = dssServiceStub.getVedioChnByPosChn("1000000$11$0$19");
								Log.e("TAG", ""+channel);
							} catch (ClientProtocolException  e) {
								e.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							} catch (XmlPullParserException e) {
								e.printStackTrace();
							}
						}
						
					}
				}).start();
				
			default:
				break;
		}
	}
	
	/**
	 * Asks the stub for the channel count under one organisation node and discards the result.
	 */
	private void testChannelCount() throws ClientProtocolException, JSONException, IOException, XmlPullParserException {
		QueryChannelsEntity channelsEntity = new QueryChannelsEntity();
        channelsEntity.setOrg("203.0.113.5根节点");
		dssServiceStub.getChannelsCount(channelsEntity);
		
	}

	/**
	 * Queries alarms for one device over a nine-hour window on the same day.
	 */
	private void testAlarmInfo() throws ClientProtocolException, JSONException, IOException, XmlPullParserException {
		QueryAlarmEntity alarmEntity = new QueryAlarmEntity();
		alarmEntity.setDeviceCode("100009");
		alarmEntity.setBeginTime("2014-4-18 14:16:57");
        alarmEntity.setEndTime("2014-4-18 23:16:57");
        dssServiceStub.getAlarmInfo(alarmEntity);
	}
	private void testGetGisInfoByDeviceId() throws ClientProtocolException, IOException, JSONException, XmlPullParserException {
		// The final 60 is passed through to the stub together with the device id and the time
		// range.
		dssServiceStub.getGisInfoByDeviceId("1000101", "2014-5-5 14:16:57", "2014-5-6 14:16:57",60);
	}
	private void getAllGisChannels() throws ClientProtocolException, JSONException, IOException, XmlPullParserException {
		QueryChannelsEntity queryEntity = new QueryChannelsEntity();
		queryEntity.setName("IPCHF");
		// With ignore-map-info set, QueryChannelsEntity sends only the name and this flag, so the
		// paging values set below are not included in the request JSON.
		queryEntity.setIgnoreMapInfo(true);
		queryEntity.setCurrentPage(0);
		queryEntity.setPageSize(20);
		List<ChannelEntity> channels = dssServiceStub.getGisChannels(queryEntity);
		// Iterates the returned list directly, so it relies on the stub returning a list and not
		// null.
		for (ChannelEntity channel : channels) {
			Log.e("search()", "name: " + channel.getName());
		}
	}

}
