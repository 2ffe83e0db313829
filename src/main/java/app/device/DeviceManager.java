/*
 * The constructor restores the saved devices, registers for the DEVICE_COMMAND broadcasts that
 * Tab.send issues, opens a broadcast UDP socket and starts the Worker. Each round, Worker probes
 * with devCode and hands every reply to handleReply on the main handler. handleReply updates or
 * adds the device by MAC. For the selected device, it also copies the state values into
 * PlayerDisplay.stateTable and broadcasts UPDATE so the pages refresh. Tab.deviceIndex is the
 * shared selection, set by the first reply or from showDevicesInfo.
 */
package app.device;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.config.HelpButtonListener;
import app.config.PlayerDisplay;
import app.config.SettingsTable;
import app.config.Tab;
import app.util.AppUtils;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds the player devices by UDP, keeps their list and the selected device's state in
 * PlayerDisplay.stateTable, and sends the pages' commands to the selected device. Socket I/O runs
 * on background threads; the lists and the table change on the main thread only.
 */
public class DeviceManager
{
    public static class Device
    {
        /**
         * Each text field keeps the reply's string as sent, and becomes null when a reply lacks
         * that key.
         */
        public String type, mac, ip, name, inUse, psram, flash, chipRevision, chipCores, rssi, chipModel,
                cpuFreq, sdkVersion, psramKb, himemKb, ota, config;
        public float firmwareVersion;
        /**
         * Rounds since the last reply; below 3 counts as connected.
         */
        public int noActiveTimer;
    }

    /**
     * Once a second: counts every device's timer up, sends the dev code to the broadcast address,
     * then reads the replies until the next round.
     */
    public class Worker implements Runnable
    {
        /**
         * volatile so that a stop() called on another thread is seen by the loop.
         */
        volatile boolean running = true;

        public void stop()
        {
            // The loop ends at its next check; a receive already running waits out its timeout, at
            // most about a second.
            running = false;
        }

        @Override
        public void run()
        {
            // Datagrams longer than 4096 bytes are cut to this size; each one's text is copied out
            // before the next receive reuses the buffer.
            byte[] buffer = new byte[4096];
            while( running )
            {
                // The timers are counted on the main thread because the device lists are changed
                // only there.
                handler.post(new Runnable()
                {
                    public void run()
                    {
                        for( Device device : devices )
                            device.noActiveTimer++;
                        updateConnected();
                    }
                });
                String address = AppUtils.getStringPrefOrEmpty(context, "BROADCAST_ADDRESS");
                // An empty BROADCAST_ADDRESS falls back to the limited broadcast address.
                send(address.length() > 0 ? address : "255.255.255.255", devCode);
                // Replies are read for up to 1000 ms after the probe, which sets the length of a
                // round.
                long end = System.currentTimeMillis() + 1000;
                try
                {
                    // The time left is measured again before each receive, so the timeout shrinks.
                    // The loop needs left > 0 because a timeout of 0 would wait forever.
                    for( long left; running && (left = end - System.currentTimeMillis()) > 0; )
                    {
                        socket.setSoTimeout((int) left);
                        final DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                        try
                        {
                            socket.receive(packet);
                        } catch (SocketTimeoutException e)
                        {
                            // A timeout ends the round and starts the next probe.
                            break;
                        }
                        // Only the received length is decoded, not the whole buffer.
                        final String text = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
                        final String ip = packet.getAddress().getHostAddress();
                        handler.post(new Runnable()
                        {
                            public void run()
                            {
                                log("RX " + ip + ": " + text);
                                handleReply(text, ip);
                            }
                        });
                    }
                } catch (Exception e)
                {
                    // the socket was closed
                    return;
                }
            }
        }
    }

    public Context context;
    /**
     * Sent as the probe, and required as the first line of every reply that is accepted.
     */
    public String devCode;
    public List<Device> devices = new ArrayList<Device>();
    public List<Device> connectedDevices = new ArrayList<Device>();
    /**
     * deviceStates[d] is 1 while device d is connected; devices past index 31 are not tracked
     * here.
     */
    public int[] deviceStates = new int[32];
    public Worker worker;
    public BroadcastReceiver receiver;
    public DatagramSocket socket;
    /**
     * Set to 1 once the socket is open; stays 0 if opening fails.
     */
    public int state;
    /**
     * The last 100 sent and received lines, oldest first.
     */
    public List<String> datagrams = new ArrayList<String>();
    Handler handler = new Handler(Looper.getMainLooper());

