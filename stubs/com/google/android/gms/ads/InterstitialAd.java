/*
 * Stand-in for the ad service's interstitial ad. There is no ad server here: a load marks it
 * loaded at once, and showing it logs the shown unit and uses the ad up.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
	private String unitId;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String unitId) {
		this.unitId = unitId;
	}

	public void loadAd(AdRequest request) {
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	/** Shows the loaded ad, using it up. */
	public void show() {
		Log.i("Interstitial", "Showing interstitial ad " + unitId);
		loaded = false;
	}
}
