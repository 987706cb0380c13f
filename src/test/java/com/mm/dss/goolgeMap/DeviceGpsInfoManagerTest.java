/*
 * Plain JUnit checks of the GPS info singleton, which is cleared before each test because every
 * test shares one instance. It stores and lists entries, with null when empty. Status updates
 * return false for an unknown or empty id.
 */
package com.mm.dss.goolgeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class DeviceGpsInfoManagerTest {
	private final DeviceGpsInfoManager manager = DeviceGpsInfoManager.getInstance();

	@Before
	public void clear() {
		manager.clearData();
	}

	@Test
	public void storesListsAndUpdatesStatus() {
		assertNull(manager.getAllDeviceGpsInfo());
		manager.addGpsInfo(new DeviceGpsInfo("car1", 30, 90));
		manager.addGpsInfo(new DeviceGpsInfo("car2", 10, 45));
		assertEquals(2, manager.getAllDeviceGpsInfo().size());
		assertTrue(manager.updateStatus("car1", 1));
		assertEquals(1, manager.getDeviceGpsInfoBySzid("car1").getStatus());
		assertFalse(manager.updateStatus("unknown", 1));
		assertFalse(manager.updateStatus("", 1));
	}

	@Test
	public void stoppedDeviceKeepsItsHeading() {
		manager.addGpsInfo(new DeviceGpsInfo("car1", 30, 90));
		// With 0.0000005 as its second value the fix counts as stopped, so isFilter returns false
		// and overwrites its angle 0 with the stored 90. A fix with 5 keeps its own 180.
		DeviceGpsInfo stopped = new DeviceGpsInfo("car1", 0.0000005, 0);
		assertFalse(manager.isFilter(stopped));
		assertEquals(90, stopped.getAngle(), 0);
		DeviceGpsInfo moving = new DeviceGpsInfo("car1", 5, 180);
		manager.isFilter(moving);
		assertEquals(180, moving.getAngle(), 0);
	}
}
