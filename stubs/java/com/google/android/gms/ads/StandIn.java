/* Stand-in for the Google Mobile Ads SDK (not served here): loads answer "no fill" unless a test turns StandIn.fill on; shows nothing. */
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** The stand-in's own switch and the behaviour that its ad classes share. */
public final class StandIn {
    /** Off: every load answers "no fill". Only a test's own call turns it on. */
    public static boolean fill = false;
    /** On: a filled full-screen ad fails to show, as an expired one does. Only a test's own call turns it on. */
    public static boolean showFails = false;
    /** The activity that the last filled full-screen ad was shown over. */
    public static Activity shownOver;

    private StandIn() {
    }

    /** Answers a load on the main thread: loaded with fill on, else "no fill". */
    public static void answer(final Runnable loaded, final Runnable noFill) {
        // Fill is read when the load starts, so changing it afterwards doesn't change an answer
        // already posted.
        final boolean filled = fill;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                (filled ? loaded : noFill).run();
            }
        });
    }

    public static LoadAdError noFill() {
        return new LoadAdError(3, "No fill.", "com.google.android.gms.ads");
    }

    /** Answers a full-screen ad's load through its callback: the ad with fill on, else "no fill". */
    public static <AdT> void load(final AdLoadCallback<AdT> callback, final AdT ad) {
        answer(new Runnable() {
            @Override
            public void run() {
                callback.onAdLoaded(ad);
            }
        }, new Runnable() {
            @Override
            public void run() {
                callback.onAdFailedToLoad(noFill());
            }
        });
    }

    /** A filled full-screen ad reports shown, then dismissed; with showFails on, it reports that it failed to show. */
    public static void show(Activity activity, FullScreenContentCallback callback) {
        if (showFails) {
            if (callback != null) {
                callback.onAdFailedToShowFullScreenContent(new AdError(0, "The ad could not be shown.", "com.google.android.gms.ads"));
            }
            return;
        }
        shownOver = activity;
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
            callback.onAdDismissedFullScreenContent();
        }
    }
}
