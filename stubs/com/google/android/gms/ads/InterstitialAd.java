/*
 * Stand-in for the Mobile Ads SDK's interstitial ad. There is no ad service here: every load tells
 * the listener later, on the main thread, that no ad was loaded, and show() shows nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {

	/** The real SDK's error code for a request that got no ad. */
	private static final int ERROR_CODE_NO_FILL = 3;

	private AdListener listener;

	public InterstitialAd(Context context) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * The id is ignored in this stub; the real SDK keeps it and refuses to load an ad when none
	 * was set.
	 */
	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
		final AdListener told = listener;
		if (told != null) {
			new Handler(Looper.getMainLooper()).post(() -> told.onAdFailedToLoad(ERROR_CODE_NO_FILL));
		}
	}

	/** No ad is ever loaded, so, as the real one does then, this shows nothing. */
	public void show() {
	}
}
