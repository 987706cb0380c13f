/*
 * Integration tests for the webservice client. Each test starts a local HTTP server on a free port
 * that answers from a JSON data file, points the app at it through the webservice.url system
 * property, and takes the injected IDssServiceStub from RoboGuice via MainActivity. The tests
 * check paging, counts and parsed fields, the two JSON forms of QueryChannelsEntity, and which
 * exception each bad reply or a stopped server raises. tearDown stops the server and clears the
 * property, so no test inherits another's endpoint.
 */
package com.mm.dss.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mm.dss.webservice.entity.ChannelEntity;
import com.mm.dss.webservice.entity.PosMessageRequest;
import com.mm.dss.webservice.entity.PosMessageResponse;
import com.mm.dss.webservice.entity.QueryAlarmEntity;
import com.mm.dss.webservice.entity.QueryChannelsEntity;
import com.mm.dss.webservice.module.IDssServiceStub;
import com.mm.dss.webservice.module.IRequestResultHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.xmlpull.v1.XmlPullParserException;

import roboguice.RoboGuice;
import standin.WebserviceServer;

@RunWith(RobolectricTestRunner.class)
public class WebserviceTest {

	private HttpServer server;
	private MainActivity activity;
	private IDssServiceStub stub;

	@Before
	public void setUp() throws IOException {
		// Port 0 lets the system choose a free port, which is read back for the URL; the property
		// is set before the activity and the stub are built.
		server = WebserviceServer.start(0, "stubs/standin/webservice-data.json");
		System.setProperty("webservice.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/DssService/");
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		stub = RoboGuice.getInjector(activity).getInstance(IDssServiceStub.class);
	}

	@After
	public void tearDown() {
		server.stop(0);
		System.clearProperty("webservice.url");
	}

	@Test
	public void button1LogsPosMessagesAndVideoChannels() throws Exception {
		activity.findViewById(R.id.button1).performClick();
		// The button's results arrive asynchronously, so this polls up to 100 × 100 ms, about 10
		// s, for two TAG log entries: first ok, then the list of video channel ids.
		for (int i = 0; i < 100 && ShadowLog.getLogsForTag("TAG").size() < 2; i++) {
			Thread.sleep(100);
		}
		assertEquals("ok", ShadowLog.getLogsForTag("TAG").get(0).msg);
		assertEquals("[1005749$1$0$0, 1005747$1$0$0]", ShadowLog.getLogsForTag("TAG").get(1).msg);
	}

	@Test
	public void posMessageListIsReadIntoItsPage() throws Exception {
		PosMessageRequest req = new PosMessageRequest();
		req.setChannelNames("POS-NVR_1,POS-NVR_2,POS-NVR_3");
		req.setPageNo(2);
		req.setPageSize(5);
		req.setStartDate("2015-12-15 00:15:12");
		req.setEndDate("2015-12-17 18:15:12");
		PosMessageResponse rep = stub.getposMessageList(req);
		// Page 2 of size 5 over 6 matching receipts holds only the sixth, hence one entry.
		assertEquals(6, rep.gettotalCount());
		assertEquals(2, rep.info.data.pageNo);
		assertEquals(1, rep.getData().size());
		assertEquals("R-0007", rep.getData().get(0).getReceiptCode());
	}

	@Test
	public void otherCallsReadTheirData() throws Exception {
		QueryChannelsEntity count = new QueryChannelsEntity();
		count.setOrg("root");
		assertEquals(4, stub.getChannelsCount(count));
		QueryAlarmEntity alarms = new QueryAlarmEntity();
		alarms.setDeviceCode("100009");
		alarms.setBeginTime("2014-4-18 14:16:57");
		alarms.setEndTime("2014-4-18 23:16:57");
		assertEquals(2, stub.getAlarmInfo(alarms).length());
		assertEquals(3, stub.getGisInfoByDeviceId("1000101", "2014-5-5 14:16:57", "2014-5-6 14:16:57", 60).length());
		QueryChannelsEntity search = new QueryChannelsEntity();
		search.setName("IPCHF");
		search.setIgnoreMapInfo(true);
		List<ChannelEntity> channels = stub.getGisChannels(search);
		assertEquals(2, channels.size());
		assertEquals("IPCHF_Gate", channels.get(0).getName());
		assertEquals(120.157053, channels.get(0).getMapX(), 1e-9);
	}

	@Test
	public void queryChannelsSearchAndMapBoxForms() throws JSONException {
		// With a null name and map info not ignored, the request takes the full map-box form:
		// fixed userId and type, no mapId, a name key holding JSON null, paging from page 1 and
		// zero box bounds.
		QueryChannelsEntity query = new QueryChannelsEntity();
		query.setName(null);
		JSONObject box = query.convertJsonObject();
		assertEquals("1", box.get("userId"));
		assertEquals("0,1,2,3", box.get("type"));
		assertFalse(box.has("mapId"));
		assertTrue(box.has("name") && box.isNull("name"));
		assertEquals(1, box.getInt("currentPage"));
		assertEquals(0.0, box.getDouble("maxMapY"), 0);
		query.setName("IPCHF");
		query.setIgnoreMapInfo(true);
		// Once map info is ignored, only the name and isIgnoreMapInfo keys are sent.
		JSONObject search = query.convertJsonObject();
		assertEquals(2, search.length());
		assertEquals("IPCHF", search.get("name"));
		assertTrue(search.getBoolean("isIgnoreMapInfo"));
	}

	@Test
	public void replyErrorsAreThrown() throws Exception {
		IRequestResultHandler handler = RoboGuice.getInjector(activity).getInstance(IRequestResultHandler.class);
		// Text that is not XML, and a string element holding an element, both fail in the XML
		// parser; an empty string element parses, but its empty content fails as JSON.
		expect(handler, "no xml", XmlPullParserException.class);
		expect(handler, "<string></string>", JSONException.class);
		expect(handler, "<string><a/></string>", XmlPullParserException.class);
		try {
			// With no deviceCode the server answers with an error, which the stub raises as a
			// JSONException carrying the server's message.
			stub.getAlarmInfo(new QueryAlarmEntity());
			fail();
		} catch (JSONException e) {
			assertEquals("bad request: missing deviceCode", e.getMessage());
		}
		// Once the server is stopped, the call fails at the connection with an IOException.
		server.stop(0);
		try {
			stub.getVedioChnByPosChn("1000000$11$0$19");
			fail();
		} catch (IOException e) {
			// the webservice is down
		}
	}

	private static void expect(IRequestResultHandler handler, String reply, Class<?> type) throws Exception {
		// Only the two parse exceptions are caught. If handle returns normally, fail's
		// AssertionError propagates, and so does any other exception type. A caught exception must
		// be exactly the expected class, not a subclass.
		try {
			handler.handle(reply);
			fail(reply);
		} catch (XmlPullParserException | JSONException e) {
			assertEquals(type, e.getClass());
		}
	}
}
