/*
 * Background service that watches for the GoGolf unit over Bluetooth and records its name and
 * address in Preferences. On creation it schedules one RemoteControl client setup a second later.
 * It asks the default adapter for A2DP, headset and health profile proxies, and registers a
 * BluetoothEventsReceiver for ACL connect and disconnect broadcasts. Each proxy arrives later in
 * mProfileListener, which scans that profile's connected devices for a name matching
 * R.string.deviceName. onDestroy closes the proxies, unregisters the receiver and blanks both
 * stored values.
 */
package com.app.gogolfgps.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothHealth;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.app.gogolfgps.R;
import com.app.gogolfgps.util.Preferences;

public class BluetoothTimerService extends Service {

    private static final String TAG = "CheckBluetoothActivity";
    BluetoothAdapter mBluetoothAdapter;
    BluetoothHeadset mBluetoothHeadset;
    private BluetoothA2dp mBluetoothA2DP;
    private BluetoothHealth mBluetoothHealth;
    /**
     * Created in onCreate without a Looper argument, so it posts to the thread onCreate runs on;
     * it carries the single delayed RemoteControl setup.
     */
    private Handler timerHandler;
    private Runnable runnable;
    /**
     * Registered directly with registerReceiver rather than through its own register method, so
     * the receiver's isRegistered flag stays false.
     */
    private BluetoothEventsReceiver bluetoothEventsReceiver;
    private IntentFilter intentFilterBlueToothReceiver;

    public BluetoothTimerService() {
    }

