/*
 * Foreground variant of the Bluetooth watcher, driven by start and stop actions sent to
 * onStartCommand. The start action posts an ongoing notification and enters the foreground on
 * Android O and later. It then creates a RemoteControl client, schedules its initialization a
 * second later, requests A2DP, headset and health profile proxies, and registers a
 * BluetoothEventsReceiver. mProfileListener stores the name and address of a connected device
 * matching R.string.deviceName in Preferences as each proxy arrives, and blanks them when one
 * disconnects. The stop action unregisters the receiver and stops the service; onTaskRemoved
 * closes the proxies, blanks the record and sends that stop action to the service itself.
 */
package com.app.gogolfgps.bluetooth;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothHealth;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.app.gogolfgps.GoGolfGPSApp;
import com.app.gogolfgps.MainActivity;
import com.app.gogolfgps.R;
import com.app.gogolfgps.util.Preferences;

public class BluetoothTimerServiceForground extends Service {

    private static final String LOG_TAG = "ForegroundService";
    private static final String TAG = "CheckBluetoothActivity";
    BluetoothAdapter mBluetoothAdapter;
    BluetoothHeadset mBluetoothHeadset;
    private BluetoothA2dp mBluetoothA2DP;
    private BluetoothHealth mBluetoothHealth;
    /**
     * Created again by each start action; it carries the one delayed initialization.
     */
    private Handler timerHandler;
    private Runnable runnable;
    private BluetoothEventsReceiver bluetoothEventsReceiver;
    private IntentFilter intentFilterBlueToothReceiver;
    /**
     * Assigned before startAudioTimer posts its Runnable, which reads this field only when it
     * fires, so it uses whichever client the latest start action stored.
     */
    RemoteControl.Client mRemoteControlClient;

    public BluetoothTimerServiceForground() {
    }

    public void onCreate() {
        super.onCreate();
    }

