/*
 * Offers three connectivity checks of differing strictness through ConnectivityManager. One tests
 * the Wi-Fi and mobile transports separately, one tests the active network's connected and
 * available flags, and a static one only checks that an active network exists.
 */
package com.app.gogolfgps.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class InternetConnection {
	private Context context;

	/** Constructor of InternetConnection class */
	public InternetConnection(Context context) {
		this.context = context;
	}

	public boolean isNetworkConnected() {
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo networkInfoWifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// A device without this transport returns null, which is treated as not connected.
		boolean isWifiConn = networkInfoWifi == null ? false : networkInfoWifi.isConnected();

		NetworkInfo networkInfoMobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		boolean isMobileConn = networkInfoMobile == null ? false : networkInfoMobile.isConnected();

		return isWifiConn || isMobileConn;
	}

	public boolean check_int() {

		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo Active_Net_Information = manager.getActiveNetworkInfo();

		if (Active_Net_Information == null) {

			return false;}

		if(Active_Net_Information.isConnected() == false) {
			return false;}

		if(Active_Net_Information.isAvailable() == false) {
			return false;}

		// Reached only when the active network exists, is connected and is available.
		return true;
	}

	public static boolean checkConnection(Context c) {
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// Having an active network is enough here; its connected state is never checked.
		if (netInfo != null)
			return true;
		else
			return false;
	}

}
