/*
 * Fetches ad unit ids from a remote endpoint, stores them in default preferences, loads an
 * app-open ad and then moves to TapToStartActivity. onCreate calls GetAppsData, which waits for
 * connectivity and then starts AdDataStartFetch. That task queues a Volley POST whose response
 * stores five ids under "christmasad_*" keys and calls fetchAd, which loads into appOpenAdNew.
 * Separately, a 6000 ms timer calls showAdIfAvailable, which shows a loaded ad and goes home once
 * it closes or fails to show, or goes home at once if no ad is ready.
 */
package prirebex.christmasgif.phframe;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashPageActivity extends AppCompatActivity {

    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    public AppOpenAd appOpenAdNew = null;
    private Context mContext;
    SharedPreferences preferences;
    /**
     * Static, so it is shared by every instance. It is set when an ad appears and cleared on
     * dismissal or failure, and while set, showAdIfAvailable goes straight home.
     */
    public static boolean isShowingAd = false;
    public static final String HOST_URL = "http://adservice.example/lifestyle_adservice/";
    /**
     * Holds the last response's "success" value; only 1 leads to storing the ids.
     */
    int success = 0;
    /**
     * Runs the splash's delayed steps; onDestroy drops those still waiting.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashpageactivity);
        mContext = SplashPageActivity.this;
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        GetAppsData();
    }

    /**
     * When offline, isOnline shows a toast and this method retries every 2000 ms until the screen
     * is destroyed, showing one toast per try. When online, the fetch starts, and after 6000 ms the
     * ad is shown only if it has finished loading by then; a later load is never shown here.
     */
    private void GetAppsData() {
        if (isOnline()) {
            new AdDataStartFetch().execute();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showAdIfAvailable();
                }
            }, 6000);
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    GetAppsData();
                }
            }, 2000);
        }
    }

    private void gotoHome() {
        Intent intent = new Intent(mContext, TapToStartActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void showAdIfAvailable() {
        // Shows the ad only if none is on screen and a load has already finished.
        if (!isShowingAd && isAdAvailable()) {
            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Clearing the ad makes isAdAvailable false, so a finished ad is not
                            // shown again.
                            appOpenAdNew = null;
                            isShowingAd = false;
                            gotoHome();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // An ad that cannot be shown leads home as a dismissed one does.
                            onAdDismissedFullScreenContent();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            isShowingAd = true;
                        }
                    };
            appOpenAdNew.setFullScreenContentCallback(fullScreenContentCallback);
            appOpenAdNew.show(SplashPageActivity.this);
        } else {
            gotoHome();
        }
    }

    public void fetchAd() {
        // Returns early when an ad is already loaded, so a second load does not replace it.
        if (isAdAvailable()) {
            return;
        }
        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        super.onAdLoaded(ad);
                        // The callback only stores the ad; showing it depends on the 6000 ms timer
                        // finding it ready.
                        appOpenAdNew = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A failed load leaves appOpenAdNew null, so the timer then goes straight
                        // home.
                        super.onAdFailedToLoad(loadAdError);
                    }
                };
        try {
            // The unit id comes from "christmasad_appopen_home", which the response handler writes
            // just before calling this; it is empty if nothing was ever stored.
            AppOpenAd.load(
                    getApplicationContext(), preferences.getString("christmasad_appopen_home", ""),
                    getAdRequest(),
                    AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                    loadCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private AdManagerAdRequest getAdRequest() {
        return new AdManagerAdRequest.Builder().build();
    }

    public boolean isAdAvailable() {
        return appOpenAdNew != null;
    }

    public void backgroundsloadService(Context context) {
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        // Sends this app's package name as the POST parameter "package_name". Volley delivers the
        // response on the main thread.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://games.example/android_data/getadcode.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                JSONObject json;
                try {
                    json = new JSONObject(result);
                    success = json.getInt("success");
                    // For any other value nothing is stored, but fetchAd still runs with ids saved
                    // earlier.
                    if (success == 1) {
                        try {
                            JSONArray jOnject_all = json.getJSONArray("data");
                            // Every element writes the same five keys, so the last element wins.
                            // For example, with two objects in "data" the second object's ids
                            // remain. A missing field is stored as an empty string.
                            for (int i = 0; i < jOnject_all.length(); i++) {
                                // A non-object element yields null here. The following optString
                                // call then throws, the catch below ignores it, and ids already
                                // stored are kept.
                                JSONObject jOnject = jOnject_all.optJSONObject(i);

                                String banner = jOnject.optString("banner");
                                String inter = jOnject.optString("inter");
                                String nativex = jOnject.optString("native");
                                String appopen = jOnject.optString("appopen");
                                String appopen_home = jOnject.optString("appopen_home");

                                SharedPreferences.Editor editor = preferences.edit();
                                editor.putString("christmasad_banner", banner);
                                editor.putString("christmasad_inter", inter);
                                editor.putString("christmasad_native", nativex);
                                editor.putString("christmasad_appopen", appopen);
                                editor.putString("christmasad_appopen_home", appopen_home);
                                editor.commit();
                                editor.apply();
                            }
                        } catch (Exception e) {
                        }
                    }
                    // Runs whatever the success value was, but not when the response is not valid
                    // JSON.
                    fetchAd();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> data_params = new HashMap<String, String>();
                data_params.put("package_name", mContext.getPackageName());

                return data_params;
            }
        };
        requestQueue.add(stringRequest);


    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Requires an active network that is both available and connected. A network that is still
        // connecting counts as offline here.
        if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
            return true;
        } else {
            Toast.makeText(this, "Please check your internet connetion", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * doInBackground only queues the request; Volley runs it on its own threads, so the task
     * finishes before any response arrives.
     */
    private class AdDataStartFetch extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            backgroundsloadService(getApplicationContext());
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

        }
    }
}