    /**
     * Returns START_STICKY for every intent. After the process is killed, the system may recreate
     * the service and call this with a null intent, which the null checks turn into a no-op.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            if (intent != null) {
                if (intent.getAction() != null) {
                    // Action strings are compared exactly; any other action does nothing and only
                    // START_STICKY is returned.
                    if (intent.getAction().equals("com.app.gogolfgps.action.startforeground")) {
                        Log.d("--- ", "Received Start Foreground Intent ");
                        // Below Android O no notification is posted and startForeground is not
                        // called, but the Bluetooth setup after this block still runs.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            Intent notificationIntent = new Intent(this, MainActivity.class);
                            notificationIntent.setAction("com.app.gogolfgps.action.main");
                            // Tapping the notification opens MainActivity in a fresh task,
                            // clearing any activities already in it.
                            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                                    notificationIntent, 0);

                            Intent previousIntent = new Intent(this, BluetoothTimerServiceForground.class);
                            previousIntent.setAction("com.truiton.foregroundservice.action.prev");
                            PendingIntent.getService(this, 0,
                                    previousIntent, 0);

                            Intent playIntent = new Intent(this, BluetoothTimerServiceForground.class);
                            playIntent.setAction("com.truiton.foregroundservice.action.play");
                            PendingIntent.getService(this, 0,
                                    playIntent, 0);

                            Intent nextIntent = new Intent(this, BluetoothTimerServiceForground.class);
                            nextIntent.setAction("com.truiton.foregroundservice.action.next");
                            PendingIntent.getService(this, 0,
                                    nextIntent, 0);

                            // The channel must exist before a notification that names its id.
                            // Creating it again with the same id on a later start keeps a single
                            // channel. IMPORTANCE_NONE is the lowest importance level.
                            NotificationChannel chan = new NotificationChannel("com.app.gogolfgps", "My Background Service",
                                    NotificationManager.IMPORTANCE_NONE);
                            chan.setLightColor(Color.BLUE);
                            chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                            manager.createNotificationChannel(chan);

                            Notification notification = new NotificationCompat.Builder(this, "com.app.gogolfgps")
                                    .setContentTitle("GoGolf Gps")
                                    .setTicker("GoGolf Gps")
                                    .setContentText("GoGolf Gps")
                                    .setAutoCancel(false)
                                    .setSmallIcon(R.drawable.background_image_with_alpha)
                                    .setContentIntent(pendingIntent)
                                    .setOngoing(true)
                                    .build();
                            // startForeground needs a non-zero id. Every start uses 1, so repeated
                            // starts replace the same notification.
                            startForeground(1, notification);
                        }
                        // Each start action repeats this setup. A second start creates another
                        // Handler, client and receiver, unregisters the earlier receiver, registers
                        // the new one, and replaces the fields.
                        try {
                            timerHandler = new Handler();
                            RemoteControl remoteControl = new RemoteControl();
                            // The client and the handler must both exist before startAudioTimer,
                            // because it posts to the handler and its Runnable calls the client.
                            mRemoteControlClient = remoteControl.getClient(this);
                            startAudioTimer();
                            Log.d(TAG, "timerAudioTask");
                            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                            // Null when the device has no Bluetooth; the proxies and receiver are
                            // then skipped, and the stop branch's null check skips the unregister.
                            if (mBluetoothAdapter != null) {
                                // Proxies arrive later in mProfileListener; a repeated start
                                // requests them again and the listener overwrites the fields.
                                mBluetoothAdapter.getProfileProxy(BluetoothTimerServiceForground.this, mProfileListener, BluetoothProfile.A2DP);
                                mBluetoothAdapter.getProfileProxy(BluetoothTimerServiceForground.this, mProfileListener, BluetoothProfile.HEADSET);
                                mBluetoothAdapter.getProfileProxy(BluetoothTimerServiceForground.this, mProfileListener, BluetoothProfile.HEALTH);
                                if (bluetoothEventsReceiver != null) {
                                    unregisterReceiver(bluetoothEventsReceiver);
                                }
                                bluetoothEventsReceiver = new BluetoothEventsReceiver();
                                intentFilterBlueToothReceiver = new IntentFilter();
                                intentFilterBlueToothReceiver.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
                                intentFilterBlueToothReceiver.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
                                // Registered directly rather than through the receiver's register
                                // method, so its isRegistered flag stays false.
                                registerReceiver(bluetoothEventsReceiver, intentFilterBlueToothReceiver);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (intent.getAction().equals(
                            "com.app.gogolfgps.action.stopforeground")) {
                        Log.d("---- ForegroundService", "Received Stop Foreground Intent");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            stopForeground(true);
                            stopSelf();
                        }
                        if (bluetoothEventsReceiver != null) {
                            unregisterReceiver(bluetoothEventsReceiver);
                        }
                        // stopForeground(true) also removes the notification; stopSelf then lets
                        // the system destroy the service.
                        stopForeground(true);
                        stopSelf();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return START_STICKY;
    }


    /**
     * Posts one Runnable 1000 ms ahead. It does not post itself again, so initializeRemote runs
     * once per start action, and exceptions from it are printed and dropped.
     */
    private void startAudioTimer() {
        runnable = new Runnable() {
            @Override
            public void run() {
                try {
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

    /**
     * Runs when the user removes the app's task. Each proxy is closed only if its field is set,
     * since a proxy that never connected, or whose profile disconnected, is null.
     */
    public void onTaskRemoved(Intent rootIntent) {
        Log.d(TAG, "onTaskRemoved");
        if (mBluetoothAdapter != null) {
            if (mBluetoothA2DP != null) {
                mBluetoothAdapter.closeProfileProxy(BluetoothProfile.A2DP, mBluetoothA2DP);
            }
            if (mBluetoothHeadset != null) {
                mBluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, mBluetoothHeadset);
            }
            if (mBluetoothHealth != null) {
                mBluetoothAdapter.closeProfileProxy(BluetoothProfile.HEALTH, mBluetoothHealth);
            }
        }
        // Blanks the record so no device stays stored once the task is gone.
        Preferences.writeString(this, "CONNECTED_DEVICE_NAME", "");
        Preferences.writeString(this, "CONNECTED_DEVICE_ADDRESS", "");
        // The stop action is queued through startService; the receiver is unregistered and the
        // service stopped only when onStartCommand handles it afterwards, not inside this call.
        stopAudioTimer();
        super.onTaskRemoved(rootIntent);
    }


    /**
     * Stops and shuts down the app-wide texttospeech object when it is present, then sends the
     * stop action to this service.
     */
    private void stopAudioTimer() {
        if (GoGolfGPSApp.getmInstance().texttospeech != null) {
            GoGolfGPSApp.getmInstance().texttospeech.stop();
            GoGolfGPSApp.getmInstance().texttospeech.shutdown();
        }
        // The intent is built with the application context, but startService is still called on
        // this service.
        Context context = GoGolfGPSApp.getmInstance();
        Intent stopIntent = new Intent(context, BluetoothTimerServiceForground.class);
        stopIntent.setAction("com.app.gogolfgps.action.stopforeground");
        startService(stopIntent);
        Log.d(TAG, "stopAudioTimer");
    }

    public void onLowMemory() {
        super.onLowMemory();
    }


    /**
     * One listener serves all three proxy requests; the profile argument selects which field is
     * set and which cast applies.
     */
    private BluetoothProfile.ServiceListener mProfileListener = new BluetoothProfile.ServiceListener() {
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            if (profile == BluetoothProfile.A2DP) {
                // The proxy is kept so onTaskRemoved can close it.
                mBluetoothA2DP = (BluetoothA2dp) proxy;
                if (mBluetoothA2DP.getConnectedDevices().size() > 0) {
                    // Every connected device is checked. With two matching devices, the later
                    // one's name and address overwrite the earlier one's.
                    for (int i = 0; i < mBluetoothA2DP.getConnectedDevices().size(); i++) {
                        BluetoothDevice currectBluetoothDevice = mBluetoothA2DP.getConnectedDevices().get(i);
                        if (currectBluetoothDevice != null) {
                            // equalsIgnoreCase returns false for a null name, so devices without a
                            // name are skipped; a difference only in letter case still matches.
                            if (getString(R.string.deviceName).equalsIgnoreCase(currectBluetoothDevice.getName())) {
                                Preferences.writeString(BluetoothTimerServiceForground.this, "CONNECTED_DEVICE_NAME", currectBluetoothDevice.getName());
                                Preferences.writeString(BluetoothTimerServiceForground.this, "CONNECTED_DEVICE_ADDRESS", currectBluetoothDevice.getAddress());
                            }
                        }

                    }
                }
            } else if (profile == BluetoothProfile.HEADSET) {
                mBluetoothHeadset = (BluetoothHeadset) proxy;
                if (mBluetoothHeadset.getConnectedDevices().size() > 0) {
                    for (int i = 0; i < mBluetoothHeadset.getConnectedDevices().size(); i++) {
                        BluetoothDevice currectBluetoothDeviceHeadset = mBluetoothHeadset.getConnectedDevices().get(i);
                        if (currectBluetoothDeviceHeadset != null) {
                            if (getString(R.string.deviceName).equalsIgnoreCase(currectBluetoothDeviceHeadset.getName())) {
                                Preferences.writeString(BluetoothTimerServiceForground.this, "CONNECTED_DEVICE_NAME", currectBluetoothDeviceHeadset.getName());
                                Preferences.writeString(BluetoothTimerServiceForground.this, "CONNECTED_DEVICE_ADDRESS", currectBluetoothDeviceHeadset.getAddress());
                            }
                        }

                    }
                }

            } else if (profile == BluetoothProfile.HEALTH) {
                mBluetoothHealth = (BluetoothHealth) proxy;
                if (mBluetoothHealth.getConnectedDevices().size() > 0) {
                    for (int i = 0; i < mBluetoothHealth.getConnectedDevices().size(); i++) {
                        BluetoothDevice currectBluetoothDeviceHeadset = mBluetoothHealth.getConnectedDevices().get(i);
                        if (currectBluetoothDeviceHeadset != null) {
                            if (getString(R.string.deviceName).equalsIgnoreCase(currectBluetoothDeviceHeadset.getName())) {
                                Preferences.writeString(BluetoothTimerServiceForground.this, "CONNECTED_DEVICE_NAME", currectBluetoothDeviceHeadset.getName());
                                Preferences.writeString(BluetoothTimerServiceForground.this, "CONNECTED_DEVICE_ADDRESS", currectBluetoothDeviceHeadset.getAddress());
                            }
                        }
                    }
                }

            }
        }

        // Nulls the field of the profile that disconnected. The stored name and address are
        // blanked in every case.
        public void onServiceDisconnected(int profile) {
            Log.d(TAG, "Unexpected Disconnect of HeadsetService...");
            // A nulled field makes onTaskRemoved skip closing that proxy; an unknown profile value
            // changes no field.
            if (profile == BluetoothProfile.A2DP) {
                mBluetoothA2DP = null;
            } else if (profile == BluetoothProfile.HEADSET) {
                mBluetoothHeadset = null;
            } else if (profile == BluetoothProfile.HEALTH) {
                mBluetoothHealth = null;
            }
            Preferences.writeString(BluetoothTimerServiceForground.this, "CONNECTED_DEVICE_NAME", "");
            Preferences.writeString(BluetoothTimerServiceForground.this, "CONNECTED_DEVICE_ADDRESS", "");
        }
    };
}
