/*
 * Stand-in for the ad service's request: it holds the test device ids it was built with.
 */
package com.google.android.gms.ads;

import android.content.Context;

import java.util.Set;

public class b_2 {
	/** Test device id of the emulator. */
	public static final String a = "EMULATOR_TEST_DEVICE";

	final Set<String> testDevices;

	b_2(Set<String> testDevices) {
		this.testDevices = testDevices;
	}

	/** Says whether the request's test devices hold the emulator's id. */
	public boolean a(Context context) {
		return testDevices.contains(a);
	}
}
