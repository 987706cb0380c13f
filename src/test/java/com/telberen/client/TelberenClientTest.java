/*
 * Tests TelberenClient against a local platform server started once for the whole class with fixed
 * credentials. Each test builds requests for the POS (BRM) and event (ADS) APIs, sets optional to
 * the server's PATH and sends them with request and a 3000 timeout. It then checks the typed
 * response or, on failure, the null result together with the client's error code and description.
 * Data stored on the server lasts for the whole class, so each test works on its own device codes.
 * The last test runs its own server to check how the client answers 412 and 401 challenges.
 */
package com.telberen.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.telberen.client.api.ADS.Event.ADSEventPullEvent;
import com.telberen.client.api.ADS.Event.ADSEventPullMessage;
import com.telberen.client.api.ADS.Event.ADSEventPushDeviceEvent;
import com.telberen.client.api.ADS.Event.ADSEventPushEvent;
import com.telberen.client.api.BRM.POS.*;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.TelberenPlatformServer;

public class TelberenClientTest {
	/**
	 * Each test gets a new client and setUp gives it the host and credentials, so a test that
	 * changes them leaves the next test unaffected.
	 */
	private static final String PATH = TelberenPlatformServer.PATH;
	private static HttpServer server;
	private TelberenClient client = new TelberenClient();

	@BeforeClass
	public static void startPlatform() throws Exception {
		server = TelberenPlatformServer.start(0, "admin", "secret");
	}

	@AfterClass
	public static void stopPlatform() {
		server.stop(0);
	}

	@Before
	public void setUp() {
		client.setHost("127.0.0.1:" + server.getAddress().getPort());
		client.setAuth("admin", "secret");
	}

	/**
	 * Builds one POS channel on unit 0, POS seq 1 of the given device, under the given display
	 * name. Later requests for that device rely on this channel being saved first, since the query
	 * reports its name.
	 */
	private BRMPOSSavePosChannel.RequestData channel(String device, String name) {
		BRMPOSSavePosChannel.RequestData save = new BRMPOSSavePosChannel.RequestData();
		save.optional = PATH;
		BRMPOSSavePosChannel.RequestData.TableElement ch = new BRMPOSSavePosChannel.RequestData.TableElement();
		ch.nvrDeviceCode = device;
		ch.nvrUnitSeq = "0";
		ch.nvrPosSeq = "1";
		ch.nvrPosName = name;
		save.table.add(ch);
		return save;
	}

	@Test
	public void receiptsAreStoredQueriedAndDeleted() throws Exception {
		// Passing the RequestData alone yields the typed ResponseData. Passing the whole request
		// object, as with up below, yields a Response carrying the platform's return code, 1000 on
		// success.
		assertTrue(client.request(channel("nvr1", "Till 1"), 3000) instanceof BRMPOSSavePosChannel.ResponseData);
		BRMPOSUploadPosReceipt up = new BRMPOSUploadPosReceipt();
		up.data.optional = PATH;
		up.data.deviceCode = "nvr1";
		up.data.unitSeq = "0";
		up.data.posSeq = "1";
		BRMPOSUploadPosReceipt.RequestData.RecordElement rec = new BRMPOSUploadPosReceipt.RequestData.RecordElement();
		rec.time = "2024-05-01 10:00:00";
		// Receipt detail is newline-separated key=value lines, and each item line gives name,
		// quantity and unit price.
		rec.detail = "receiptCode=R1\nitem=Milk,2,1.50\nreceiptPaid=5";
		up.data.record.add(rec);
		assertEquals(1000, client.<BRMPOSUploadPosReceipt.Response>request(up, 3000).getApiRetCode());
		BRMPOSAddPosReceipt.RequestData add = new BRMPOSAddPosReceipt.RequestData();
		add.optional = PATH;
		add.nvrDeviceCode = "nvr1";
		add.nvrUnitSeq = "0";
		add.nvrPosSeq = "1";
		add.posTime = "2024-05-02 09:00:00";
		add.receipt = "item=Bread,1,2.00";
		client.request(add, 3000);

		BRMPOSGetPosQuery.RequestData q = new BRMPOSGetPosQuery.RequestData();
		q.optional = PATH;
		q.startDate = "2024-05-01";
		q.endDate = "2024-05-01";
		BRMPOSGetPosQuery.ResponseData day = client.request(q, 3000);
		// Only R1 falls on the queried day. Its amount is 2 × 1.50 = 3.00, its change is the paid
		// 5 minus 3.00 = 2.00, and the channel name comes from the channel saved above.
		assertEquals("1", day.totalCount);
		assertEquals("R1", day.items.get(0).receiptCode);
		assertEquals("3.00", day.items.get(0).receiptAmount);
		assertEquals("2.00", day.items.get(0).receiptChange);
		assertEquals("Till 1", day.items.get(0).channelName);

		BRMPOSDelPosReceipt.RequestData del = new BRMPOSDelPosReceipt.RequestData();
		del.optional = PATH;
		del.nvrDeviceCode = "nvr1";
		del.nvrUnitSeq = "0";
		del.nvrPosSeq = "1";
		// Receipts before the cutoff are deleted: R1 goes, while the 09:00 receipt on the cutoff
		// day stays. With the dates cleared, the next query spans every receipt on the shared
		// server, so its count of 1 holds only while no other test stores receipts.
		del.beforTime = "2024-05-02";
		client.request(del, 3000);
		q.startDate = null;
		q.endDate = null;
		BRMPOSGetPosQuery.ResponseData left = client.request(q, 3000);
		assertEquals("1", left.totalCount);
		assertEquals("2.00", left.items.get(0).receiptAmount);

		BRMPOSParsePosReceipt.RequestData parse = new BRMPOSParsePosReceipt.RequestData();
		parse.optional = PATH;
		parse.receipt = "item=Tea,3,0.5\nitem=Cake,1,2";
		// Tea gives 3 × 0.5 = 1.5 and Cake 1 × 2 = 2, for a total of 3.5.
		BRMPOSParsePosReceipt.ResponseData parsed = client.request(parse, 3000);
		assertEquals("3.5", parsed.receiptAmount);
		assertEquals("1.5", parsed.items.get(0).goodsAmount);
	}

