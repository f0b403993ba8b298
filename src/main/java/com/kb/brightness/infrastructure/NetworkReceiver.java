/*
 * Handles network state change broadcasts registered by AdMobManager. It has the manager reload
 * ads and then sets banner visibility from the current connection status, logging failures as
 * warnings.
 */
package com.kb.brightness.infrastructure;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class NetworkReceiver extends BroadcastReceiver {

	final AdMobManager adManager;

	NetworkReceiver(AdMobManager adManager) {
		this.adManager = adManager;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			Log.d(AdMobManager.logTag, "Network connectivity change");

			adManager.refreshAds();
			adManager.setAdsVisibility(adManager.isNetworkAvailable());
		} catch (Exception ex) {
			Log.w(AdMobManager.logTag,
					"Failed on handling network state changed event handlers", ex);
		}
	}
}
