/*
 * Shows a two-button dialog over the given activity. Rate now opens the app's store listing by
 * package name; Later only dismisses the dialog.
 */
package prirebex.christmasgif.phframe;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/** The prompt to rate this app on its store page. */
public class AppRater {
    public static void rateNow(final Activity activity) {
        // The title uses the app_name string resource; the other texts are fixed English.
        new AlertDialog.Builder(activity)
                .setTitle("Rate " + activity.getString(R.string.app_name))
                .setMessage("If you enjoy this app, please take a moment to rate it.")
                .setPositiveButton("Rate now", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String packageName = activity.getPackageName();
                        try {
                            // The market scheme opens the store app. When no activity handles it,
                            // startActivity throws ActivityNotFoundException and the same listing
                            // opens as a web page instead.
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                        } catch (ActivityNotFoundException e) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                        }
                    }
                })
                .setNegativeButton("Later", null)
                .show();
    }
}
