/*
 * Both buttons share one click handler that sets the result and finishes, so the activity never
 * stays open after a tap.
 */
package prirebex.christmasgif.phframe;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the picture at the "image-path" extra. Done writes the crop back to that path and returns
 * RESULT_OK with "image-path"; Cancel returns RESULT_CANCELED.
 */
public class CropImageActivity extends Activity implements View.OnClickListener {
    String path;
    CropImageView cropImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_image);
        path = getIntent().getStringExtra("image-path");
        cropImageView = findViewById(R.id.cropImageView);
        cropImageView.setImageBitmap(BitmapFactory.decodeFile(path));
        findViewById(R.id.btnDone).setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Cancelled is set first, so both Cancel and a Done whose write throws end as cancelled.
        // Only a completed write replaces it with OK.
        setResult(RESULT_CANCELED);
        if (v.getId() == R.id.btnDone) {
            // The crop is written over the same path as JPEG at quality 100. try-with-resources
            // closes the stream before finish().
            try (FileOutputStream out = new FileOutputStream(path)) {
                cropImageView.getCroppedImage().compress(Bitmap.CompressFormat.JPEG, 100, out);
                setResult(RESULT_OK, new Intent().putExtra("image-path", path));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        finish();
    }
}
