package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.config.HelpButtonListener;
import app.config.PlaceholderFragment;
import app.config.PlayerDisplay;
import app.config.Tab;
import app.device.DeviceManager;
import app.util.AppUtils;
import com.microcadsystems.serge.audioplayer.R;

import org.junit.Test;

public class DeviceLinkTest extends AppTestBase {
	@Test
	public void discoveryFillsDevicesAndStateTableAndSelectsTheDevice() {
		startConnected();
		DeviceManager.Device device = PlaceholderFragment.deviceManager.devices.get(0);
		assertEquals("Player: AMPL-DAC Stereo", device.type);
		assertEquals("127.0.0.1", device.ip);
		assertEquals(2.41f, device.firmwareVersion, 0.001);
		assertEquals(0, Tab.deviceIndex);
		assertEquals(1, HelpButtonListener.currentLayoutIndex);
		assertEquals("Morning Light", PlayerDisplay.stateTable[19][3]);
		// State 1 marks the device as answering; aDeviceThatStopsAnsweringLeavesConnectedDevices
		// expects 0 once it is silent.
		assertEquals(1, PlaceholderFragment.deviceManager.deviceStates[0]);
	}

	@Test
	public void deviceCommandReachesTheDeviceAndItsReplyTheTable() {
		startConnected();
		// A DEVICE_COMMAND broadcast with a "cmd" extra is sent on to the selected device.
		LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("DEVICE_COMMAND").putExtra("cmd", "/ctrl?c=4&p=30"));
		waitFor(() -> PlayerDisplay.stateTable[7][3].equals("30"));
		assertEquals(30, stub.volume);
	}

	@Test
	public void pauseSavesTheDevicesAndANewManagerRestoresThem() {
		startConnected();
		String mac = PlaceholderFragment.deviceManager.devices.get(0).mac;
		controller.pause();
		assertEquals(mac, AppUtils.getStringPrefOrEmpty(context, "DEVICE_MAC"));
		stub.close();
		DeviceManager restored = new DeviceManager(context, "DevCode_Frta5Gfc_PLAYER");
		// The worker and socket are shut at once so that the new manager only restores and does
		// not start talking on the network.
		restored.worker.stop();
		restored.socket.close();
		assertEquals(0, restored.indexOfMac(mac));
		assertEquals("4096", restored.devices.get(0).psramKb);
		assertEquals("1", restored.devices.get(0).ota);
		// An unknown MAC gives -1.
		assertEquals(-1, restored.indexOfMac("00:00:00:00:00:00"));
	}

	@Test
	public void aDeviceThatStopsAnsweringLeavesConnectedDevices() {
		startConnected();
		stub.close();
		waitFor(() -> PlaceholderFragment.deviceManager.connectedDevices.isEmpty());
		assertEquals(0, PlaceholderFragment.deviceManager.deviceStates[0]);
		// The silent device stays in the device list; only its connection state changes.
		assertEquals(1, PlaceholderFragment.deviceManager.devices.size());
	}

	@Test
	public void monitorsListTheDatagramsAndDevicesInfoSelects() {
		startConnected();
		menu(R.id.menu_udp_monitor);
		String log = shadowOf(dialog()).getMessage().toString();
		assertTrue(log, log.contains("TX 127.0.0.1: DevCode_Frta5Gfc_PLAYER") && log.contains("RX 127.0.0.1: DevCode"));
		// Clearing the selection first shows that the later clickOnItem is what sets it back to 0.
		Tab.deviceIndex = -1;
		menu(R.id.menu_devices_info);
		String item = shadowOf(dialog()).getItems()[0].toString();
		assertTrue(item, item.contains("ESP32-D0WD") && item.contains("\nconnected"));
		shadowOf(dialog()).clickOnItem(0);
		assertEquals(0, Tab.deviceIndex);
	}
}
