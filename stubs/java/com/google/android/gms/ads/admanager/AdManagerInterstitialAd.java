/* Stand-in for the Google Mobile Ads SDK (not served here): loads answer "no fill" unless a test turns StandIn.fill on; shows nothing. */
package com.google.android.gms.ads.admanager;

import android.content.Context;

import com.google.android.gms.ads.StandIn;
import com.google.android.gms.ads.interstitial.InterstitialAd;

public class AdManagerInterstitialAd extends InterstitialAd {
    public static void load(Context context, String adUnitId, AdManagerAdRequest request,
            AdManagerInterstitialAdLoadCallback callback) {
        // Ignores every argument but the callback; StandIn.fill alone decides.
        StandIn.load(callback, new AdManagerInterstitialAd());
    }
}
