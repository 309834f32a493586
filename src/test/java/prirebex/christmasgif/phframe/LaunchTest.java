/*
 * Robolectric tests of the launch screen, SplashPageActivity. They cover saving the ad unit ids
 * from the ad code service into the default SharedPreferences, the timed move to
 * TapToStartActivity, reaching home even when an app-open ad fails to show, and the repeating
 * toast shown while offline. Timing is checked on Robolectric's main-loop clock, which both
 * Host.until and idleFor advance.
 */
package prirebex.christmasgif.phframe;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.google.android.gms.ads.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.AdServices;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void splashStoresTheAdIdsAndOpensHomeSixSecondsLater() throws Exception {
        try (AdServices services = AdServices.start()) {
            // The start time is taken before anything runs, because Host.until below also moves
            // the loop clock.
            long start = SystemClock.uptimeMillis();
            SplashPageActivity splash = Robolectric.buildActivity(SplashPageActivity.class).setup().get();
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(splash);
            // The test waits for this one key and then expects all five keys to be present.
            Host.until(() -> preferences.contains("christmasad_appopen_home"));
            for (String key : new String[]{"banner", "inter", "native", "appopen", "appopen_home"}) {
                assertEquals("stand-in/" + key, preferences.getString("christmasad_" + key, null));
            }
            // If the wait used 400 ms of loop time, this idles 5590 ms more, reaching 5990 ms
            // after the start; with nothing started yet, the 20 ms that follow pass 6000 ms and
            // must start home.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(start + 5990 - SystemClock.uptimeMillis()));
            assertNull(shadowOf(splash).getNextStartedActivity());
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            assertEquals(TapToStartActivity.class.getName(),
                    shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
            assertTrue(splash.isFinishing());
        }
    }

    @Test
    public void anAppOpenAdThatFailsToShowStillLeadsHome() throws Exception {
        try (AdServices services = AdServices.start()) {
            // The StandIn flags make the app-open ad load and then fail when it is shown.
            StandIn.fill = true;
            StandIn.showFails = true;
            SplashPageActivity splash = Robolectric.buildActivity(SplashPageActivity.class).setup().get();
            Host.until(splash::isAdAvailable);
            // Six seconds after the ad became available, the failed show must not have stopped the
            // move to home.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
            assertEquals(TapToStartActivity.class.getName(),
                    shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void offlineSplashShowsAToastEveryTwoSecondsUntilItIsLeft() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the screen treat the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ActivityController<SplashPageActivity> controller = Robolectric.buildActivity(SplashPageActivity.class).setup();
        assertEquals("Please check your internet connetion", ShadowToast.getTextOfLatestToast());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(7));
        // Over seven seconds there is one toast at the start and one each at 2, 4 and 6 s, so 4 in
        // all.
        assertEquals(4, ShadowToast.shownToastCount());
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        controller.destroy();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(7));
        // After the screen is destroyed, another seven seconds add no toasts, so the repeat stops
        // with the activity.
        assertEquals(4, ShadowToast.shownToastCount());
    }
}
