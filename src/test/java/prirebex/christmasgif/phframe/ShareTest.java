/*
 * Robolectric tests of the share screen, ShareActivity. Before each test a one-frame 4×4 GIF is
 * written with GifEncoder into Downloads/LoveItem.app_name, and the screen is opened with only the
 * file name in the "name" extra, so the folder must match the one the screen reads from.
 * StandIn.fill is set before the activity is built so that the banner load started during setup
 * succeeds. The tests cover the displayed GIF, the banner and its reload, the rate dialog, the
 * home button, the general chooser share through FileProvider, and a targeted Facebook share that
 * needs the app installed and a network.
 */
package prirebex.christmasgif.phframe;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.StandIn;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    static final String NAME = "20261215_120000_GIF.gif";
    ShareActivity share;

    @Before
    public void openShare() throws Exception {
        Host.prepare();
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), LoveItem.app_name);
        // mkdirs is needed because the storage directory can be empty at the start of a run.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, NAME))) {
            GifEncoder gif = new GifEncoder();
            // The encoder must be started on the stream before frames are added, and finish writes
            // the end of the file before the stream is closed.
            gif.start(out);
            gif.addFrame(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
            gif.finish();
        }
        StandIn.fill = true;
        share = Robolectric.buildActivity(ShareActivity.class, new Intent().putExtra("name", NAME)).setup().get();
    }

    @Test
    public void showsTheGifTheBannerAndTheRatePromptAndGoesHome() throws Exception {
        // Decoding runs off the main thread, so the test waits until the view holds a drawable.
        Host.until(() -> share.myGif_Disp.getDrawable() != null);
        FrameLayout banner = share.findViewById(R.id.ad_view_container);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The only child is the ad view that the screen placed in its container.
        assertEquals(1, banner.getChildCount());
        // A refresh loads the banner again.
        ((AdManagerAdView) banner.getChildAt(0)).loadAd(new AdManagerAdRequest.Builder().build());
        shadowOf(getMainLooper()).idle();
        // Reloading reuses the same ad view instead of adding a second one.
        assertEquals(1, banner.getChildCount());

        // The latest alert dialog is the rate prompt, and its positive button opens the store page
        // for this app's own package.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(Uri.parse("market://details?id=prirebex.christmasgif.phframe"),
                shadowOf(share).getNextStartedActivity().getData());
        share.lin_homebtn.performClick();
        assertEquals(TapToStartActivity.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void moreOpensTheChooserWithTheGifFromTheFileProvider() {
        share.rel_more.performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/gif", send.getType());
        // The URI is built from the manifest's provider authority, the provider's downloads root,
        // the app folder and the file name, and it depends on Host.prepare having registered
        // FileProvider.
        assertEquals(Uri.parse("content://prirebex.christmasgif.phframe.provider/downloads/" + LoveItem.app_name + "/" + NAME),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void aTargetedShareNeedsTheAppInstalledAndTheNetwork() {
        share.rel_facebook.performClick();
        // Without the Facebook package installed, no share intent is sent and only the toast
        // appears.
        assertEquals("Facebook application is not installed.", ShadowToast.getTextOfLatestToast());

        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(share.getPackageManager()).installPackage(facebook);
        ResolveInfo target = new ResolveInfo();
        target.activityInfo = new ActivityInfo();
        target.activityInfo.name = "com.facebook.composer.shareintent.ImplicitShareIntentHandler";
        target.activityInfo.applicationInfo = new ApplicationInfo();
        target.activityInfo.applicationInfo.packageName = facebook.packageName;
        // The resolve info names the exact activity of the installed package that handles a GIF
        // send; the screen sends its intent to that activity.
        shadowOf(share.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/gif"), target);
        ConnectivityManager connectivity = (ConnectivityManager) share.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so that it can be restored after the offline check.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        share.rel_facebook.performClick();
        assertEquals("No Internet Connection...", ShadowToast.getTextOfLatestToast());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        share.rel_facebook.performClick();
        Intent sent = shadowOf(share).getNextStartedActivity();
        // The sent intent is explicit, built from the package name and the resolved activity name.
        assertEquals(new ComponentName(facebook.packageName, target.activityInfo.name), sent.getComponent());
        assertEquals("image/gif", sent.getType());
    }
}
