/*
 * Checks how the app tracks a Bluetooth device named GoGolf, using Robolectric shadows for the
 * adapter, the A2DP and headset profile proxies and the devices. Each test first puts devices on a
 * profile and then starts a service. startMainAndItsService goes through the guest login to
 * MainActivity and runs the service that MainActivity asks to start, while the last test builds
 * BluetoothTimerService directly. Results are read back through assertStored from the
 * CONNECTED_DEVICE_NAME and CONNECTED_DEVICE_ADDRESS preferences, after ACL connect and disconnect
 * broadcasts are sent to the application.
 */
package com.app.gogolfgps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.speech.tts.TextToSpeech;

import com.app.gogolfgps.bluetooth.BluetoothTimerService;
import com.app.gogolfgps.bluetooth.BluetoothTimerServiceForground;
import com.app.gogolfgps.login.LoginActivity;
import com.app.gogolfgps.util.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;

/**
 * The GoGolf unit: BluetoothTimerServiceForground, started by MainActivity, finds it among the
 * devices connected on A2DP or headset and stores it; BluetoothEventsReceiver keeps the stored unit
 * as it connects and disconnects.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothUnitTest {

    /**
     * The address the GoGolf device gets wherever it is created, so assertStored can compare
     * against it.
     */
    private static final String UNIT_ADDRESS = "00:11:22:33:44:55";

    @Test
    public void theUnitIsStoredWhenConnectedAndClearedOnDisconnect() {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothDevice unit = device(UNIT_ADDRESS, "GoGolf");
        // Shadow.newInstanceOf makes the proxy without its framework constructor; its shadow then
        // lists the unit as connected, and the adapter hands out this proxy when A2DP is asked
        // for.
        BluetoothA2dp a2dp = Shadow.newInstanceOf(BluetoothA2dp.class);
        shadowOf(a2dp).addDevice(unit, BluetoothProfile.STATE_CONNECTED);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileProxy(BluetoothProfile.A2DP, a2dp);

        startMainAndItsService();
        assertStored("GoGolf", UNIT_ADDRESS);
        // The speech engine, once ready, greets the golfer through the stored unit.
        shadowOf(GoGolfGPSApp.getmInstance().texttospeech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("Welcome to GoGolf GPS", shadowOf(GoGolfGPSApp.getmInstance().texttospeech).getLastSpokenText());

        // The disconnect must blank both preferences. assertStored reads them with a null default,
        // so it passes only if empty strings are written, not if the keys are removed.
        app.sendBroadcast(acl(BluetoothDevice.ACTION_ACL_DISCONNECTED, unit));
        TestSupport.waitFor(() -> true);
        assertStored("", "");

        // Reconnecting the same device writes its name and address back, so the stored unit does
        // not rest on the service's first scan alone.
        app.sendBroadcast(acl(BluetoothDevice.ACTION_ACL_CONNECTED, unit));
        TestSupport.waitFor(() -> true);
        assertStored("GoGolf", UNIT_ADDRESS);
    }

    @Test
    public void onlyTheUnitIsStoredAlsoOnTheHeadsetProfile() {
        // The car kit sits on A2DP and the unit only on the headset profile, so the assertion
        // holds only if the headset profile is searched too and the car kit is passed over.
        BluetoothDevice carKit = device("66:77:88:99:AA:BB", "Car Kit");
        BluetoothA2dp a2dp = Shadow.newInstanceOf(BluetoothA2dp.class);
        shadowOf(a2dp).addDevice(carKit, BluetoothProfile.STATE_CONNECTED);
        BluetoothHeadset headset = Shadow.newInstanceOf(BluetoothHeadset.class);
        shadowOf(headset).addConnectedDevice(device(UNIT_ADDRESS, "GoGolf"));
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setProfileProxy(BluetoothProfile.A2DP, a2dp);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, headset);

        startMainAndItsService();
        assertStored("GoGolf", UNIT_ADDRESS);

        // A connect broadcast for another device leaves the stored unit in place.
        RuntimeEnvironment.getApplication().sendBroadcast(acl(BluetoothDevice.ACTION_ACL_CONNECTED, carKit));
        TestSupport.waitFor(() -> true);
        assertStored("GoGolf", UNIT_ADDRESS);
    }

    @Test
    public void aDeviceWithoutANameIsPassedOver() {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothDevice unit = device(UNIT_ADDRESS, "GoGolf");
        // getRemoteDevice without setName leaves this device without a name. It is added before
        // the unit, so the scan has to step past it.
        BluetoothDevice nameless = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:00:00:00:00:01");
        BluetoothA2dp a2dp = Shadow.newInstanceOf(BluetoothA2dp.class);
        shadowOf(a2dp).addDevice(nameless, BluetoothProfile.STATE_CONNECTED);
        shadowOf(a2dp).addDevice(unit, BluetoothProfile.STATE_CONNECTED);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileProxy(BluetoothProfile.A2DP, a2dp);

        startMainAndItsService();
        assertStored("GoGolf", UNIT_ADDRESS);

        // Connecting the nameless device changes nothing, and the unit's later disconnect still
        // clears the store.
        app.sendBroadcast(acl(BluetoothDevice.ACTION_ACL_CONNECTED, nameless));
        TestSupport.waitFor(() -> true);
        assertStored("GoGolf", UNIT_ADDRESS);
        app.sendBroadcast(acl(BluetoothDevice.ACTION_ACL_DISCONNECTED, unit));
        TestSupport.waitFor(() -> true);
        assertStored("", "");
    }

    /**
     * BluetoothTimerService, which the manifest declares and nothing in the app starts, as the host
     * creates and destroys it: it finds the unit past a nameless device and stops listening when
     * destroyed.
     */
    @Test
    public void theTimerServiceFindsTheUnitAndStopsListeningWhenDestroyed() {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothDevice unit = device(UNIT_ADDRESS, "GoGolf");
        BluetoothA2dp a2dp = Shadow.newInstanceOf(BluetoothA2dp.class);
        shadowOf(a2dp).addDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:00:00:00:00:01"),
                BluetoothProfile.STATE_CONNECTED);
        shadowOf(a2dp).addDevice(unit, BluetoothProfile.STATE_CONNECTED);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileProxy(BluetoothProfile.A2DP, a2dp);

        // create() alone runs onCreate, where this service scans and stores the unit; no start
        // command is sent.
        ServiceController<BluetoothTimerService> service = Robolectric.buildService(BluetoothTimerService.class).create();
        assertStored("GoGolf", UNIT_ADDRESS);
        // Destroying the service blanks the stored name and address.
        service.destroy();
        assertStored("", "");

        // A connect broadcast after destroy stores nothing, so the service stopped listening when
        // it was destroyed.
        app.sendBroadcast(acl(BluetoothDevice.ACTION_ACL_CONNECTED, unit));
        TestSupport.waitFor(() -> true);
        assertStored("", "");
    }

    /** Guest start into MainActivity, then the service it asked the host to start. */
    private static void startMainAndItsService() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LoginActivity login = (LoginActivity) TestSupport.startApp();
        // Skip enters as a guest, and startNext builds MainActivity from the intent the login
        // screen started.
        login.findViewById(R.id.act_login_bt_skip).performClick();
        TestSupport.startNext(login, MainActivity.class);

        // Robolectric only records a started service, so the recorded intent is taken, its target
        // is checked, and the service is run from it by hand.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(BluetoothTimerServiceForground.class.getName(), start.getComponent().getClassName());
        // startCommand(0, 1) passes no flags and start id 1, as on a first start.
        Robolectric.buildService(BluetoothTimerServiceForground.class, start).create().startCommand(0, 1);
        TestSupport.waitFor(() -> true);
    }

    private static BluetoothDevice device(String address, String name) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        // The shadow's name is what the app reads back; a device never given one has no name.
        shadowOf(device).setName(name);
        return device;
    }

    private static Intent acl(String action, BluetoothDevice device) {
        // The device travels in EXTRA_DEVICE, the extra that ACL broadcasts carry.
        return new Intent(action).putExtra(BluetoothDevice.EXTRA_DEVICE, device);
    }

    private static void assertStored(String name, String address) {
        Application app = RuntimeEnvironment.getApplication();
        // The null default tells an absent key apart from the empty strings written on disconnect.
        assertEquals(name, Preferences.readString(app, "CONNECTED_DEVICE_NAME", null));
        assertEquals(address, Preferences.readString(app, "CONNECTED_DEVICE_ADDRESS", null));
    }
}
