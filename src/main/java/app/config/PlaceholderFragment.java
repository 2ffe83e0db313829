/*
 * Gives each pager page a Tab built from stored layout preferences, and keeps one static
 * DeviceManager shared by every page. onResume creates the manager when none exists and counts
 * resumed pages in resumeCount. onPause counts down, and at zero it saves the selected device and
 * recently active devices to preferences, stops the worker, closes the socket and drops the
 * manager. activeTab and configTab are static so that the static handleMenuItem can reach the
 * current page and a configuration Tab from the activity's menu.
 */
package app.config;

import app.device.DeviceManager;
import app.share.ShareUtils;
import app.util.AppUtils;
import app.util.QuickStartGuide;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.microcadsystems.serge.audioplayer.HelpActivity;
import com.microcadsystems.serge.audioplayer.MainActivity;
import com.microcadsystems.serge.audioplayer.R;

import java.util.Map;
import java.util.Set;

public class PlaceholderFragment extends Fragment
{

    /**
     * Set from getActivity() in onCreateView, and also used by onPause and onResume.
     */
    public Context context;
    /**
     * Stays -1 when the fragment was created without arguments.
     */
    public int sectionNumber = -1;

    /**
     * Shared by all pages; it lives from the first onResume after it was cleared until resumeCount
     * drops back to zero.
     */
    public static DeviceManager deviceManager;
    /**
     * Number of pages resumed since the current deviceManager was created, less those paused
     * since.
     */
    public static int resumeCount;

    /**
     * Null when the stored type is not 0 and after onDestroyView, so the lifecycle methods check
     * it before use.
     */
    public Tab tab = null;

    /**
     * The last tab resumed; pausing does not clear it, so menu actions still reach that tab.
     */
    public static Tab activeTab;
    /**
     * Built lazily by handleMenuItem and cleared on each pause, so the next menu use builds a new
     * one.
     */
    public static Tab configTab;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        AppUtils.checkExpiration( getActivity() );

        // SectionsPagerAdapter.getItem stores the page position under this key.
        if( this.getArguments() != null )
            sectionNumber = this.getArguments().getInt("section_number") ;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        boolean keepAwake;
        View rootView = null;
        Log.i("PLACEHOLDER_FRAGMENT","onCreateView************************************************************");
        context = getActivity();

        // The guide is shown whenever the QUICK_START preference reads 0.
        if( AppUtils.getIntPref( context, "QUICK_START") == 0 ) {
            new QuickStartGuide(7000, context).start();
        }

        // With layoutNo 3 the type is read from layoutKeys[1] + "TYPE3NUM0".
        String tabLayout = Tab.layoutKeys[1];
        // getLayouts gives one layout number per section, and sectionNumber picks this page's
        // entry.
        int layoutNo = Tab.getLayouts(context,tabLayout)[sectionNumber];
        // The key always ends in "NUM0", so only entry 0 of the chosen layout decides the type.
        int tabTypeNo = AppUtils.getIntPref( context, tabLayout + "TYPE" + layoutNo + "NUM" + 0);

        // Only type 0 gets the main_tabs layout and a Tab bound to it by attach().
        if( tabTypeNo == 0 )
        {
            rootView = inflater.inflate(R.layout.main_tabs, container, false);
            tab = new Tab(context, tabTypeNo, layoutNo);  // Create Tab
            tab.attach(rootView);
        }

        GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
        {
            public boolean onDoubleTap(MotionEvent event)
            {
                // The default of 1 keeps double tap enabled until DOUBLE_CLICK is stored as 0 or
                // less.
                if( AppUtils.getIntPrefOrDefault( context, "DOUBLE_CLICK", 1) > 0 )
                    ((MainActivity) context).setScreenMode(2);

                return true;
            }
        });

        // Other types have no view here, so the page stays empty.
        if( rootView != null )
            rootView.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent)
                {
                    // Returning false leaves the event unconsumed, so the view's own touch
                    // handling still runs.
                    gestureDetector.onTouchEvent(motionEvent);
                    return false;
                }
            });

        // Keep The Screen Awake
        // The flag is also cleared here, so turning KEEP_AWAKE off takes effect on the next page
        // created.
        keepAwake = AppUtils.getIntPref( context, "KEEP_AWAKE") > 0;
        // The flag is set on the activity window, so it covers every page, not just this one.
        Window window = getActivity().getWindow();
        if(keepAwake)
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // May be null when no Tab was created.
        return rootView;
    }

    // Fragment will be Paused !
    @Override
    public void onPause()
    {
        super.onPause();
        Log.i("PLACEHOLDER_FRAGMENT","onPause="+sectionNumber);

        if (tab != null)
        {
            // Marked invisible before deactivate() runs.
            tab.visible = false;
            tab.deactivate();
        }

        if( deviceManager != null )
        {
            // Counted down only while the shared manager exists, matching the count up in onResume().
            resumeCount--;

            if( resumeCount == 0 )  // Last Tab
            {
                Log.i("PLACEHOLDER_FRAGMENT","deviceIndex="+Tab.deviceIndex);
                Log.i("PLACEHOLDER_FRAGMENT","devices.size()="+deviceManager.devices.size());
                // The stored index is range-checked first; with 2 devices an index of 2 or -1
                // saves nothing.
                if( (deviceManager.devices.size() > 0) && (Tab.deviceIndex != -1) && (Tab.deviceIndex < deviceManager.devices.size()) )
                    AppUtils.putStringIfChanged( context, "DEVICE_MAC", deviceManager.devices.get(Tab.deviceIndex).mac);

                if( deviceManager.worker != null )
                {
                    // Save Registered Devices
                    int count = 0;
                    // Only devices with noActiveTimer under 50 are saved, numbered by count so
                    // skipped ones leave no gaps: timers 10, 80, 20 are stored as entries 0 and 1
                    // with DEVICES set to 2.
                    for( DeviceManager.Device device : deviceManager.devices )
                    {
                        // Read once so the same value is tested and stored.
                        int noActiveTimer = device.noActiveTimer;
                        if( noActiveTimer < 50 )
                        {
                            AppUtils.putStringIfChanged( deviceManager.context, "DEVICE_TYPE_" + count, device.type );
                            AppUtils.putNumberIfChanged( deviceManager.context, "DEVICE_FVERSION_" + count, device.firmwareVersion );
                            AppUtils.putStringIfChanged( deviceManager.context, "DEVICE_MAC_" + count, device.mac );
                            AppUtils.putStringIfChanged( deviceManager.context, "DEVICE_IP_" + count, device.ip );
                            AppUtils.putStringIfChanged( deviceManager.context, "DEVICE_NAME_" + count, device.name );
                            AppUtils.putIntIfChanged( deviceManager.context, "DEVICE_NO_ACTIVE_TIMER_" + count, noActiveTimer );
                            AppUtils.putStringIfChanged( deviceManager.context, "DEVICE_IN_USE_" + count, device.inUse );
                            AppUtils.putStringIfChanged( deviceManager.context, "DEVICE_PSRAM_" + count, device.psram );
                            AppUtils.putStringIfChanged( deviceManager.context, "DEVICE_FLASH_" + count, device.flash );
                            AppUtils.putStringIfChanged( deviceManager.context, "DEVICE_CHIP_REVISION_" + count, device.chipRevision );
                            AppUtils.putStringIfChanged( deviceManager.context, "DEVICE_CHIP_CORES_" + count, device.chipCores );
                            AppUtils.putStringIfChanged( deviceManager.context, "DEVICE_RSSI_" + count, device.rssi );
                            AppUtils.putStringIfChanged( deviceManager.context, "DEVICE_CHIP_MODEL_" + count, device.chipModel );
                            AppUtils.putStringIfChanged( deviceManager.context, "DEVICE_CPU_FREQ_" + count, device.cpuFreq );
                            AppUtils.putStringIfChanged( deviceManager.context, "DEVICE_SDK_VERSION_" + count, device.sdkVersion );
                            AppUtils.putStringIfChanged( deviceManager.context, "DEVICE_PSRAM_KB" + count, device.psramKb );
                            AppUtils.putStringIfChanged( deviceManager.context, "DEVICE_HIMEM_KB" + count, device.himemKb );
                            AppUtils.putStringIfChanged( deviceManager.context, "DEVICE_OTA" + count, device.ota );
                            AppUtils.putStringIfChanged( deviceManager.context, "DEVICE_CONFIG_" + count, device.config );
                            count++;
                        }
                    }
                    // Written after the loop so DEVICES matches the number of entries just stored.
                    AppUtils.putIntIfChanged( deviceManager.context, "DEVICES", count );

                    // Nulling the worker after stop() marks it as gone for later checks against
                    // null.
                    deviceManager.worker.stop();
                    deviceManager.worker = null;
                }
                LocalBroadcastManager.getInstance(deviceManager.context).unregisterReceiver(deviceManager.receiver);

                // State, socket and per-device states are reset so a new manager starts from a
                // clean slate.
                deviceManager.state = 0;
                if( deviceManager.socket != null )
                    deviceManager.socket.close();
                for( int d=0; d<deviceManager.deviceStates.length; d++ )
                    deviceManager.deviceStates[d] = 0;
                // Clearing the manager makes the next onResume() build a new one and restart resumeCount.
                deviceManager = null;
            }
        }

        // Cleared on every pause, not only the last one.
        configTab = null;
    }

    // Fragment will Resume
    public void onResume()
    {
        int previousIndex;
        super.onResume();
        Log.i("PLACEHOLDER_FRAGMENT","onResume="+sectionNumber);

        // A new manager is built on the first resume after the last pause, and the selected device
        // is found again from the MAC that onPause saved.
        if(deviceManager == null )
        { 
            resumeCount = 0;
            deviceManager = new DeviceManager(context, "DevCode_Frta5Gfc_PLAYER") ;
            Tab.deviceIndex = deviceManager.indexOfMac( AppUtils.getStringPrefOrEmpty( context, "DEVICE_MAC") );
        }
        // Counts this page, whether or not it owns a Tab.
        resumeCount++;

        if (tab != null)
        {
            tab.visible = true;
            // Kept before lastIndex is overwritten so the next check can compare the old tab with
            // this one.
            previousIndex = Tab.lastIndex;
            Tab.lastIndex = tab.index;
            tab.activate();
            activeTab = tab;
            // Resuming the same tab as before, or the first tab after start, takes the lighter
            // update() when devices are connected; otherwise the tab is rebuilt, for example when
            // going from index 0 to index 1.
            if( ((previousIndex == -1) || (previousIndex == tab.index)) && (deviceManager.connectedDevices.size() > 0) )
            {
                tab.update();
            } else
                tab.rebuild();
            // Runs after either branch.
            tab.refresh();
        }
    }

    @Override
    public void onDestroyView()
    {
        // Dropping the tab makes later lifecycle calls skip it until onCreateView builds a new
        // one.
        tab = null;
        super.onDestroyView();
    }

    /**
     * Called with the activity as context; it always returns true, so any item passed in is
     * reported as handled.
     */
    public static boolean handleMenuItem(final Context context, MenuItem item )
    {
        switch (item.getItemId())
        {
            case R.id.menu_tab_configuration:
                // Type 1 with layout 0 serves as the configuration tab.
                if (configTab == null)
                    configTab = new Tab(context, 1 ,0); // configuration

                configTab.openConfiguration(1);
                break;
            case R.id.menu_fullscreen:
                ((MainActivity )context).setScreenMode(2);
                break;
            case R.id.menu_udp_monitor:
                // Uses the shared manager, which exists only between the first resume and the last
                // pause.
                deviceManager.showUdpMonitor();
                break;
            case R.id.menu_exit:
                AppUtils.finishActivity(context);
                break;
            case R.id.menu_main_options:
                SettingsDialog.showMainOptions(context);
                break;
            case R.id.menu_esp32_settings:
                new SettingsDialog(context); // ESP32 Settings
                break;
            case R.id.menu_event_monitor:
                if( activeTab != null )
                    activeTab.showEventMonitor();
                break;
            case R.id.menu_help:
                context.startActivity(new Intent(context, HelpActivity.class));
                break;
            case R.id.menu_about:
                AppUtils.decrementCounter( context, HelpActivity.texts[9], 0);
                break;
            case R.id.menu_status_monitor:
                if( activeTab != null )
                    activeTab.showStatusMonitor();
                break;
            case R.id.menu_devices_info:
                deviceManager.showDevicesInfo();
                break;
            case R.id.menu_edit_mode:
                // Sent as a local broadcast with "edit" set to 1 for receivers of EDIT_MODE.
                Intent broadcastIntent = new Intent("EDIT_MODE");
                broadcastIntent.putExtra("edit", 1);
                LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
                break;
            case R.id.menu_save_param:
                // Each stored preference is written as its value's class name, key and value,
                // split by one marker string and ended by another; an Integer "DEVICES" of 2 gives
                // "Integer", marker, "DEVICES", marker, "2", end marker.
                Map<String, ?> map = PreferenceManager.getDefaultSharedPreferences(context).getAll();
                Set<String> set = map.keySet();
                StringBuilder sb = new StringBuilder();
                for (String s : set) {
                    sb.append(map.get(s).getClass().getSimpleName());
                    sb.append("&Bd3aW&");
                    sb.append(s);
                    sb.append("&Bd3aW&");
                    sb.append(map.get(s).toString() );
                    sb.append("&8bF1s&");
                }
                ShareUtils.saveFile(context,sb.toString(),"");
                break;
            case R.id.menu_load_param: // Load parameters
                // The notice is shown before the file is loaded.
                AppUtils.showMessageDialog( context, "", "Restart this App after loading!!!" );
                ShareUtils.loadFile(context, 44);
                break;
        }
        return true;
    }
}