	@Test
	public void encoderRelationsAreAddedReadAndRemoved() throws Exception {
		client.request(channel("nvr2", "Till 2"), 3000);
		BRMPOSAddPosEncRelation.RequestData add = new BRMPOSAddPosEncRelation.RequestData();
		add.optional = PATH;
		BRMPOSAddPosEncRelation.RequestData.RelationsElement rel = new BRMPOSAddPosEncRelation.RequestData.RelationsElement();
		rel.nvrDeviceCode = "nvr2";
		rel.nvrUnitSeq = "0";
		rel.nvrPosSeq = "1";
		for (String seq : new String[] { "3", "4" }) {
			BRMPOSAddPosEncRelation.RequestData.RelationsElement.EncChannelsElement enc = new BRMPOSAddPosEncRelation.RequestData.RelationsElement.EncChannelsElement();
			enc.encDeviceCode = "ipc";
			enc.encUnitSeq = "0";
			enc.encChannelSeq = seq;
			rel.encChannels.add(enc);
		}
		add.relations.add(rel);
		client.request(add, 3000);

		// The delete request is copied from the add request through Gson JSON into the delete
		// type, which has the same fields. Dropping index 1 leaves only seq 3 to delete, so seq 4
		// is what remains.
		BRMPOSDelPosEncRelation.RequestData del = new com.google.gson.Gson().fromJson(new com.google.gson.Gson().toJson(add), BRMPOSDelPosEncRelation.RequestData.class);
		del.relations.get(0).encChannels.remove(1);
		client.request(del, 3000);

		BRMPOSGetPosEncChannels.RequestData get = new BRMPOSGetPosEncChannels.RequestData();
		get.optional = PATH;
		get.posDeviceCode = "nvr2";
		get.posUnitSeq = "0";
		get.posChannelSeq = "1";
		BRMPOSGetPosEncChannels.ResponseData encs = client.request(get, 3000);
		assertEquals(1, encs.encChannels.size());
		assertEquals("4", encs.encChannels.get(0).encChannelSeq);
	}

