/*
 * Stand-in for the ad service's listener base: onAdLoaded() when an ad is loaded,
 * onAdFailedToLoad(int) when it fails.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
