package com.app.gogolfgps.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.app.gogolfgps.R;
import com.app.gogolfgps.util.Preferences;

/**
 * Listens for ACL connect and disconnect broadcasts: stores the name and address of the connecting
 * GoGolf unit in Preferences and blanks them on disconnect. An empty string there means no device
 * is recorded.
 */
public class BluetoothEventsReceiver extends BroadcastReceiver {

    static String TAG = BluetoothEventsReceiver.class.getSimpleName();
    public boolean isRegistered;

    @Override
    public void onReceive(Context context, Intent intent) {

        final String action = intent.getAction();
        Log.d(TAG, "Check action" + action);
        // Any ACL disconnect clears the stored values, whichever device dropped.
        if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
            final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            Log.e(TAG, "device=" + device.getName());
            BluetoothDevice mBluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (mBluetoothDevice != null) {
                Preferences.writeString(context, "CONNECTED_DEVICE_NAME", "");
                Preferences.writeString(context, "CONNECTED_DEVICE_ADDRESS", "");

            }
        } else {
            if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                BluetoothDevice mBluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (mBluetoothDevice != null) {
                    // On connect, the values are stored only when the device name matches
                    // R.string.deviceName, ignoring case, as the timer services' profile listeners
                    // store them.
                    if (context.getString(R.string.deviceName).equalsIgnoreCase(mBluetoothDevice.getName())){
                        Preferences.writeString(context, "CONNECTED_DEVICE_NAME", mBluetoothDevice.getName());
                        Preferences.writeString(context, "CONNECTED_DEVICE_ADDRESS", mBluetoothDevice.getAddress());
                    }

                }
            }
        }
    }

    /**
     * isRegistered is set in finally, so it becomes true even if registerReceiver throws. A
     * repeated call then skips registration and returns null.
     */
    public Intent register(Context context, IntentFilter intentFilter) {
        Intent intent = null;
        try {
            if (!isRegistered) {
                intent = context.registerReceiver(this, intentFilter);
            }
        } finally {
            isRegistered = true;
        }
        return intent;
    }

    /**
     * Returns false without touching the context when this object did not register itself.
     */
    public boolean unregister(Context context) {
        boolean returnValue = false;
        if (isRegistered) {
            returnValue = unregisterInternal(context);
        }
        return returnValue;
    }

    public boolean unregisterInternal(Context context) {
        context.unregisterReceiver(this);
        isRegistered = false;
        return true;
    }

}
