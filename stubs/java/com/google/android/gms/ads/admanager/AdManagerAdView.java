/* Stand-in for the Google Mobile Ads SDK (not served here): loads answer "no fill" unless a test turns StandIn.fill on; shows nothing. */
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.StandIn;

/** A banner that draws nothing; its listener hears the load's answer. */
public class AdManagerAdView extends View {
    private AdListener adListener;
    private AdSize adSize;
    private String adUnitId;

    public AdManagerAdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Releases the banner: its listener hears no more answers. */
    public void destroy() {
        adListener = null;
    }

    public void loadAd(AdManagerAdRequest request) {
        // The ad size and unit id are only stored, and the request is ignored; the SDK's loadAd
        // throws when size or unit id is unset.
        StandIn.answer(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(StandIn.noFill());
                }
            }
        });
    }
}
