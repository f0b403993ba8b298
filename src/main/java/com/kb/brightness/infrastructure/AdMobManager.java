/*
 * Runs a banner AdView and an interstitial ad from the Google Mobile Ads library, loading them
 * only while a network connection is active and hiding the banner otherwise. The constructor
 * builds the shared AdRequest and attaches AdLoadListener to the banner. It then registers
 * NetworkReceiver for Wi-Fi network state broadcasts and starts the first refreshAds. Load results
 * and network changes call back into setAdsVisibility and refreshAds, so banner visibility follows
 * both. pauseAds and resumeAds are meant to be paired, so the receiver is unregistered while
 * paused and registered again on resume.
 */
package com.kb.brightness.infrastructure;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.kb.brightness.R;

import java.security.MessageDigest;
import java.util.Locale;

public class AdMobManager {
	/**
	 * Package-visible so AdLoadListener and NetworkReceiver log under the same tag.
	 */
	static final String logTag = AdMobManager.class.getSimpleName();

	private Context context;
	private AdView adView;
	private InterstitialAd interstitialAd;
	private AdRequest adRequest;
	public final Boolean testMode = false;

	/**
	 * Keeps register and unregister calls balanced; Context.unregisterReceiver throws
	 * IllegalArgumentException for a receiver that is not registered.
	 */
	private Boolean receiverRegistered = false;
	AdListener adListener = new AdLoadListener(this);
	private BroadcastReceiver networkReceiver = new NetworkReceiver(this);

	public AdMobManager(Context context, AdView ad) {
		try {
			this.context = context;
			this.adView = ad;

			// adRequest must be assigned before refreshAds runs below, because both loadAd calls
			// pass it.
			if (testMode)
				setTestDevices();
			else
				adRequest = new AdRequest.Builder().build();

			// Add the ad listener on the ad view
			adView.setAdListener(adListener);

			// Register a network listener
			registerNetworkListener();

			interstitialAd = new InterstitialAd(context);
			if (interstitialAd != null)
				interstitialAd.setAdUnitId(context.getResources().getString(
						R.string.ad_unit_id));

			// Refresh ads for first load
			refreshAds();
		} catch (Exception ex) {
			Log.e(logTag, "Failed on creation of AdMob manager", ex);
		}
	}

