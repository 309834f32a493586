/*
 * Robolectric tests of the exit screen, AdViewExitActivity: its grid of promoted apps filled from
 * the getadexit.php service, the case where that answer lacks app_desc, and its back, privacy, no
 * and yes controls. Each test starts AdServices in try-with-resources so the services close when
 * the test ends. The first test shows that the fetched list is kept between visits, so startAfresh
 * empties the list held in TapToStartActivity.AdData before every test; without that, a later test
 * could show an earlier test's apps and send no request.
 */
package prirebex.christmasgif.phframe;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import standin.AdServices;

@RunWith(RobolectricTestRunner.class)
public class ExitTest {
    @Before
    public void startAfresh() {
        Host.prepare();
        TapToStartActivity.AdData.setArrAdDataExit(new ArrayList<>());
    }

    /**
     * setup() takes the activity through create, start and resume, so the returned screen has
     * already begun its fetch.
     */
    static AdViewExitActivity openExit() {
        return Robolectric.buildActivity(AdViewExitActivity.class).setup().get();
    }

    @Test
    public void showsAtMostNineAppsKeepsThemForTheNextVisitAndATapOpensTheStore() throws Exception {
        try (AdServices services = AdServices.start()) {
            AdViewExitActivity exit = openExit();
            RecyclerView grid = exit.findViewById(R.id.ad_exit_recycle_view);
            // Children appear only after the background fetch has answered and the main loop has
            // run the adapter work, which Host.until drives.
            Host.until(() -> grid.getChildCount() > 0);
            // Nine is the cap named in the test's name, and the adapter must hold exactly that
            // many.
            assertEquals(9, grid.getAdapter().getItemCount());
            assertEquals("Promo App 1", ((TextView) grid.getChildAt(0).findViewById(R.id.appname)).getText().toString());
            // Children are zero-based, so child 2 is the third app, example.promo.app3.
            grid.getChildAt(2).performClick();
            assertEquals(Uri.parse("market://details?id=example.promo.app3"), shadowOf(exit).getNextStartedActivity().getData());
            // With no store app, the store's web page opens instead.
            Uri web = Uri.parse("http://play.google.com/store/apps/details?id=example.promo.app3");
            ResolveInfo browser = new ResolveInfo();
            browser.activityInfo = new ActivityInfo();
            browser.activityInfo.packageName = "example.browser";
            browser.activityInfo.name = "example.browser.Browse";
            // The browser is registered for exactly the action and web URI the screen builds when
            // the store link cannot be opened.
            shadowOf(exit.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
            // With activity checks on, Robolectric throws ActivityNotFoundException for an intent
            // that nothing resolves, so the market: intent fails and the web page is opened
            // instead.
            shadowOf(exit.getApplication()).checkActivities(true);
            grid.getChildAt(2).performClick();
            assertEquals(web, shadowOf(exit).getNextStartedActivity().getData());

            // A second exit screen lists the same nine apps with the request count still at 1, so
            // the kept list is reused.
            RecyclerView again = openExit().findViewById(R.id.ad_exit_recycle_view);
            assertEquals(9, again.getAdapter().getItemCount());
            assertEquals(1, services.requests("getadexit.php"));
        }
    }

    @Test
    public void anAnswerMissingAppDescShowsNoGrid() throws Exception {
        // The file gives the getadexit.php answer for this app's package: one entry with app_name,
        // package_name and app_icon but no app_desc.
        File data = File.createTempFile("adservices", ".json");
        Files.write(data.toPath(), ("{\"getadexit.php\": {\"prirebex.christmasgif.phframe\": ["
                + "{\"app_name\": \"A\", \"package_name\": \"a\", \"app_icon\": \"a.png\"}]}}").getBytes());
        try (AdServices services = AdServices.start(data)) {
            AdViewExitActivity exit = openExit();
            Host.until(() -> services.requests("getadexit.php") == 1);
            // No visible state marks the end of a failed parse, so the test waits half a second of
            // real time and then runs whatever the main loop has been given.
            Thread.sleep(500);
            shadowOf(getMainLooper()).idle();
            // A null adapter means that no grid was built from the incomplete answer.
            assertNull(((RecyclerView) exit.findViewById(R.id.ad_exit_recycle_view)).getAdapter());
        }
    }

    @Test
    public void yesClosesHomeAndExitNoOnlyExitBackNeitherAndTheLinkOpensThePolicy() throws Exception {
        try (AdServices services = AdServices.start()) {
            TapToStartActivity home = Robolectric.buildActivity(TapToStartActivity.class).setup().get();
            AdViewExitActivity exit = openExit();
            // The back key is ignored on this screen, so it is still open afterwards.
            exit.onBackPressed();
            assertFalse(exit.isFinishing());

            exit.findViewById(R.id.txt_exit_privacy).performClick();
            Intent policy = shadowOf(exit).getNextStartedActivity();
            ViewGroup content = Robolectric.buildActivity(Privacy_Policy_activity.class, policy).setup().get()
                    .findViewById(android.R.id.content);
            // The cast follows the policy layout: the first child of the content view is a group
            // whose first child is the policy text.
            TextView text = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
            assertTrue(text.getText().toString().startsWith("This app keeps the photos"));

            // No closes only the exit screen and leaves home open.
            exit.findViewById(R.id.btnno).performClick();
            assertTrue(exit.isFinishing());
            assertFalse(home.isFinishing());
            AdViewExitActivity second = openExit();
            second.findViewById(R.id.btnyes).performClick();
            // Home closes through a broadcast that is delivered on the main loop, so the loop must
            // be idled before home reports finishing.
            shadowOf(getMainLooper()).idle();
            assertTrue(second.isFinishing());
            assertTrue(home.isFinishing());
        }
    }
}
