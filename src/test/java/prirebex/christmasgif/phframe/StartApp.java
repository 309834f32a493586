/*
 * A run of the app rather than a test: it asserts nothing and follows the activities from the
 * launcher intent onward. Each loop builds the activity named by the current intent, waits for ad
 * code requests, advances the clock seven seconds and then takes the next intent that activity
 * started; a null intent ends the walk.
 */
package prirebex.christmasgif.phframe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.AdServices;

/**
 * The start: launches the app's launcher activity under Robolectric with the ad services' stand-in
 * reachable, lets the splash time pass and prints each activity it reaches. Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        try (AdServices services = AdServices.start()) {
            Host.prepare();
            Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            // The cap of ten activities stops the walk if the activities start one another in a
            // loop.
            for (int i = 0; intent != null && i < 10; i++) {
                // The cast is unchecked because Class.forName returns Class<?>.
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                // The intent is passed on so that each activity receives the extras of the intent
                // that started it.
                Activity activity = Robolectric.buildActivity(type, intent).setup().get();
                System.out.println("reached: " + type.getSimpleName());
                // The count is cumulative, so only the first activity waits here; if it makes no
                // getadcode.php request, until times out after 20 s.
                Host.until(() -> services.requests("getadcode.php") > 0);
                // Seven seconds covers the splash screen's six-second delay before it moves on.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
                intent = shadowOf(activity).getNextStartedActivity();
            }
        }
    }
}
