/*
 * Lets the user place a photo from the gallery or camera into a frame layout and save the result
 * as a two-frame GIF. onCreate reads the GIF record chosen by the "data" extra through DbHelper,
 * loads its first item's image and hover URLs into stacked views with Picasso, and installs a
 * PhotoSortrView in the photo area. Picked images pass through onActivityResult: gallery picks go
 * to the library cropper, camera shots are written to a file and go to CropImageActivity, and
 * either cropped result is handed to the PhotoSortrView. Saving copies the framed view into
 * img_old_hover, waits for a layout pass, captures both layers as bitmaps on the UI thread, then
 * encodes and writes the GIF in the background. Afterwards a loaded interstitial ad is shown and
 * its dismissal opens the share screen; with no ad the share screen opens directly.
 */
package prirebex.christmasgif.phframe;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.renrolin.select.PhotoSortrView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ThirdActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request codes that onActivityResult switches on; the library cropper's result arrives under
     * its own CropImage code instead.
     */
    public static final int REQUEST_CODE_GALLERY = 0x1;
    public static final int REQUEST_CODE_CROP_IMAGE = 0x3;
    public static final String TAG = "MyActivity";
    /**
     * File name of the default temp image that mFileTemp points at until a camera shot replaces
     * it.
     */
    public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
    protected static final int REQUEST_CAMERA = 100;
    RelativeLayout rel, photoSorter;
    /**
     * frame comes from the "frame" extra and is passed to PhotoSortrView; check_gallery becomes 1
     * once a cropped image has been placed.
     */
    int chkEffect = 0, check_gallery = 0, frame;
    LinearLayout lin_ad_back;
    ImageView gallery, gallery1, imgBack, img_hover, img_old_hover, imgEf, trans;
    RelativeLayout relMain, relMainHover;
    ProgressDialog progressDialog;
    /**
     * Replaced in onCreate by the rows DbHelper returns; only the first item is read.
     */
    ArrayList<LoveItem> gif_frames = new ArrayList<>();
    /**
     * File whose path is passed to CropImageActivity and whose contents are decoded when that
     * activity returns.
     */
    File mFileTemp;
    Uri selectedImageUri;
    String selectedImagePath;
    RelativeLayout bdv2, bdv3;

    SharedPreferences sharedPreference;
    PhotoSortrView ps;
    /**
     * Set by saveGIF on the background thread and read afterwards to build the "name" extra, as
     * name plus ".gif".
     */
    String name;
    /**
     * Stays null until an ad loads and is reset to null after each dismissal or failed show, so
     * one ad is shown at most once.
     */
    InterstitialAd mInterstitialAd;
    /**
     * Requests an interstitial using the unit id stored under "christmasad_inter" in the default
     * shared preferences, with an empty string as fallback. The full-screen callback is attached
     * only once an ad has loaded.
     */
    public void loadAd() {

        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
        AdManagerInterstitialAd.load(ThirdActivity.this, sharedPreference.getString("christmasad_inter",""), adRequest, new AdManagerInterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull AdManagerInterstitialAd interstitialAd) {
                // The mInterstitialAd reference will be null until
                // an ad is loaded.
                mInterstitialAd = interstitialAd;

                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        mInterstitialAd = null;
                        // A fresh ad is requested right away so a later save can show one too.
                        loadAd();
                        Intent share = new Intent(ThirdActivity.this, ShareActivity.class);
                        share.putExtra("name", name + ".gif");
                        share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        ThirdActivity.this.startActivity(share);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show; the share screen opens
                        // as after a dismissal.
                        mInterstitialAd = null;
                        // Routing through the dismiss handler clears the ad, requests a new one
                        // and opens the share screen exactly as after a normal close.
                        onAdDismissedFullScreenContent();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Handle the error
                mInterstitialAd = null;
            }
        });
    }

    /**
     * Screen size in pixels from the display metrics; both Picasso loads resize to it.
     */
    int height, width;
    DbHelper dbHelper;
    /**
     * The "data" extra, used as the lookup key for DbHelper.getLoveGIF; defaults to 0.
     */
    int img_pos;
    ProgressDialog pDialog;
    /** The two GIF frames, captured on the UI thread before the save runs off it. */
    Bitmap frameBitmap, hoverBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.third);
        sharedPreference = PreferenceManager.getDefaultSharedPreferences(ThirdActivity.this);

        // Ads load only when the constant flag is on; any exception from loadAd is swallowed so
        // screen setup continues.
        if (PrireBex_Const.isActive_adMob) {

            try {
                loadAd();
            } catch (Exception e) {
            }

        }

        dbHelper = new DbHelper(this);

        Intent intent = getIntent();
        img_pos = intent.getIntExtra("data", 0);
        // 101 is the fallback when the extra is missing and is then mapped to 1, so with no
        // "frame" extra PhotoSortrView receives 1.
        frame = intent.getIntExtra("frame", 101);

        if (frame == 101) {
            frame = 1;
        }
        gif_frames = dbHelper.getLoveGIF(img_pos);


        // Only the first row is used, so the query must return at least one row or get(0) throws.
        LoveItem loveItem = gif_frames.get(0);
        trans = findViewById(R.id.trans);
        imgBack = findViewById(R.id.imgBack);
        img_hover = findViewById(R.id.imgBackHover);
        img_old_hover = findViewById(R.id.imgBackOldHover);
        lin_ad_back = findViewById(R.id.lin_ad_back);
        lin_ad_back.setOnClickListener(this);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        height = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels;

        if (progressDialog == null) {
            progressDialog = createProgressDialog(ThirdActivity.this);
            progressDialog.show();
        } else {
            progressDialog = createProgressDialog(ThirdActivity.this);
            progressDialog.show();
        }

        // The loading dialog is not cancelable; it is dismissed when the frame loads or fails.
        Picasso.get()
                .load(loveItem.getImage_url())
                .resize(width, height)
                .into(imgBack, new Callback() {
                    @Override
                    public void onSuccess() {

                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // The overlay image is set only after the background frame has loaded
                        // successfully.
                        trans.setImageResource(R.drawable.trans120);
                    }

                    @Override
                    public void onError(Exception e) {

                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                });
        // The hover image is loaded now but hidden; it becomes visible only when the user saves.
        Picasso.get()
                .load(loveItem.getHover_url())
                .resize(width, height)
                .into(img_hover);
        img_hover.setVisibility(View.GONE);
        imgEf = findViewById(R.id.imgEf);
        relMain = findViewById(R.id.relMain);
        relMainHover = findViewById(R.id.relMainHover);
        rel = findViewById(R.id.photosortr);
        bdv2 = findViewById(R.id.bdv2);
        bdv3 = findViewById(R.id.bdv3);
        photoSorter = findViewById(R.id.photosortr1);
        // PhotoSortrView receives the application context, the photoSorter layout, bdv2, bdv3 and
        // the frame number.
        ps = new PhotoSortrView(getApplicationContext(), null, photoSorter, bdv2, bdv3, frame);
        // Clearing rel first leaves the new PhotoSortrView as its only child.
        rel.removeAllViews();
        rel.addView(ps);
        gallery = findViewById(R.id.gallery);
        gallery1 = findViewById(R.id.gallery1);
        gallery.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                LoveItem.appopen = false;
                openGallery();
            }
        });
        gallery1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                LoveItem.appopen = false;
                // No output URI is given, so the camera returns only a small bitmap in the
                // result's "data" extra.
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(cameraIntent, REQUEST_CAMERA);
            }
        });

        // Default temp file goes to external storage when it is mounted and to internal app
        // storage otherwise.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

            mFileTemp = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME);
        } else {
            mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
        }
    }

    /**
     * The dialog is shown inside the try so a BadTokenException, thrown when the window cannot be
     * attached, is ignored. Content view and message are set after showing, and the dialog cannot
     * be cancelled by the user.
     */
    public ProgressDialog createProgressDialog(Context mContext) {
        ProgressDialog dialog = new ProgressDialog(mContext);
        try {
            dialog.show();
        } catch (WindowManager.BadTokenException e) {

        }
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.progressdialog);
        dialog.setMessage("Please wait to load image...");
        return dialog;
    }

    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_GALLERY);
    }

    /**
     * The result comes back under REQUEST_CODE_CROP_IMAGE, where the image is decoded from
     * mFileTemp.
     */
    private void startCropImage() {

        Intent intent = new Intent(ThirdActivity.this, CropImageActivity.class);
        intent.putExtra("image-path", mFileTemp.getPath());
        startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled or failed results return early, so super.onActivityResult is not called for
        // them.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_GALLERY:

                try {
                    selectedImageUri = data.getData();

                    // The picked content URI is turned into a file path for the cropper where that
                    // path can be read; otherwise (scoped storage) the cropper reads the content URI.
                    String picked = getRealPathFromURI(data.getData());
                    if (picked != null && new File(picked).canRead()) {
                        selectedImageUri = Uri.fromFile(new File(picked));
                    }
                    ImageCropFunction();
                } catch (Exception e) {

                    // Any failure while resolving or launching the cropper is only logged; nothing
                    // is placed in the frame.
                    Log.e(TAG, "Error while creating temp file", e);
                }
                break;
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:

                // Result from the library cropper started by ImageCropFunction; its URI is decoded
                // through the content resolver.
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {
                    Bitmap bitmap1 = uriToBitmap(result.getUri());
                    BitmapDrawable d = new BitmapDrawable(getResources(), bitmap1);
                    ps.loadImages1(getApplicationContext(), d);
                }
                check_gallery = 1;
                break;
            case REQUEST_CODE_CROP_IMAGE:

                // The returned path is checked only for null; the image itself is decoded from
                // mFileTemp.
                String path = data.getStringExtra("image-path");
                if (path == null) {
                    return;
                }

                Bitmap bitmap = BitmapFactory.decodeFile(mFileTemp.getPath());
                BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                ps.loadImages1(getApplicationContext(), drawable);
                check_gallery = 1;
                break;
            case REQUEST_CAMERA:
                Bitmap bitmap2 = (Bitmap) data.getExtras().get("data");
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // The camera thumbnail is re-encoded as JPEG at quality 100 so it can be written
                // to a file for the cropper.
                bitmap2.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                String destinationFileName = "temp";
                // Written to <filesDir>/temp/frame_temp_image.jpg, overwriting the file from any
                // earlier capture.
                File destinationFile = new File(getFileDirectory(ThirdActivity.this, destinationFileName), "frame_temp_image.jpg");

                try {
                    destinationFile.createNewFile();
                    FileOutputStream fo = new FileOutputStream(destinationFile);
                    fo.write(bytes.toByteArray());
                    fo.close();
                } catch (FileNotFoundException e) {
                    // A failed write is only printed; the cropper is still started with this file.
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // mFileTemp is repointed so both startCropImage and the later decode use the
                // captured file.
                mFileTemp = destinationFile;
                startCropImage();
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Opens the URI read-only through the content resolver and decodes the bitmap from its
     * descriptor; an IOException is printed and null is returned.
     */
    public Bitmap uriToBitmap(Uri selectedFileUri) {
        Bitmap image = null;
        try {
            ParcelFileDescriptor parcelFileDescriptor =
                    getContentResolver().openFileDescriptor(selectedFileUri, "r");
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            image = BitmapFactory.decodeFileDescriptor(fileDescriptor);
            parcelFileDescriptor.close();

        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return image;
    }

    /**
     * Launches the library cropper for selectedImageUri; its result returns under
     * CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    public void ImageCropFunction() {
        try {
            CropImage.activity(selectedImageUri)
                    .start(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With no cursor, the URI's own path is returned. Otherwise the DATA column of the first row
     * is returned, or null where the cursor has no such column.
     */
    public String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            String path = index < 0 ? null : cursor.getString(index);
            cursor.close();
            return path;
        }
    }

    /**
     * Builds the path with a trailing separator, e.g. "temp" gives "<filesDir>/temp/", and creates
     * the folder if absent; a failure to create it is ignored and the path is still returned.
     */
    public static String getFileDirectory(Activity activity, String name) {
        String fileDirectory = activity.getFilesDir() + File.separator + name + File.separator;
        File folder = new File(fileDirectory);
        try {
            if (!folder.exists()) {
                folder.mkdirs();
            }
        } catch (Exception e) {
        }
        return fileDirectory;
    }



    /**
     * Renders relMain, the visible frame with the placed photo, into a new ARGB_8888 bitmap. If
     * the view has not been measured yet, it is measured with the WRAP_CONTENT constant as both
     * specs and laid out at the origin before drawing; otherwise its current size and bounds are
     * used.
     */
    public Bitmap loadBitmapFromView() {
        RelativeLayout v = relMain;

        Bitmap b;
        if (v.getMeasuredHeight() <= 0) {
            v.measure(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            try {
                b = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            } catch (java.lang.OutOfMemoryError e) {
                Bitmap oldBitmap = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                // On OutOfMemoryError a second full-size bitmap is created and scaled to a quarter
                // per side, e.g. 1080x1920 becomes 270x480.
                b = Bitmap.createScaledBitmap(oldBitmap, oldBitmap.getWidth() / 4, oldBitmap.getHeight() / 4, false);
            }
            Canvas c = new Canvas(b);
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
            v.draw(c);
        } else {
            try {
                b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
            } catch (java.lang.OutOfMemoryError e) {
                Bitmap oldBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
                b = Bitmap.createScaledBitmap(oldBitmap, oldBitmap.getWidth() / 4, oldBitmap.getHeight() / 4, false);
            }

            Canvas c = new Canvas(b);
            // Re-laying out at the current bounds keeps the view's position unchanged before it is
            // drawn.
            v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
            v.draw(c);
        }

        return b;
    }

    /**
     * Same capture as loadBitmapFromView but for relMainHover, the second GIF frame. The canvas is
     * filled with 0, fully transparent, and the view's background is made transparent before
     * drawing, which stays in effect on the view afterwards.
     */
    public Bitmap loadBitmapFromImageView() {

        RelativeLayout v = relMainHover;
        Bitmap b;
        if (v.getMeasuredHeight() <= 0) {
            v.measure(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            try {
                b = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            } catch (java.lang.OutOfMemoryError e) {
                Bitmap oldBitmap = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                b = Bitmap.createScaledBitmap(oldBitmap, oldBitmap.getWidth() / 4, oldBitmap.getHeight() / 4, false);
            }

            Canvas c = new Canvas(b);
            c.drawColor(0);
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
            v.setBackgroundColor(Color.TRANSPARENT);
            v.draw(c);

        } else {
            try {
                b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
            } catch (java.lang.OutOfMemoryError e) {
                Bitmap oldBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
                b = Bitmap.createScaledBitmap(oldBitmap, oldBitmap.getWidth() / 4, oldBitmap.getHeight() / 4, false);
            }

            Canvas c = new Canvas(b);
            c.drawColor(0);
            v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
            v.setBackgroundColor(Color.TRANSPARENT);
            v.draw(c);
        }

        return b;
    }

    /**
     * Handles the remove and save buttons by view id.
     */
    public void onClickbtn(View v) {
        Bitmap bitmap1;
        switch (v.getId()) {
            case R.id.btnRemove:

                // Removal is allowed only while chkEffect is 0; otherwise a toast refuses it.
                if (chkEffect == 0) {

                    ps.removeImages1();
                    // Only one hidden picker button is restored per removal: the camera button
                    // first, the gallery button only if the camera button is already visible.
                    if (gallery1.getVisibility() == View.GONE) {
                        gallery1.setVisibility(View.VISIBLE);
                    } else {
                        if (gallery.getVisibility() == View.GONE) {
                            gallery.setVisibility(View.VISIBLE);
                        }
                    }

                } else {
                    Toast.makeText(getApplicationContext(), "Effect is set so can't be remove image.", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btnSave:
                // The first frame is copied into img_old_hover and the hover layer is shown before
                // LoadData captures both views. The hover layer was GONE and has no size until the
                // next layout pass, so LoadData starts after it.
                bitmap1 = loadBitmapFromView();
                img_old_hover.setImageBitmap(bitmap1);
                img_hover.setVisibility(View.VISIBLE);
                relMainHover.post(new Runnable() {
                    @Override
                    public void run() {
                        new LoadData().execute();
                    }
                });


                break;
        }
    }

    /**
     * The frames are captured on the UI thread; encoding and writing run off it. The share screen is opened either by the ad's dismiss
     * callback or directly.
     */
    public class LoadData extends AsyncTask<Void, Void, Void> {

        /**
         * The dialog is shown before capturing; both captures run here on the UI thread, and their
         * bitmaps are stored in fields that generateGIF reads in the background.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = createSaveDailog(ThirdActivity.this);
            pDialog.show();
            frameBitmap = loadBitmapFromView();
            hoverBitmap = loadBitmapFromImageView();
        }

        @Override
        protected Void doInBackground(Void... params) {


            // The returned name is ignored; saveGIF also stores it in the name field, which
            // onPostExecute reads after the background step finishes.
            saveGIF();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pDialog.dismiss();
            // With an ad loaded, the share screen is opened by the ad's dismiss or failure
            // callback rather than here.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(ThirdActivity.this);
            } else {

                Intent share = new Intent(ThirdActivity.this, ShareActivity.class);
                share.putExtra("name", name + ".gif");
                share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ThirdActivity.this.startActivity(share);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // The back control in the layout closes this screen.
        if (v.getId() == R.id.lin_ad_back) {
            finish();
        }
    }

    /**
     * Encodes frameBitmap then hoverBitmap, in that order, into an in-memory GIF and returns its
     * bytes; both fields must be set by onPreExecute first.
     */
    public byte[] generateGIF() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        GifEncoder encoder = new GifEncoder();
        encoder.start(bos);
        encoder.setDelay(100000);
        encoder.addFrame(frameBitmap);
        encoder.addFrame(hoverBitmap);
        encoder.finish();
        return bos.toByteArray();
    }

    private String saveGIF() {
        // The name is a yyyyMMdd_HHmmss timestamp plus "_GIF", so two saves within the same second
        // get the same name and the later file replaces the earlier one.
        name = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_GIF";
        // Saved under the public Downloads directory in a folder named after LoveItem.app_name;
        // mkdirs's result is not checked.
        File application_name_dir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS) + "/" + LoveItem.app_name + "/");
        application_name_dir.mkdirs();

        File imgFile = new File(application_name_dir, name + ".gif");


        FileOutputStream fout;
        try {
            fout = new FileOutputStream(imgFile);
            fout.write(generateGIF());
            fout.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return name;
    }

    /**
     * Same setup as createProgressDialog but with the save layout and a saving message.
     */
    public ProgressDialog createSaveDailog(Context mContext) {
        ProgressDialog dialog = new ProgressDialog(mContext);
        try {
            dialog.show();
        } catch (WindowManager.BadTokenException e) {

        }
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.save_progressdialog);
        dialog.setMessage("Saving Picture...");
        return dialog;
    }
}
