/* Stand-in for the CropImage library (com.theartofdev.edmodo.cropper, not served here): a small crop screen that really crops. */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows the picture of the intent's data Uri in a CropImageView. Done (android.R.id.button1) writes the
 * crop to a file in the cache dir and returns its Uri with RESULT_OK; Cancel (button2) returns
 * RESULT_CANCELED.
 */
public class CropImageActivity extends Activity implements View.OnClickListener {
    private CropImageView cropImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cropImageView = new CropImageView(this);
        try (InputStream in = getContentResolver().openInputStream(getIntent().getData())) {
            cropImageView.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        LinearLayout buttons = new LinearLayout(this);
        buttons.addView(button(android.R.id.button2, "Cancel"), new LinearLayout.LayoutParams(0, -2, 1));
        buttons.addView(button(android.R.id.button1, "Done"), new LinearLayout.LayoutParams(0, -2, 1));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(cropImageView, new LinearLayout.LayoutParams(-1, 0, 1));
        root.addView(buttons);
        setContentView(root);
    }

    private Button button(int id, String text) {
        Button button = new Button(this);
        button.setId(id);
        button.setText(text);
        button.setOnClickListener(this);
        return button;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == android.R.id.button1) {
            File out = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
            try (OutputStream os = new FileOutputStream(out)) {
                cropImageView.getCroppedImage().compress(Bitmap.CompressFormat.JPEG, 95, os);
                // The Uri travels as the intent's data, which this stub's
                // CropImage.getActivityResult reads, where the library passes its result as a
                // parcelable extra.
                setResult(RESULT_OK, new Intent().setData(Uri.fromFile(out)));
            } catch (IOException e) {
                setResult(RESULT_CANCELED);
            }
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
