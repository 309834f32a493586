/* Stand-in for the Google Mobile Ads SDK (not served here): loads answer "no fill" unless a test turns StandIn.fill on; shows nothing. */
package com.google.android.gms.ads.admanager;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class AdManagerInterstitialAdLoadCallback extends AdLoadCallback<AdManagerInterstitialAd> {
}
