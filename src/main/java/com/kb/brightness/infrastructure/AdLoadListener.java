/*
 * Passes banner load results on to AdMobManager: a successful load makes the banner visible and a
 * failed load hides it. Any exception from either path is logged rather than thrown.
 */
package com.kb.brightness.infrastructure;

import android.util.Log;

import com.google.android.gms.ads.AdListener;

class AdLoadListener extends AdListener {

	/**
	 * Manager whose banner visibility this listener switches; it is the same instance that created
	 * the listener.
	 */
	final AdMobManager adManager;

	AdLoadListener(AdMobManager adManager) {
		this.adManager = adManager;
	}

	/*
	 * Set ads visibility to true when loaded
	 */
	@Override
	public void onAdLoaded() {
		try {
			Log.d(AdMobManager.logTag, "Ads was loaded. Display ads bar");

			// Making the banner visible can also show an interstitial that is already loaded, if
			// the banner was hidden before this call.
			adManager.setAdsVisibility(true);
		} catch (Exception ex) {
			Log.e(AdMobManager.logTag, "Error handling ads loaded state", ex);
		}
	}

	/*
	 * Set ads visibility to false when failed to load
	 */
	@Override
	public void onAdFailedToLoad(int errorCode) {
		try {
			Log.d(AdMobManager.logTag, "Ads failed to load. Code=" + errorCode);

			adManager.setAdsVisibility(false);
		} catch (Exception ex) {
			Log.e(AdMobManager.logTag, "Error handling ads failed state", ex);
		}
	}
}