	/**
	 * Hashes the message bytes in the platform default charset and writes each digest byte as two
	 * lowercase hex digits, so byte 0x0A becomes "0a" rather than "a". A null message or any
	 * hashing failure is logged and yields an empty string.
	 */
	public static final String md5Hex(String message) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(message.getBytes());
			byte[] mb = md.digest();
			StringBuffer hex = new StringBuffer();
			for (int i = 0; i < mb.length; i++) {
				byte b = mb[i];
				// Masking turns a negative byte such as -1 into 255, so the result is "ff" rather
				// than the sign-extended "ffffffff".
				String s = Integer.toHexString(b & 0xFF);
				while (s.length() < 2)
					s = "0" + s;
				hex.append(s);
			}
			return hex.toString();
		} catch (Exception ex) {
			Log.e(logTag, "Failed hashing device name to MD5", ex);
		}
		return "";
	}

	/** Register a receiver for network state changes */
	private void registerNetworkListener() {
		try {
			Log.d(logTag, "Try registering network listener");
			if (!receiverRegistered) {
				// Register a network broadcast receiver
				IntentFilter filter = new IntentFilter(
						WifiManager.NETWORK_STATE_CHANGED_ACTION);
				context.registerReceiver(networkReceiver, filter);
				receiverRegistered = true;

				Log.d(logTag, "Rgisted network listener");
			}
		} catch (Exception ex) {
			Log.w(logTag, "Failed to register network listener", ex);
		}
	}

	/** Unregister the network receiver */
	private void unregisterNetworkListener() {
		try {
			Log.d(logTag, "Try unregistering network listener");
			if (receiverRegistered) {
				context.unregisterReceiver(networkReceiver);
				receiverRegistered = false;

				Log.d(logTag, "Unrgisted network listener");
			}
		} catch (Exception ex) {
			Log.w(logTag, "Failed to unregister network listener", ex);
		}
	}

	public void refreshAds() {
		try {
			// Fetch new ad in place of the current, only if network
			// available
			if (isNetworkAvailable() && adView != null) {
				setAdsVisibility(true);

				if (adView != null) {
					// Refresh the ads for banner
					adView.loadAd(adRequest);
				}

				// An interstitial is requested only when none is waiting, so a loaded one is not
				// replaced before it is shown.
				if (interstitialAd != null && !interstitialAd.isLoaded()) {
					// Refresh the ads for interstitial
					interstitialAd.loadAd(adRequest);
				}
			} else {
				// Hide the ads when no connection is available
				setAdsVisibility(false);
			}
		} catch (Exception ex) {
			Log.e(logTag, "Error refreshing ads.", ex);
		}
	}

	public void setAdsVisibility(Boolean visible) {
		try {
			Log.d(logTag, "Calling SetAdsVisibility(" + visible + ")");
			if (adView != null) {
				if (visible) {

					// The interstitial is shown only when the banner goes from hidden to visible
					// and an interstitial is loaded.
					if (interstitialAd != null
							&& adView.getVisibility() != View.VISIBLE
							&& interstitialAd.isLoaded())
						interstitialAd.show();

					// The banner is resumed only after being made visible and paused before being
					// set to GONE, so it runs only while shown.
					adView.setVisibility(View.VISIBLE);
					adView.resume();
				} else {
					adView.pause();
					adView.setVisibility(View.GONE);
				}
			}
		} catch (Exception ex) {
			Log.e(logTag, "Error on change ads visibility", ex);
		}
	}

	public void pauseAds() {
		try {
			if (adView != null)
				adView.pause();
			// Unregistering here stops network broadcasts from calling refreshAds while the host
			// is paused.
			unregisterNetworkListener();
		} catch (Exception ex) {
			Log.e(logTag, "Failed pausing ads", ex);
		}
	}

	public void resumeAds() {
		try {
			refreshAds();
			registerNetworkListener();
		} catch (Exception ex) {
			Log.e(logTag, "Failed resuming ads", ex);
		}
	}

	public void setTestDevices() {
		try {
			AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
			adRequestBuilder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);

			// The test device id is the uppercased md5Hex of ANDROID_ID; if that setting is null,
			// md5Hex returns an empty string.
			String deviceId = md5Hex(Settings.Secure.getString(
					context.getContentResolver(), Settings.Secure.ANDROID_ID))
					.toUpperCase(Locale.getDefault());
			adRequestBuilder.addTestDevice(deviceId); // Test Device
			adRequest = adRequestBuilder.build();

			boolean isTestDevice = adRequest.isTestDevice(context);
			Log.v(logTag, "is Admob Test Device ? " + deviceId + " "
					+ isTestDevice);
		} catch (Exception ex) {
			Log.e(logTag, "Failed setting ads test devices", ex);
		}
	}

	public boolean isNetworkAvailable() {
		boolean conStatus = false;
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetworkInfo = connectivityManager
					.getActiveNetworkInfo();

			// A null active network counts as offline, and an exception also leaves the result
			// false.
			if (activeNetworkInfo != null && activeNetworkInfo.isConnected())
				conStatus = true;
		} catch (Exception ex) {
			Log.w(logTag, "Failed on checking network state", ex);
		}

		return conStatus;
	}

	public void showInterstitialAd() {
		try {
			Log.d(logTag, "Showing Interstitial Ad");
			// The interstitial is shown only when it is loaded and the device is online; otherwise
			// the call does nothing.
			if (interstitialAd != null && isNetworkAvailable()
					&& interstitialAd.isLoaded()) {
				interstitialAd.show();
			}
		} catch (Exception ex) {
			Log.e(logTag, "Error on change ads visibility", ex);
		}
	}
}
