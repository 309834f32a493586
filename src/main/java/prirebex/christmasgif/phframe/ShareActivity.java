/*
 * Displays a GIF saved in the public Downloads folder and offers buttons to share it. The
 * launching intent's "name" extra gives the file name, and every path turns
 * Downloads/LoveItem.app_name/name into a content URI through the FileProvider authority
 * "<package>.provider". Four buttons check that a given package is installed and that the device
 * is online. They then query activities that handle an ACTION_SEND of type image/gif and start the
 * first whose activity class name contains a keyword. The fifth button opens the system chooser.
 * An optional banner ad reads its unit id from default preferences under "christmasad_banner",
 * which SplashPageActivity writes.
 */
package prirebex.christmasgif.phframe;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import java.io.File;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class ShareActivity extends Activity {
    /**
     * Asks the package manager for the package; a NameNotFoundException means it is absent, so the
     * result is false. GET_ACTIVITIES only controls which details are filled in, and only success
     * or failure of the lookup matters here.
     */
    private boolean appInstalledOrNot(String packageName) {
        PackageManager packageManager = getPackageManager();
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both branches load share_activity, so the layout is the same whatever isTablet returns.
        if (isTablet(getApplicationContext())) {
            setContentView(R.layout.share_activity);
        } else {
            setContentView(R.layout.share_activity);
        }
        // Kept so the click listeners can build FileProvider URIs with this activity as context.
        context = this;
        AppRater.rateNow(this);
        // Must be set before the ad block, which reads the banner unit id from these preferences.
        sharedPreference = PreferenceManager.getDefaultSharedPreferences(this);
        // Ad setup is tried only when PrireBex_Const.isActive_adMob is set. Any exception
        // here is caught and ignored, so the rest of the screen still sets up.
        if (PrireBex_Const.isActive_adMob) {
            try {
                adContainerView = findViewById(R.id.ad_view_container);
                adView = new AdManagerAdView(this);
                adView.setAdSize(AdSize.FULL_BANNER);
                // Falls back to an empty unit id when no id has been stored under
                // "christmasad_banner" yet.
                adView.setAdUnitId(sharedPreference.getString("christmasad_banner", ""));
                adView.loadAd(new AdManagerAdRequest.Builder().build());

                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // The container is shown and filled only after a load succeeds, so nothing
                        // appears if loading fails. A refresh loads again into the banner already there.
                        adContainerView.setVisibility(View.VISIBLE);
                        if (adView.getParent() == null) {
                            adContainerView.addView(adView);
                        }
                    }
                });
            } catch (Exception e) {
            }
        }
        lin_backbtn = findViewById(R.id.lin_backbtn);
        lin_homebtn = findViewById(R.id.lin_homebtn);
        lin_main = findViewById(R.id.lin_main);
        myGif_Disp = findViewById(R.id.myGif_Disp);
        rel_instagram = findViewById(R.id.lin_insta);
        rel_twitter = findViewById(R.id.lin_twitter);
        rel_whatsapp = findViewById(R.id.lin_whatsapp);
        rel_facebook = findViewById(R.id.lin_facebook);
        rel_more = findViewById(R.id.lin_more);
        lin_backbtn = findViewById(R.id.lin_backbtn);
        lin_homebtn = findViewById(R.id.lin_homebtn);
        txtnavshare = findViewById(R.id.txtnavshare);
        // The launching intent must carry a "name" extra. With no extras at all, getExtras returns
        // null and the next line throws.
        Bundle extras = getIntent().getExtras();
        name = extras.getString("name");
        // For name "a.gif" this resolves Downloads/<LoveItem.app_name>/a.gif. The authority must
        // match a FileProvider declared with a path that covers this folder, or getUriForFile
        // throws IllegalArgumentException.
        Uri imageUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", new File((Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + LoveItem.app_name + File.separator + this.name)));
        // Glide's disk cache is turned off, so a file rewritten under the same name is read again
        // from storage. The drawable is set only when loading succeeds; on failure the view stays
        // empty.
        Glide.with(this).load(imageUri).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                myGif_Disp.setImageDrawable(drawable);
            }
        });
        lin_backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lin_homebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShareActivity.this, TapToStartActivity.class);
                // If TapToStartActivity is already in the task, CLEAR_TOP closes the activities
                // above it, including this screen, instead of stacking a new copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        // Checks run in order: installed, then online, then a query for a matching share activity.
        // An installed app with no matching activity ends the click silently, with no toast.
        View.OnClickListener facebookClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ShareActivity.this.appInstalledOrNot("com.facebook.katana")) {
                    if (!isOnline()) {
                        Toast.makeText(getApplicationContext(), "No Internet Connection...", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/gif");
                    // The subject is whatever tag the clicked view holds under the
                    // R.string.app_name key. A view with no such tag gives a null subject.
                    intent.putExtra(Intent.EXTRA_SUBJECT, (String) view.getTag(R.string.app_name));
                    intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", new File((Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + LoveItem.app_name + File.separator + name))));
                    pm = view.getContext().getPackageManager();
                    // pm and activityList are fields that this listener and the twitter and
                    // whatsapp listeners overwrite on each click.
                    activityList = pm.queryIntentActivities(intent, 0);
                    // Send directly to the first matching share target of the app
                    for (ResolveInfo resolveInfo : activityList) {
                        // The match is on a substring of the activity class name, not the package.
                        // The first match in the order the package manager returns wins.
                        if (resolveInfo.activityInfo.name.contains("facebook")) {
                            ComponentName componentName = new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.name);
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            // An explicit component sends the intent straight to that activity, so
                            // no chooser appears.
                            intent.setComponent(componentName);
                            view.getContext().startActivity(intent);
                            return;
                        }
                    }
                    return;
                }
                Toast.makeText(getApplicationContext(), "Facebook application is not installed.", Toast.LENGTH_SHORT).show();
            }
        };
        rel_facebook.setOnClickListener(facebookClickListener);
        rel_instagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ShareActivity.this.appInstalledOrNot("com.instagram.android")) {
                    if (!isOnline()) {
                        Toast.makeText(getApplicationContext(), "No Internet Connection...", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Writes the shared shareIntent field. Each click replaces it with a new
                    // Intent, so a component, category or flags set by an earlier click do not
                    // carry over.
                    ShareActivity.this.shareIntent = new Intent(Intent.ACTION_SEND);
                    ShareActivity.this.shareIntent.setType("image/gif");
                    ShareActivity.this.shareIntent.putExtra(Intent.EXTRA_SUBJECT, (String) view.getTag(R.string.app_name));
                    Uri uriForFile = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", new File((Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + LoveItem.app_name + File.separator + name)));
                    ShareActivity.this.shareIntent.putExtra(Intent.EXTRA_STREAM, uriForFile);
                    // Queries inline rather than through the pm and activityList fields, then
                    // starts the first activity whose class name contains "instagram".
                    for (ResolveInfo resolveInfo : view.getContext().getPackageManager().queryIntentActivities(ShareActivity.this.shareIntent, 0)) {
                        if (resolveInfo.activityInfo.name.contains("instagram")) {
                            ComponentName componentName = new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.name);
                            ShareActivity.this.shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                            ShareActivity.this.shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            ShareActivity.this.shareIntent.setComponent(componentName);
                            view.getContext().startActivity(ShareActivity.this.shareIntent);
                            return;
                        }
                    }
                    return;
                }
                Toast.makeText(getApplicationContext(), "Instagram application is not installed.", Toast.LENGTH_SHORT).show();
            }
        });
        // Same flow as the instagram button, matching class names that contain "twitter" and
        // storing the query result in pm and activityList.
        rel_twitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ShareActivity.this.appInstalledOrNot("com.twitter.android")) {
                    if (!isOnline()) {
                        Toast.makeText(getApplicationContext(), "No Internet Connection..", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    ShareActivity.this.shareIntent = new Intent(Intent.ACTION_SEND);
                    ShareActivity.this.shareIntent.setType("image/gif");
                    ShareActivity.this.shareIntent.putExtra(Intent.EXTRA_SUBJECT, (String) view.getTag(R.string.app_name));
                    Uri uriForFile = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", new File((Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + LoveItem.app_name + File.separator + name)));
                    ShareActivity.this.shareIntent.putExtra(Intent.EXTRA_STREAM, uriForFile);
                    pm = view.getContext().getPackageManager();
                    activityList = pm.queryIntentActivities(ShareActivity.this.shareIntent, 0);
                    for (ResolveInfo resolveInfo : activityList) {
                        if (resolveInfo.activityInfo.name.contains("twitter")) {
                            ComponentName componentName = new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.name);
                            ShareActivity.this.shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                            ShareActivity.this.shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            ShareActivity.this.shareIntent.setComponent(componentName);
                            view.getContext().startActivity(ShareActivity.this.shareIntent);
                            return;
                        }
                    }
                    return;
                }
                Toast.makeText(getApplicationContext(), "Twitter application is not installed.", Toast.LENGTH_SHORT).show();
            }
        });
        // Same flow again for "com.whatsapp", matching class names that contain "whatsapp". It
        // reuses the shareIntent field that the instagram and twitter buttons also write.
        rel_whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (appInstalledOrNot("com.whatsapp")) {
                    if (!isOnline()) {
                        Toast.makeText(getApplicationContext(), "No Internet Connection..", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/gif");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, (String) view.getTag(R.string.app_name));
                    Uri uriForFile = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", new File((Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + LoveItem.app_name + File.separator + name)));
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uriForFile);
                    pm = view.getContext().getPackageManager();
                    activityList = pm.queryIntentActivities(shareIntent, 0);
                    for (ResolveInfo resolveInfo : activityList) {
                        if (resolveInfo.activityInfo.name.contains("whatsapp")) {
                            ComponentName componentName = new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.name);
                            shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            shareIntent.setComponent(componentName);
                            view.getContext().startActivity(shareIntent);
                            return;
                        }
                    }
                    return;
                }
                Toast.makeText(getApplicationContext(), "Whatsapp application is not installed.", Toast.LENGTH_SHORT).show();
            }
        });
        // Unlike the other buttons, this one skips the install and connectivity checks and sets no
        // subject. It lets the user pick any app that accepts a GIF from the chooser.
        rel_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/gif");
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", new File((Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + LoveItem.app_name + File.separator + name))));
                startActivity(Intent.createChooser(intent, "Share Image"));
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The default back handling already finishes the activity, so this call leaves the result
        // unchanged.
        finish();
    }

    /**
     * A network that is still connecting counts as online. Unlike the splash screen's check, this
     * one shows no toast itself, so the callers show their own.
     */
    public boolean isOnline() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    @Override
    protected void onDestroy() {
        // adView stays null when ads are inactive or when setup threw before it was created.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    public boolean isTablet(Context context) {
        // The size bits of screenLayout must be the large or extra-large size class. For example, a
        // phone reporting normal size returns false.
        return ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) || ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
    }

    /**
     * Holds the last share query from the facebook, twitter or whatsapp button; it is read only
     * within the same click.
     */
    List<ResolveInfo> activityList;
    private FrameLayout adContainerView;
    private AdManagerAdView adView;
    Context context;
    LinearLayout lin_backbtn;
    LinearLayout lin_homebtn;
    LinearLayout lin_main;
    GifImageView myGif_Disp;
    /**
     * The file name from the "name" extra, combined with the Downloads path for both display and
     * sharing.
     */
    String name;
    PackageManager pm;
    LinearLayout rel_facebook;
    LinearLayout rel_instagram;
    LinearLayout rel_more;
    LinearLayout rel_twitter;
    LinearLayout rel_whatsapp;
    /**
     * Share intent that the instagram, twitter and whatsapp buttons rebuild on each click.
     */
    Intent shareIntent;
    SharedPreferences sharedPreference;
    TextView txtnavshare;
}
