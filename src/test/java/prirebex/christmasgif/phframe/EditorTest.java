/*
 * Robolectric tests, run with native graphics so that bitmaps hold real pixels. They drive
 * ThirdActivity through its buttons, its activity results, and the touch handler and removal
 * methods of its ps field. Photos are checked through the box ImageEntity writes to UtillValue
 * during a draw, which topPhoto triggers on an offscreen bitmap. Each test starts from frame 0,
 * opened and fully loaded.
 */
package prirebex.christmasgif.phframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;

import com.google.android.gms.ads.StandIn;
import com.renrolin.select.UtillValue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    ThirdActivity editor;

    @Before
    public void openEditor() throws Exception {
        Host.prepare();
        editor = open(0);
    }

    /**
     * Waits through Host.until for the loading dialog to close and the overlay image to be set, so
     * no test sees a half-loaded editor.
     */
    static ThirdActivity open(int frame) throws InterruptedException {
        ThirdActivity activity = Robolectric.buildActivity(ThirdActivity.class,
                new Intent().putExtra("data", frame)).setup().get();
        Host.until(() -> !activity.progressDialog.isShowing() && activity.img_hover.getDrawable() != null);
        return activity;
    }

    /**
     * x and y are fractions of the bitmap's size: x 0.02 on a 500-pixel-wide bitmap reads column
     * 10. The drawable must be a BitmapDrawable.
     */
    static int pixel(View image, float x, float y) {
        Bitmap bitmap = ((BitmapDrawable) ((android.widget.ImageView) image).getDrawable()).getBitmap();
        return bitmap.getPixel((int) (x * bitmap.getWidth()), (int) (y * bitmap.getHeight()));
    }

    /** The box of the photo drawn last, as ImageEntity records it; width -1 when nothing was drawn. */
    float[] topPhoto() {
        // -1 stays in place when no photo is drawn, which the removal tests rely on.
        UtillValue.width1 = -1;
        // Draws the whole view into a fresh bitmap of the same size; only the side effect on
        // UtillValue is used.
        editor.ps.draw(new Canvas(Bitmap.createBitmap(editor.ps.getWidth(), editor.ps.getHeight(), Bitmap.Config.ARGB_8888)));
        // Returns centre x, centre y, width, height and angle in degrees. The box is unrotated, so
        // its centre is the photo's centre.
        return new float[]{UtillValue.x1 + UtillValue.width1 / 2, UtillValue.y1 + UtillValue.height1 / 2,
                UtillValue.width1, UtillValue.height1, UtillValue.angel1};
    }

    void place(int width, int height) {
        // Adds a blank photo of the given pixel size; only its size and ratio matter to the
        // assertions.
        editor.ps.loadImages1(editor, new BitmapDrawable(editor.getResources(),
                Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)));
    }

    static MotionEvent touch(int action, float... xy) {
        // Pointers get ids 0..n-1 in argument order. x and y precision are 1, while the times and
        // the other fields are 0.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, action, n, ids, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    void gesture(float[] from, float[] to) {
        editor.ps.onTouchEvent(touch(MotionEvent.ACTION_DOWN, from[0], from[1]));
        if (from.length > 2) {
            // The pointer index sits in the bits above ACTION_POINTER_INDEX_SHIFT, so this event
            // says finger 1 went down. The controller then anchors on both fingers.
            editor.ps.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), from));
        }
        // A single move event takes the fingers straight to their end points; the up event then
        // drops the selection.
        editor.ps.onTouchEvent(touch(MotionEvent.ACTION_MOVE, to));
        editor.ps.onTouchEvent(touch(MotionEvent.ACTION_UP, to[0], to[1]));
    }

    @Test
    public void showsTheChosenFrameAndHidesItsOverlayUntilSave() throws Exception {
        ThirdActivity second = open(1);
        // Checks frame 1's background at 2% across and mid-height, and frame 0's overlay at the
        // same spot the GIF test checks.
        assertEquals(Color.rgb(46, 125, 50), pixel(second.imgBack, 0.02f, 0.5f));
        assertEquals(Color.rgb(255, 193, 7), pixel(editor.img_hover, 140 / 180f, 40 / 240f));
        assertEquals(View.GONE, editor.img_hover.getVisibility());
    }

    @Test
    public void aFrameThatFailsToLoadStillClosesTheLoadingDialog() throws Exception {
        ContentValues missing = new ContentValues();
        missing.put("image_url", "file:///android_asset/missing.png");
        // There is no where clause, so every frame row now points at a missing asset. open()
        // returning means the dialog still closed.
        new DbHelper(editor).getWritableDatabase().update("frames", missing, null, null);
        open(0);
    }

    /** A file Uri, then a content Uri without a file path (as under scoped storage). */
    @Test
    public void galleryPhotoIsCroppedAndPlaced() throws Exception {
        File picked = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "picked.png");
        picked.getParentFile().mkdirs();
        // Ratio 2 gives a 200x100 PNG sent as a file Uri; ratio 0.5 gives a 50x100 one sent as a
        // FileProvider content Uri.
        for (float ratio : new float[]{2f, 0.5f}) {
            try (FileOutputStream out = new FileOutputStream(picked)) {
                Bitmap.createBitmap((int) (100 * ratio), 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            Uri photo = ratio > 1 ? Uri.fromFile(picked) : FileProvider.getUriForFile(editor, "prirebex.christmasgif.phframe.provider", picked);
            editor.gallery.performClick();
            // Opening the gallery must clear the flag, so that AppOpenManager skips the return
            // from the picker.
            assertFalse(LoveItem.appopen);
            Intent pick = shadowOf(editor).getNextStartedActivity();
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));

            Intent crop = shadowOf(editor).getNextStartedActivity();
            Activity cropper = Robolectric.buildActivity(com.theartofdev.edmodo.cropper.CropImageActivity.class, crop).setup().get();
            cropper.findViewById(android.R.id.button1).performClick();
            // The cropper's result code and intent are passed back to the editor unchanged.
            shadowOf(editor).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
            // The placed photo's width over height must match the picture's ratio, 2 and then 0.5,
            // within 0.05.
            assertEquals(ratio, topPhoto()[2] / topPhoto()[3], 0.05f);
        }
    }

    @Test
    public void cameraPhotoIsCroppedInCropImageActivityAndPlaced() throws Exception {
        editor.gallery1.performClick();
        Intent camera = shadowOf(editor).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(editor).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888)));

        Intent crop = shadowOf(editor).getNextStartedActivity();
        String path = crop.getStringExtra("image-path");
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        cropper.findViewById(R.id.btnDone).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        // Done must have written a 90x60 crop over the same path, keeping the 3:2 ratio of the
        // 120x80 capture.
        assertEquals(90, BitmapFactory.decodeFile(path).getWidth());
        assertEquals(60, BitmapFactory.decodeFile(path).getHeight());

        shadowOf(editor).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        // The placed photo's ratio, 1.5, is that of the 90x60 crop.
        assertEquals(1.5f, topPhoto()[2] / topPhoto()[3], 0.05f);
    }

    @Test
    public void dragMovesTheTouchedPhotoAndBringsItOnTop() {
        // Both photos have a longer side of 100, so load() gives them the same scale; the assert
        // below confirms they also share a centre.
        place(100, 100);
        float[] first = topPhoto();
        place(100, 50);
        float[] second = topPhoto();
        assertEquals(first[0], second[0], 0.5f);

        gesture(new float[]{second[0], second[1]}, new float[]{second[0] + 30, second[1] + 40});
        float[] moved = topPhoto();
        assertEquals(second[2], moved[2], 0.5f);
        // The centre moves by exactly the finger's delta and the size is unchanged, since one
        // finger only drags.
        assertEquals(second[0] + 30, moved[0], 0.5f);
        assertEquals(second[1] + 40, moved[1], 0.5f);

        // A point that only the first photo covers now: touching it brings that photo on top.
        float x = first[0] - first[2] / 2 + 2, y = first[1] - first[3] / 2 + 2;
        gesture(new float[]{x, y}, new float[]{x, y});
        assertEquals(first[2], topPhoto()[2], 0.5f);
        assertEquals(first[3], topPhoto()[3], 0.5f);
        View border = ((ViewGroup) editor.findViewById(R.id.photosortr1)).getChildAt(0);
        assertEquals(View.VISIBLE, border.getVisibility());
    }

    @Test
    public void twoFingersScaleAndRotateOnlyInRotateMode() {
        place(100, 100);
        float[] p = topPhoto();
        float cx = p[0], cy = p[1];
        // Fingers 40 apart horizontally end 80 apart vertically, so the scale doubles and the line
        // turns from 0 to pi/2, or 90 degrees. The midpoint stays at the centre, so the photo does
        // not move.
        gesture(new float[]{cx - 20, cy, cx + 20, cy}, new float[]{cx, cy - 40, cx, cy + 40});
        float[] turned = topPhoto();
        // Width is compared unrotated, as the box records it, so it doubles even though the photo
        // now lies turned.
        assertEquals(2 * p[2], turned[2], 1);
        assertEquals(90, turned[4], 0.5f);

        editor.ps.trackballClicked();
        // Spans (40, 40) becoming (80, 60) should multiply the width by 2 and the height by 1.5,
        // with the angle left at 90.
        gesture(new float[]{cx - 20, cy - 20, cx + 20, cy + 20}, new float[]{cx - 40, cy - 30, cx + 40, cy + 30});
        float[] stretched = topPhoto();
        assertEquals(2 * turned[2], stretched[2], 1);
        assertEquals(1.5f * turned[3], stretched[3], 1);
        assertEquals(90, stretched[4], 0.5f);
    }

    @Test
    public void theNewestPhotoIsReplacedOnceFramePlusOneArePlaced() {
        place(100, 100);
        place(100, 50);
        place(50, 100);
        float[] newest = topPhoto();
        assertTrue(newest[3] > newest[2]);
        editor.ps.removeImages1();
        // Only a square photo is left, and the next removal empties the editor. So after three
        // placements just two photos were held, and the 100x50 one was dropped.
        float[] left = topPhoto();
        assertEquals(left[2], left[3], 0.5f);
        editor.ps.removeImages1();
        assertEquals(-1, topPhoto()[2], 0);
        // Removing from an empty editor changes nothing and throws nothing.
        editor.ps.removeImages1();
        assertEquals(-1, topPhoto()[2], 0);
    }

    @Test
    public void removeDropsTheNewestPhotoAndItsBorderUnlessAnEffectIsSet() {
        place(100, 100);
        topPhoto();
        View border = ((ViewGroup) editor.findViewById(R.id.photosortr1)).getChildAt(0);
        // Hidden here so that the later assert shows removal makes it visible again.
        editor.gallery1.setVisibility(View.GONE);
        editor.chkEffect = 1;
        editor.findViewById(R.id.btnRemove).performClick();
        // With an effect set, removal only shows this toast and the photo stays.
        assertEquals("Effect is set so can't be remove image.", ShadowToast.getTextOfLatestToast());
        assertTrue(topPhoto()[2] > 0);

        editor.chkEffect = 0;
        editor.findViewById(R.id.btnRemove).performClick();
        assertEquals(-1, topPhoto()[2], 0);
        // Removal also hides the border, making it INVISIBLE rather than GONE, as
        // BorderView.removeBorder does.
        assertEquals(View.INVISIBLE, border.getVisibility());
        assertEquals(View.VISIBLE, editor.gallery1.getVisibility());
    }

    @Test
    public void saveWritesATwoFrameGifOfBothLayersAndOpensShareAfterTheInterstitial() throws Exception {
        // Turned on before the editor is reopened; the test later checks that the interstitial was
        // shown over that editor.
        StandIn.fill = true;
        editor = open(0);
        place(100, 100);
        editor.findViewById(R.id.btnSave).performClick();
        // Saving finishes asynchronously; the share screen starting is the sign that it is done.
        Host.until(() -> shadowOf(editor).peekNextStartedActivity() != null);
        assertSame(editor, StandIn.shownOver);
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        File gif = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                LoveItem.app_name + "/" + share.getStringExtra("name"));
        assertTrue(share.getStringExtra("name").matches("\\d{8}_\\d{6}_GIF\\.gif"));

        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        try (ImageInputStream in = ImageIO.createImageInputStream(gif)) {
            reader.setInput(in);
            // Two frames: at the overlay point the first is white and the second has the overlay's
            // colour, while the left edge shows the frame's background in both.
            assertEquals(2, reader.getNumImages(true));
            java.awt.image.BufferedImage first = reader.read(0), second = reader.read(1);
            // The overlay point, 140/180 across and 40/240 down, scaled to the GIF's size.
            int x = first.getWidth() * 140 / 180, y = first.getHeight() * 40 / 240;
            assertColor(0xC62828, first.getRGB(first.getWidth() / 100, first.getHeight() / 2));
            assertColor(0xFFFFFF, first.getRGB(x, y));
            assertColor(0xC62828, second.getRGB(second.getWidth() / 100, second.getHeight() / 2));
            assertColor(0xFFC107, second.getRGB(x, y));
        }
    }

    static void assertColor(int expected, int actual) {
        // Compares blue, green and red one byte at a time, each within 24, and ignores alpha. GIF
        // frames hold at most 256 palette colours, so exact matches are not expected.
        for (int shift = 0; shift < 24; shift += 8) {
            assertEquals(expected >> shift & 0xFF, actual >> shift & 0xFF, 24);
        }
    }
}
