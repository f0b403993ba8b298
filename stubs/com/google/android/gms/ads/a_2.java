/*
 * Stand-in for the ad service's listener base: a() when an ad is loaded, a(int) when it fails.
 */
package com.google.android.gms.ads;

public abstract class a_2 {
	public void a() {
	}

	public void a(int errorCode) {
	}
}
