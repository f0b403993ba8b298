/*
 * Tests the management screen's ads: the banner shows or hides as the network comes and goes, an
 * interstitial is shown at start, a failed load hides the banner, and test-device checks use an
 * MD5 of the device id. Network changes are made by swapping the shadowed active network and
 * sending the Wi-Fi state broadcast. The AdView and InterstitialAd here report a load as done at
 * once, and showing the interstitial logs under the "Interstitial" tag.
 */
package com.kb.brightness.infrastructure;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.google.android.gms.ads.AdView;
import com.kb.brightness.NightModeManagementActivity;
import com.kb.brightness.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	private ActivityController<NightModeManagementActivity> screen;
	private AdView banner;
	private NetworkInfo network;

	@Before
	public void start() {
		screen = Robolectric.buildActivity(NightModeManagementActivity.class).setup();
		banner = screen.get().findViewById(R.id.adView);
		// Keeps the first active network so that going back online can restore it.
		network = connectivity().getActiveNetworkInfo();
	}

	private ConnectivityManager connectivity() {
		return screen.get().getSystemService(ConnectivityManager.class);
	}

	private void wifiChanges(boolean online) {
		// Null as the active network counts as offline; the broadcast then makes the screen
		// recheck.
		shadowOf(connectivity()).setActiveNetworkInfo(online ? network : null);
		screen.get().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startShowsBannerAndLoadedInterstitial() {
		assertEquals(View.VISIBLE, banner.getVisibility());
		// A single log line means the interstitial was loaded and shown exactly once during
		// start-up.
		assertEquals(1, ShadowLog.getLogsForTag("Interstitial").size());
	}

	@Test
	public void bannerHidesOfflineAndReturnsOnWifiBroadcast() {
		wifiChanges(false);
		assertEquals(View.GONE, banner.getVisibility());
		wifiChanges(true);
		assertEquals(View.VISIBLE, banner.getVisibility());
	}

	@Test
	public void pausedScreenIgnoresWifiBroadcastsAndResumeReloads() {
		screen.pause();
		wifiChanges(false);
		// While paused the screen does not react, so the banner stays visible even though it is
		// offline.
		assertEquals(View.VISIBLE, banner.getVisibility());
		screen.resume();
		// Resuming checks the network again and hides the banner.
		assertEquals(View.GONE, banner.getVisibility());
	}

	@Test
	public void failedLoadHidesBanner() {
		// Any failure code hides the banner; 3 is only the value passed here.
		new AdMobManager(screen.get(), banner).adListener.onAdFailedToLoad(3);
		assertEquals(View.GONE, banner.getVisibility());
	}

	@Test
	public void md5HexPadsEachByteToTwoDigits() {
		// The expected digest has bytes below 16, which only match if each byte is written as two
		// hex digits.
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", AdMobManager.md5Hex(""));
	}

	@Test
	public void testDevicesRequestUsesMd5OfAndroidId() {
		// The ANDROID_ID set here is what gets hashed, and the log line must hold its upper-case
		// MD5.
		Settings.Secure.putString(screen.get().getContentResolver(), Settings.Secure.ANDROID_ID, "device");
		new AdMobManager(screen.get(), banner).setTestDevices();
		String id = AdMobManager.md5Hex("device").toUpperCase();
		assertTrue(ShadowLog.getLogsForTag("AdMobManager").stream().anyMatch(log -> log.msg.equals("is Admob Test Device ? " + id + " true")));
	}
}