	@Test
	public void pushedEventsArePulledOnce() throws Exception {
		ADSEventPushEvent.RequestData push = new ADSEventPushEvent.RequestData();
		push.optional = PATH;
		ADSEventPushEvent.RequestData.EventListElement ev = new ADSEventPushEvent.RequestData.EventListElement();
		ev.type = "alarm";
		ev.body = "door open";
		push.eventList.add(ev);
		// Results come back per event in order; the empty second event is answered with 1002 and
		// the first with 1000.
		push.eventList.add(new ADSEventPushEvent.RequestData.EventListElement());
		ADSEventPushEvent.ResponseData pushed = client.request(push, 3000);
		assertEquals(1000, pushed.resultInfo.get(0).code);
		assertEquals(1002, pushed.resultInfo.get(1).code);
		ADSEventPushDeviceEvent.RequestData dev = new ADSEventPushDeviceEvent.RequestData();
		dev.optional = PATH;
		ADSEventPushDeviceEvent.RequestData.EventListElement de = new ADSEventPushDeviceEvent.RequestData.EventListElement();
		de.type = "device";
		de.body.message = "offline";
		dev.eventList.add(de);
		client.request(dev, 3000);

		ADSEventPullEvent.RequestData pull = new ADSEventPullEvent.RequestData();
		pull.optional = PATH;
		pull.subscribeId = "s1";
		// With a limit of 1, each pull returns the next unread event for subscriber s1 in push
		// order, and a third pull finds none.
		pull.messageLimit = 1;
		ADSEventPullEvent.ResponseData first = client.request(pull, 3000);
		assertEquals("door open", first.eventList.get(0).body);
		ADSEventPullEvent.ResponseData second = client.request(pull, 3000);
		assertEquals("device", second.eventList.get(0).type);
		assertEquals(0, client.<ADSEventPullEvent.ResponseData>request(pull, 3000).eventList.size());

		ADSEventPullMessage.RequestData msg = new ADSEventPullMessage.RequestData();
		msg.optional = PATH;
		msg.subscribeId = "s1";
		// PullMessage still returns both events after PullEvent has consumed them, each body given
		// as body.message.
		ADSEventPullMessage.ResponseData all = client.request(msg, 3000);
		assertEquals(2, all.eventList.size());
		assertEquals("door open", all.eventList.get(0).body.message);
		assertEquals("offline", all.eventList.get(1).body.message);
	}

	@Test
	public void errorsEndInErrorCode() throws Exception {
		client.request(channel("nvr3", "Till 3"), 3000);
		assertEquals(0, client.getErrorCode());
		BRMPOSDelPosChannel.RequestData del = new BRMPOSDelPosChannel.RequestData();
		del.optional = PATH;
		BRMPOSDelPosChannel.RequestData.TableElement t = new BRMPOSDelPosChannel.RequestData.TableElement();
		t.nvrDeviceCode = "none";
		t.nvrUnitSeq = "0";
		t.nvrPosSeq = "1";
		del.table.add(t);
		// On failure request returns null and keeps the reason in getErrorCode and getErrorDesc:
		// 1004 with the channel key for an unknown channel, 404 for a path the server does not
		// serve, and 401 for a wrong password.
		assertNull(client.request(del, 3000));
		assertEquals(1004, client.getErrorCode());
		assertEquals("no POS channel none/0/1", client.getErrorDesc());

		del.optional = "/other";
		assertNull(client.request(del, 3000));
		assertEquals(404, client.getErrorCode());

		del.optional = PATH;
		client.setAuth("admin", "wrong");
		assertNull(client.request(del, 3000));
		assertEquals(401, client.getErrorCode());
		client.setAuth("admin", "secret");
		client.request(channel("nvr3", "Till 3"), 3000);
		assertEquals(0, client.getErrorCode()); // the last call's error is not kept
	}

	@Test
	public void challenge412IsAnsweredWithSignedRetry() throws Exception {
		// This server is bound to loopback on a free port. HttpServer routes each path to its
		// longest matching context, so /basic reaches the first handler and /x the catch-all.
		HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		List<String> auths = new ArrayList<String>();
		s.createContext("/basic", ex -> {
			ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"r\"");
			ex.sendResponseHeaders(401, -1);
			ex.close();
		});
		s.createContext("/", ex -> {
			String auth = ex.getRequestHeaders().getFirst("Authorization");
			auths.add(auth);
			byte[] out = "{\"code\":1000,\"desc\":\"ok\",\"data\":{}}".getBytes();
			ex.getResponseHeaders().set("WWW-Authenticate", "HS realm=\"r\", nonce=\"n1\"");
			// The catch-all refuses a request without Authorization with 412 and an HS challenge
			// that carries realm and nonce, and accepts any request that has the header.
			ex.sendResponseHeaders(auth == null ? 412 : 200, auth == null ? -1 : out.length);
			ex.getResponseBody().write(auth == null ? new byte[0] : out);
			ex.close();
		});
		s.start();
		try {
			client.setHost("127.0.0.1:" + s.getAddress().getPort());
			BRMPOSDelPosChannel req = new BRMPOSDelPosChannel();
			req.data.optional = "/x";
			// The first attempt goes out unsigned; after the 412 the client retries with an HS
			// header built from the challenge's realm and nonce, the configured user, version 1.0
			// and a signature of 32 hex digits.
			assertEquals(1000, client.<BRMPOSDelPosChannel.Response>request(req, 3000).getApiRetCode());
			assertNull(auths.get(0));
			assertTrue(auths.get(1), auths.get(1).matches("HS username=\"admin\", realm=\"r\", nonce=\"n1\", version=\"1.0\", signature=\"[0-9a-f]{32}\""));
			req.data.optional = "/basic"; // a challenge it cannot sign: the 401 stands
			assertEquals(401, client.request(req, 3000).getCode());
		} finally {
			s.stop(0);
		}
	}
}
