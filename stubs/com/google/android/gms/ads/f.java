/*
 * Stand-in for the ad service's interstitial ad. There is no ad server here: a load marks it
 * loaded at once, and showing it logs the shown unit and uses the ad up.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class f {
	private String unitId;
	private boolean loaded;

	public f(Context context) {
	}

	/** Sets the ad unit id. */
	public void a(String unitId) {
		this.unitId = unitId;
	}

	/** Loads an ad for the request. */
	public void a(b_2 request) {
		loaded = true;
	}

	/** Says whether an ad is loaded. */
	public boolean a() {
		return loaded;
	}

	/** Shows the loaded ad, using it up. */
	public void b() {
		Log.i("Interstitial", "Showing interstitial ad " + unitId);
		loaded = false;
	}
}