    public void onCreate() {
        super.onCreate();
        try {
            // The handler must exist before startAudioTimer, which posts to it.
            timerHandler = new Handler();
            startAudioTimer();
            Log.d(TAG, "timerAudioTask");
            // getDefaultAdapter returns null on hardware without Bluetooth; the next call then
            // throws, the catch below prints it, and neither proxies nor receiver are set up.
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // Each request binds asynchronously; the proxy is not returned here but handed later
            // to mProfileListener.onServiceConnected.
            mBluetoothAdapter.getProfileProxy(BluetoothTimerService.this, mProfileListener, BluetoothProfile.A2DP);
            mBluetoothAdapter.getProfileProxy(BluetoothTimerService.this, mProfileListener, BluetoothProfile.HEADSET);
            mBluetoothAdapter.getProfileProxy(BluetoothTimerService.this, mProfileListener, BluetoothProfile.HEALTH);
            bluetoothEventsReceiver = new BluetoothEventsReceiver();
            intentFilterBlueToothReceiver = new IntentFilter();
            // Only ACL link events pass the filter, so the receiver sees connects and disconnects
            // of every device and does the name match itself.
            intentFilterBlueToothReceiver.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
            intentFilterBlueToothReceiver.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            registerReceiver(bluetoothEventsReceiver, intentFilterBlueToothReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts one Runnable to run 1000 ms later. It does not post itself again, so the RemoteControl
     * client is created and initialized once per onCreate, and any exception from it is printed
     * and dropped.
     */
    private void startAudioTimer() {
        runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    RemoteControl remoteControl = new RemoteControl();
                    RemoteControl.Client mRemoteControlClient = remoteControl.getClient(BluetoothTimerService.this);
                    mRemoteControlClient.initializeRemote();
                    Log.d(TAG, "TEST Handler");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        timerHandler.postDelayed(runnable, 1000);
        Log.d(TAG, "Start Audio");
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "timerAudioTask");
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service
        // until something starts it again. A start only logs, since all setup happens in onCreate.
        return START_NOT_STICKY;
    }

    private void stopAudioTimer() {
        Log.d(TAG, "stopAudioTimer");

    }

    public void onLowMemory() {
        super.onLowMemory();
    }

    public void onDestroy() {

        try {
            Log.d(TAG, "timerAudioTask");
            if (mBluetoothAdapter != null) {
                mBluetoothAdapter.closeProfileProxy(BluetoothProfile.A2DP, mBluetoothA2DP);
                mBluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, mBluetoothHeadset);
                mBluetoothAdapter.closeProfileProxy(BluetoothProfile.HEALTH, mBluetoothHealth);
            }
            // Null when onCreate stopped before registering it, as without an adapter.
            if (bluetoothEventsReceiver != null) {
                unregisterReceiver(bluetoothEventsReceiver);
            }
            // Blanking both values means a destroyed service leaves no device recorded, even if
            // the unit is still linked.
            Preferences.writeString(this, "CONNECTED_DEVICE_NAME", "");
            Preferences.writeString(this, "CONNECTED_DEVICE_ADDRESS", "");

            stopAudioTimer();

            // super.onDestroy runs last inside the try, after the cleanup; an exception earlier in
            // the block skips it.
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One listener serves all three proxy requests; the profile argument tells which proxy arrived
     * and selects the cast.
     */
    private BluetoothProfile.ServiceListener mProfileListener = new BluetoothProfile.ServiceListener()
    {
        public void onServiceConnected(int profile, BluetoothProfile proxy)
        {
            if (profile == BluetoothProfile.A2DP)
            {
                // The proxy is kept so onDestroy can close it.
                mBluetoothA2DP = (BluetoothA2dp) proxy;
                if (mBluetoothA2DP.getConnectedDevices().size() > 0) {
                    // Every connected device is checked. With two matching devices, the later
                    // one's name and address overwrite the earlier one's.
                    for (int i = 0; i < mBluetoothA2DP.getConnectedDevices().size(); i++) {
                        BluetoothDevice currectBluetoothDevice = mBluetoothA2DP.getConnectedDevices().get(i);
                        if (currectBluetoothDevice != null) {
                            // getName can return null, and equalsIgnoreCase(null) is false, so
                            // unnamed devices are skipped. A name that differs from the resource
                            // string only in letter case still matches.
                            if (getString(R.string.deviceName).equalsIgnoreCase(currectBluetoothDevice.getName())) {
                                Preferences.writeString(BluetoothTimerService.this, "CONNECTED_DEVICE_NAME", currectBluetoothDevice.getName());
                                Preferences.writeString(BluetoothTimerService.this, "CONNECTED_DEVICE_ADDRESS", currectBluetoothDevice.getAddress());
                            }
                        }

                    }
                }
            }else if (profile == BluetoothProfile.HEADSET) {
                mBluetoothHeadset = (BluetoothHeadset) proxy;
                if (mBluetoothHeadset.getConnectedDevices().size() > 0) {
                    for (int i = 0; i < mBluetoothHeadset.getConnectedDevices().size(); i++) {
                        BluetoothDevice currectBluetoothDeviceHeadset = mBluetoothHeadset.getConnectedDevices().get(i);
                        if (currectBluetoothDeviceHeadset != null){
                            if (getString(R.string.deviceName).equalsIgnoreCase(currectBluetoothDeviceHeadset.getName())) {
                                Preferences.writeString(BluetoothTimerService.this, "CONNECTED_DEVICE_NAME", currectBluetoothDeviceHeadset.getName());
                                Preferences.writeString(BluetoothTimerService.this, "CONNECTED_DEVICE_ADDRESS", currectBluetoothDeviceHeadset.getAddress());
                            }
                        }

                    }
                }

            }
            else if (profile == BluetoothProfile.HEALTH) {
                mBluetoothHealth = (BluetoothHealth) proxy;
                if (mBluetoothHealth.getConnectedDevices().size() > 0) {
                    for (int i = 0; i < mBluetoothHealth.getConnectedDevices().size(); i++) {
                        BluetoothDevice currectBluetoothDeviceHeadset = mBluetoothHealth.getConnectedDevices().get(i);
                        if (currectBluetoothDeviceHeadset != null) {
                            if (getString(R.string.deviceName).equalsIgnoreCase(currectBluetoothDeviceHeadset.getName())) {
                                Preferences.writeString(BluetoothTimerService.this, "CONNECTED_DEVICE_NAME", currectBluetoothDeviceHeadset.getName());
                                Preferences.writeString(BluetoothTimerService.this, "CONNECTED_DEVICE_ADDRESS", currectBluetoothDeviceHeadset.getAddress());
                            }
                        }
                    }
                }

            }
        }
        public void onServiceDisconnected(int profile)
        {
            // Runs when any of the three profile services goes away; the stored name and address
            // are blanked whichever profile it was.
            Log.d(TAG, "Unexpected Disconnect of HeadsetService...");
            mBluetoothA2DP = null;
            Preferences.writeString(BluetoothTimerService.this, "CONNECTED_DEVICE_NAME", "");
            Preferences.writeString(BluetoothTimerService.this, "CONNECTED_DEVICE_ADDRESS", "");
        }
    };
}
