/*
 * Stand-in for the ad service's request and its builder: a request holds the test device ids it
 * was built with.
 */
package com.google.android.gms.ads;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class AdRequest {
	/** Test device id of the emulator. */
	public static final String DEVICE_ID_EMULATOR = "EMULATOR_TEST_DEVICE";

	final Set<String> testDevices;

	AdRequest(Set<String> testDevices) {
		this.testDevices = testDevices;
	}

	/** Says whether the request's test devices hold the emulator's id. */
	public boolean isTestDevice(Context context) {
		return testDevices.contains(DEVICE_ID_EMULATOR);
	}

	public static class Builder {
		private final Set<String> testDevices = new HashSet<String>();

		public Builder addTestDevice(String deviceId) {
			testDevices.add(deviceId);
			return this;
		}

		public AdRequest build() {
			return new AdRequest(new HashSet<String>(testDevices));
		}
	}
}
