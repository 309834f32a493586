/*
 * Runs an exit confirmation screen that shows a grid of up to nine promoted apps above Yes and No
 * buttons. No closes the screen. Yes sends an "ACTION_CLOSE" broadcast and then closes it. Back
 * presses are ignored. The ad list is shared through TapToStartActivity.AdData's exit list. If
 * that list is empty, a Volley POST carrying this app's package name fetches ads, fills the shared
 * list and calls showAd, which reads the list again to build the grid. Tapping a cell opens that
 * app's store page.
 */
package prirebex.christmasgif.phframe;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdViewExitActivity extends Activity implements View.OnClickListener {
    Button btnYes, btnNo;
    private Context mContext;
    RecyclerView ad_exit_recycle_view;
    TextView txt_nav,txt_privacyPolicy;

    /**
     * Holds the list returned by the shared exit store. Fetched ads are appended to this same
     * list, which showAd then reads back.
     */
    ArrayList<TapToStartActivity.AdData> arrAdData=new ArrayList<>();
    /**
     * Base address that the exit-ad endpoint name is appended to.
     */
    public static final String HOST_URL = "http://apps.example/prank_adservice/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.adview_layout_exit);
        mContext = this;
        setUpViews();
    }

    private void setUpViews() {
        txt_nav=findViewById(R.id.txt_nav);
        txt_privacyPolicy=findViewById(R.id.txt_exit_privacy);
        // Renders the privacy text from an HTML constant. Tapping it opens the privacy policy
        // screen.
        Spanned strHTML = Html.fromHtml(PrireBex_Const.PRIVACY_POLICY1);
        txt_privacyPolicy.setText(strHTML);
        txt_privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in=new Intent(mContext,Privacy_Policy_activity.class);
                // Clears any activities above an existing privacy policy screen in the task
                // instead of stacking another one.
                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(in);
            }
        });
        btnYes = findViewById(R.id.btnyes);
        btnNo = findViewById(R.id.btnno);

        btnYes.setOnClickListener(this);
        btnNo.setOnClickListener(this);

        arrAdData = TapToStartActivity.AdData.getArrAdDataExit();
        // Uses the shared exit list if it already has entries. Otherwise the network fetch fills
        // it and later calls showAd itself.
        if(arrAdData.size()>0){
            showAd();
        } else {
            // we will show ads here *******
            new AdDataExitFetch().execute();

        }
    }

    /**
     * The empty body swallows the back key, so only Yes or No can leave this screen.
     */
    @Override
    public void onBackPressed() {


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnno:
                finish();
                break;
            case R.id.btnyes:
                // Notifies any receiver registered for the "ACTION_CLOSE" action before this
                // screen closes.
                sendBroadcast(new Intent("ACTION_CLOSE"));
                finish();
                break;
            default:
                break;
        }
    }

    private void showAd() {
        // Reads the shared list again, because the network callback may have replaced or filled it
        // since setUpViews ran.
        boolean isAdPresent = (arrAdData = TapToStartActivity.AdData.getArrAdDataExit()).size() > 0;
        if (isAdPresent) {
            ad_exit_recycle_view = findViewById(R.id.ad_exit_recycle_view);
            ad_exit_recycle_view.setHasFixedSize(true);
            // A frozen RecyclerView ignores scrolling, so the grid stays fixed.
            ad_exit_recycle_view.setLayoutFrozen(true);
            // Three columns, so nine ads fill three rows.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
            gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
            ad_exit_recycle_view.setLayoutManager(gridLayoutManager);
            AdViewAdapter adapter = new AdViewAdapter(mContext, arrAdData);
            ad_exit_recycle_view.setAdapter(adapter);
            ItemClickSupport.addTo(ad_exit_recycle_view).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                @Override
                public void onItemClicked(RecyclerView recyclerView, int position, View v) {

                    // The adapter was given this same list, so the clicked position indexes the
                    // matching ad.
                    gotoAppStore(arrAdData.get(position).getApp_name(), arrAdData.get(position).getPackage_name());

                }
            });
        } else {
            callWhenAdNotVisible();
        }

    }

    private void callWhenAdNotVisible() {

    }

    private void gotoAppStore(String appName, String package_name) {
        try {
            // Tries the store app's market URI first. If no activity can handle it,
            // ActivityNotFoundException triggers the web store URL instead.
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + package_name)));
        } catch (ActivityNotFoundException anfe) {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + package_name)));
        }
    }



    int success=0;
    /**
     * Volley delivers both callbacks on the main thread, so showAd can touch views directly from
     * onResponse.
     */
    private void getAdDataExit() {

        StringRequest request = new StringRequest(Request.Method.POST, HOST_URL + "getadexit.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // Result handling
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    success = jsonObject.getInt("success");
                    // Ads are parsed only when the server reports success 1. Any other value
                    // leaves the list unchanged.
                    if (success == 1) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // at most 9 ads are shown
                        int count = Math.min(9, jsonArray.length());
                        for (int i = 0; i < count; i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            String app_name = obj.getString("app_name");
                            // The value is discarded, but getString still throws JSONException
                            // when the key is missing. That aborts the parse before showAd runs.
                            obj.getString("app_desc");
                            String package_name = obj.getString("package_name");
                            String app_icon = obj.getString("app_icon");
                            TapToStartActivity.AdData adData = new TapToStartActivity.AdData();
                            adData.setApp_name(app_name);
                            adData.setPackage_name(package_name);
                            adData.setApp_icon(app_icon);
                            arrAdData.add(adData);
                            TapToStartActivity.AdData.setArrAdDataExit(arrAdData);
                        }
                    }
                    // Runs even when success is not 1. If the list is then still empty, showAd
                    // calls callWhenAdNotVisible, which does nothing.
                    showAd();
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
                Map<String, String> params = new HashMap<>();
                // Sends this app's package name as the "packagename" form field of the POST body.
                params.put("packagename", mContext.getPackageName());

                return params;
            }
        };

        Volley.newRequestQueue(this).add(request);


    }

    /**
     * Its doInBackground only queues the Volley request. The network call itself runs on Volley's
     * threads, and the result arrives later through onResponse.
     */
    private class AdDataExitFetch extends AsyncTask<Void, Void, Void> {


        /*
         * onPreExecute is executed on main thread
         * Called before doInBackground method is executed
         * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /*
         * Method executes on background thread
         * Starts the request for the exit ads
         * */
        protected Void doInBackground(Void... params) {
            getAdDataExit();

            return null;
        }

        /*
         * Executed on main thread
         * The onPostExecute() method receives the return value from the doInBackground() method
         * */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

        }
    }


    /**
     * Binds each ad to a grid cell: the icon URL is loaded by Picasso, and the app name is shown
     * at 12sp.
     */
    public class AdViewAdapter extends RecyclerView.Adapter<AdViewHolderView> {
        Context context;
        ArrayList<TapToStartActivity.AdData> data = new ArrayList<>();

        /**
         * With no arguments the adapter keeps an empty list and shows zero cells.
         */
        public AdViewAdapter() {
        }

        public AdViewAdapter(Context context, ArrayList<TapToStartActivity.AdData> data) {
            this.data = data;
            this.context = context;
        }

        @Override
        public AdViewHolderView onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates with attachToRoot false, because the RecyclerView attaches the cell itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adview_listitem_exit, parent, false);
            AdViewHolderView vh = new AdViewHolderView(view);
            return vh;
        }

        @Override
        public void onBindViewHolder(AdViewHolderView holder, int position) {
            TapToStartActivity.AdData item = data.get(position);
            Picasso.get().load(item.getApp_icon()).into(holder.appicon);
            holder.appname.setText(item.getApp_name());
            holder.appname.setTextSize(12);

        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }


}
