package com.app.gogolfgps.bluetooth;

import android.content.Context;
import android.os.Build;

/**
 * Provides the RemoteControl client implementation for the running SDK level.
 */
public class RemoteControl {

	/**
	 * remote control client interface.
	 */
	public interface Client {
		void initializeRemote();
		void unregisterRemote();
		void reloadPreference();
	}

	/**
	 * This method is to get client.
	 *
	 * @param context
	 *            the context
	 * @return the client
	 */
	public Client getClient(Context context) {
		// API 21 and later get RemoteControlImplLp, and earlier levels get RemoteControlImplICS.
		// Each call builds a new client.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			return new RemoteControlImplLp(context);
		}
		return new RemoteControlImplICS(context);
	}

}
