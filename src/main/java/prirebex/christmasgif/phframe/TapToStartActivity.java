/*
 * Reads every frame once in onCreate and binds them into a two-column grid through the inner
 * adapter. ItemClickSupport turns a tap into the item's adapter position. Because getAllLoveGIF
 * returns rows in _id order, that position is also the offset at which DbHelper.getLoveGIF finds
 * the same frame. A broadcast receiver, registered for the whole life of the activity, lets the
 * exit screen close it from outside.
 */
package prirebex.christmasgif.phframe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Home: the frames from DbHelper in a grid; a tap opens ThirdActivity with that frame's position as
 * "data". Back opens the exit screen, whose Yes sends ACTION_CLOSE, which closes this screen.
 */
public class TapToStartActivity extends AppCompatActivity {
    /**
     * Starts empty and is replaced in onCreate. The adapter reads this field on every call, so it
     * always sees the current list.
     */
    ArrayList<LoveItem> frames = new ArrayList<>();

    private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.taptostart);
        // Reads the database on the main thread. The first read also runs DbHelper.onCreate, which
        // seeds the table.
        frames = new DbHelper(this).getAllLoveGIF();
        RecyclerView recyclerFrames = findViewById(R.id.recycler_frames);
        recyclerFrames.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerFrames.setAdapter(new FrameAdapter());
        ItemClickSupport.addTo(recyclerFrames).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                Intent intent = new Intent(TapToStartActivity.this, ThirdActivity.class);
                intent.putExtra("data", position);
                startActivity(intent);
            }
        });
        IntentFilter filter = new IntentFilter("ACTION_CLOSE");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On API 33 and later the flag keeps broadcasts from other apps out; older versions
            // have no flag parameter.
            registerReceiver(closeReceiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(closeReceiver, filter);
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never finishes this screen. It closes only when the exit
        // screen's broadcast arrives.
        startActivity(new Intent(this, AdViewExitActivity.class));
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; without it the receiver would leak with the
        // activity.
        unregisterReceiver(closeReceiver);
        super.onDestroy();
    }

    private class FrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView image = new ImageView(parent.getContext());
            image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (200 * getResources().getDisplayMetrics().density)));
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(image) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Picasso loads the asset URL asynchronously into the recycled ImageView.
            Picasso.get().load(frames.get(position).getImage_url()).into((ImageView) holder.itemView);
        }

        @Override
        public int getItemCount() {
            return frames.size();
        }
    }

    /** One promoted app of the exit screen, and the list that the exit screen keeps for the next visit. */
    public static class AdData {
        /**
         * Static, so the list outlives the exit screen and is shared by the whole process. The
         * getter returns this same list, not a copy.
         */
        private static ArrayList<AdData> arrAdDataExit = new ArrayList<>();

        private String app_name;
        private String package_name;
        private String app_icon;

        public static ArrayList<AdData> getArrAdDataExit() {
            return arrAdDataExit;
        }

        public static void setArrAdDataExit(ArrayList<AdData> arrAdDataExit) {
            AdData.arrAdDataExit = arrAdDataExit;
        }

        public String getApp_name() {
            return app_name;
        }

        public void setApp_name(String app_name) {
            this.app_name = app_name;
        }

        public String getPackage_name() {
            return package_name;
        }

        public void setPackage_name(String package_name) {
            this.package_name = package_name;
        }

        public String getApp_icon() {
            return app_icon;
        }

        public void setApp_icon(String app_icon) {
            this.app_icon = app_icon;
        }
    }
}
