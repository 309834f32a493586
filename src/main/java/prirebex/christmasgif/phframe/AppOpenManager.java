/*
 * Registers itself at construction for activity callbacks, which track the activity in front, and
 * for process lifecycle events, which trigger the ad. Only one ad is held at a time: fetchAd loads
 * asynchronously into appOpenAd, onStart shows it, and the dismissal callback clears it and loads
 * the next. The app's first ON_START finds no ad and only starts a load.
 */
package prirebex.christmasgif.phframe;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Shows an app-open ad over the activity in front when the app comes back to the foreground (the
 * process lifecycle's ON_START, forwarded by AppOpenManager_LifecycleAdapter). The return right after a
 * hand-off to the gallery or camera (LoveItem.appopen cleared) shows nothing and sets the flag back.
 * The ad unit id is the one SplashPageActivity stored under "christmasad_appopen".
 */
public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    private final Application application;
    private AppOpenAd appOpenAd;
    private Activity currentActivity;

    public AppOpenManager(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    public void fetchAd() {
        // An ad that is loaded but not yet shown is kept rather than replaced. A failed load
        // leaves the field null, so the next ON_START tries again.
        if (appOpenAd != null) {
            return;
        }
        AppOpenAd.load(application,
                PreferenceManager.getDefaultSharedPreferences(application).getString("christmasad_appopen", ""),
                new AdManagerAdRequest.Builder().build(), AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                    }
                });
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // The cleared flag skips exactly one return and is set back here.
        if (!LoveItem.appopen) {
            LoveItem.appopen = true;
            return;
        }
        // With no ad or no activity to show over, this start only loads an ad for next time.
        if (appOpenAd == null || currentActivity == null) {
            fetchAd();
            return;
        }
        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // A shown ad is not reused: the field is cleared and the next ad is requested.
                appOpenAd = null;
                fetchAd();
            }
        });
        appOpenAd.show(currentActivity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Tracked on both start and resume, so the ad shows over the activity that came forward
        // last.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only when the destroyed activity is the tracked one, so an older activity
        // finishing late does not drop the newer one.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