    public DeviceManager(Context context, String devCode)
    {
        this.context = context;
        this.devCode = devCode;
        // The devices saved by PlaceholderFragment.onPause, under the same keys
        int count = AppUtils.getIntPref(context, "DEVICES");
        for( int i = 0; i < count; i++ )
        {
            Device device = new Device();
            device.type = AppUtils.getStringPrefOrEmpty(context, "DEVICE_TYPE_" + i);
            // Read straight from SharedPreferences because the version is stored as a float.
            device.firmwareVersion = PreferenceManager.getDefaultSharedPreferences(context).getFloat("DEVICE_FVERSION_" + i, 0);
            device.mac = AppUtils.getStringPrefOrEmpty(context, "DEVICE_MAC_" + i);
            device.ip = AppUtils.getStringPrefOrEmpty(context, "DEVICE_IP_" + i);
            device.name = AppUtils.getStringPrefOrEmpty(context, "DEVICE_NAME_" + i);
            device.noActiveTimer = AppUtils.getIntPref(context, "DEVICE_NO_ACTIVE_TIMER_" + i);
            device.inUse = AppUtils.getStringPrefOrEmpty(context, "DEVICE_IN_USE_" + i);
            device.psram = AppUtils.getStringPrefOrEmpty(context, "DEVICE_PSRAM_" + i);
            device.flash = AppUtils.getStringPrefOrEmpty(context, "DEVICE_FLASH_" + i);
            device.chipRevision = AppUtils.getStringPrefOrEmpty(context, "DEVICE_CHIP_REVISION_" + i);
            device.chipCores = AppUtils.getStringPrefOrEmpty(context, "DEVICE_CHIP_CORES_" + i);
            device.rssi = AppUtils.getStringPrefOrEmpty(context, "DEVICE_RSSI_" + i);
            device.chipModel = AppUtils.getStringPrefOrEmpty(context, "DEVICE_CHIP_MODEL_" + i);
            device.cpuFreq = AppUtils.getStringPrefOrEmpty(context, "DEVICE_CPU_FREQ_" + i);
            device.sdkVersion = AppUtils.getStringPrefOrEmpty(context, "DEVICE_SDK_VERSION_" + i);
            device.psramKb = AppUtils.getStringPrefOrEmpty(context, "DEVICE_PSRAM_KB" + i);
            device.himemKb = AppUtils.getStringPrefOrEmpty(context, "DEVICE_HIMEM_KB" + i);
            device.ota = AppUtils.getStringPrefOrEmpty(context, "DEVICE_OTA" + i);
            device.config = AppUtils.getStringPrefOrEmpty(context, "DEVICE_CONFIG_" + i);
            devices.add(device);
        }
        // Works out connectedDevices from the saved timers before any reply arrives.
        updateConnected();

        receiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context ctx, Intent intent)
            {
                // Commands are dropped when no device is selected.
                if( Tab.deviceIndex < 0 || Tab.deviceIndex >= devices.size() )
                    return;
                // The IP is read on the main thread; the send runs on a new thread because Android
                // forbids network I/O on the main thread.
                final String ip = devices.get(Tab.deviceIndex).ip;
                final String cmd = intent.getStringExtra("cmd");
                new Thread(new Runnable()
                {
                    public void run()
                    {
                        send(ip, cmd);
                    }
                }).start();
            }
        };
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter("DEVICE_COMMAND"));

        // If the socket can't be opened, the constructor returns with state 0 and no worker, but
        // the receiver stays registered, and its sends end in send's catch.
        try
        {
            socket = new DatagramSocket();
            socket.setBroadcast(true);
        } catch (SocketException e)
        {
            AppUtils.showToastText(context, "No network: " + e.getMessage());
            return;
        }
        state = 1;
        worker = new Worker();
        new Thread(worker).start();
    }

    public int indexOfMac(String mac)
    {
        // A search by exact MAC string; returns -1 when the MAC is not in the list.
        for( int i = 0; i < devices.size(); i++ )
            if( devices.get(i).mac.equals(mac) )
                return i;
        return -1;
    }

    // Sends text to address at prefs UDP_PORT (4210); called on background threads only
    void send(final String address, final String text)
    {
        try
        {
            byte[] data = text.getBytes(StandardCharsets.UTF_8);
            int port = AppUtils.getIntPrefOrDefault(context, "UDP_PORT", 4210);
            socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(address), port));
            // The log line is added on the main thread, so datagrams changes only there.
            handler.post(new Runnable()
            {
                public void run()
                {
                    log("TX " + address + ": " + text);
                }
            });
        } catch (Exception e)
        {
            // not sent: the socket is closed or the address is unknown
        }
    }

    void log(String line)
    {
        datagrams.add(line);
        // Keeps at most 100 lines; adding the 101st removes the oldest.
        if( datagrams.size() > 100 )
            datagrams.remove(0);
    }

    void updateConnected()
    {
        connectedDevices.clear();
        for( int d = 0; d < devices.size(); d++ )
        {
            // A reply sets the timer to 0, and rounds raise it to 1, 2, then 3, so a device drops
            // out about three seconds after its last reply.
            boolean connected = devices.get(d).noActiveTimer < 3;
            if( connected )
                connectedDevices.add(devices.get(d));
            if( d < deviceStates.length )
                deviceStates[d] = connected ? 1 : 0;
        }
    }

    /**
     * A reply: the dev code, then name=value lines with the device fields and its state values.
     */
    void handleReply(String text, String ip)
    {
        String[] lines = text.split("\n");
        // A packet whose first line isn't devCode is ignored. The probe itself, if it is received,
        // passes this check but has no mac, so it stops below.
        if( !lines[0].trim().equals(devCode) )
            return;
        Map<String, String> values = new HashMap<String, String>();
        for( String line : lines )
        {
            // Lines are split at the first '=', so a value may contain '='. Only the value is
            // trimmed, lines without a name are skipped, and a later duplicate name overwrites an
            // earlier one; "name=Kitchen " maps name to "Kitchen".
            int eq = line.indexOf('=');
            if( eq > 0 )
                values.put(line.substring(0, eq), line.substring(eq + 1).trim());
        }
        String mac = values.get("mac");
        if( mac == null )
            return;
        int index = indexOfMac(mac);
        // A known MAC updates its entry in place, so its index, and with it the selection, stays
        // the same when its IP changes.
        Device device = (index == -1) ? new Device() : devices.get(index);
        device.mac = mac;
        device.ip = ip;
        device.type = values.get("type");
        try
        {
            // A missing or malformed version throws here and becomes 0.
            device.firmwareVersion = Float.parseFloat(values.get("fversion"));
        } catch (Exception e)
        {
            device.firmwareVersion = 0;
        }
        // Fields absent from this reply become null, replacing what was restored or received
        // before.
        device.name = values.get("name");
        device.inUse = values.get("in_use");
        device.psram = values.get("psram");
        device.flash = values.get("flash");
        device.chipRevision = values.get("chip_revision");
        device.chipCores = values.get("chip_cores");
        device.rssi = values.get("rssi");
        device.chipModel = values.get("chip_model");
        device.cpuFreq = values.get("cpu_freq");
        device.sdkVersion = values.get("sdk_version");
        device.psramKb = values.get("psram_kb");
        device.himemKb = values.get("himem_kb");
        device.ota = values.get("ota");
        device.config = values.get("config");
        device.noActiveTimer = 0;
        if( index == -1 )
        {
            devices.add(device);
            index = devices.size() - 1;
        }
        updateConnected();
        // The first device to reply is selected when none is.
        if( Tab.deviceIndex == -1 )
            Tab.deviceIndex = index;
        // Only the selected device's values go into the shared state table and trigger UPDATE.
        if( index != Tab.deviceIndex )
            return;
        // Column 0 of each row is a reply key, and its value goes into column 3; rows missing from
        // the reply keep their last value.
        for( String[] row : PlayerDisplay.stateTable )
            if( values.containsKey(row[0]) )
                row[3] = values.get(row[0]);
        // Reset first so that an unknown type leaves -1; if several names match, the last one
        // wins.
        HelpButtonListener.currentLayoutIndex = -1;
        for( int i = 0; i < SettingsTable.playerNames.length; i++ )
            if( SettingsTable.playerNames[i][0].equals(device.type) )
                HelpButtonListener.currentLayoutIndex = i;
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("UPDATE"));
    }

    public void showUdpMonitor()
    {
        StringBuilder sb = new StringBuilder();
        for( String line : datagrams )
            sb.append(line).append("\n\n");
        AppUtils.showMessageDialog(context, "UDP monitor", sb.toString());
    }

    public void showDevicesInfo()
    {
        String[] items = new String[devices.size()];
        for( int i = 0; i < items.length; i++ )
        {
            Device d = devices.get(i);
            // Java string joining prints unset fields as "null".
            items[i] = d.name + " (" + d.type + ")" + (i == Tab.deviceIndex ? " selected" : "")
                    + "\nMAC " + d.mac + "  IP " + d.ip + "\nFirmware " + d.firmwareVersion + "  in use " + d.inUse
                    + "\nChip " + d.chipModel + " rev " + d.chipRevision + ", " + d.chipCores + " cores, " + d.cpuFreq + " MHz"
                    + "\nFlash " + d.flash + "  PSRAM " + d.psram + " (" + d.psramKb + " KB, himem " + d.himemKb + " KB)"
                    + "\nRSSI " + d.rssi + "  SDK " + d.sdkVersion + "  OTA " + d.ota + "  config " + d.config
                    + "\n" + (connectedDevices.contains(d) ? "connected" : "not connected");
        }
        new AlertDialog.Builder(context).setTitle("Devices info")
                .setItems(items, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Only the selection changes here; the state table fills from that
                        // device's next reply.
                        Tab.deviceIndex = which;
                    }
                }).show();
    }
}
