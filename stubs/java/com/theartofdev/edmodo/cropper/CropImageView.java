/* Stand-in for the CropImage library (com.theartofdev.edmodo.cropper, not served here): a small crop screen that really crops. */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a picture fitted into the view with a crop box over it. A drag that starts near the box's
 * lower right corner sizes the box, one that starts inside it moves it; the box stays inside the picture.
 */
public class CropImageView extends View {
    private static final float CORNER_PX = 48;
    private static final float MIN_SIZE = 16;

    private final Paint frame = new Paint();
    private final Paint shade = new Paint();
    private final RectF crop = new RectF();
    private Bitmap bitmap;
    private boolean sizing, moving;
    private float lastX, lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        frame.setStyle(Paint.Style.STROKE);
        frame.setStrokeWidth(4);
        frame.setColor(Color.WHITE);
        shade.setColor(0x99000000);
    }

    /** Shows the picture with the crop box over its middle three quarters. */
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        crop.set(w / 8, h / 8, w * 7 / 8, h * 7 / 8);
        invalidate();
    }

    public Bitmap getCroppedImage() {
        int left = Math.round(crop.left), top = Math.round(crop.top);
        return Bitmap.createBitmap(bitmap, left, top,
                Math.min(Math.round(crop.width()), bitmap.getWidth() - left),
                Math.min(Math.round(crop.height()), bitmap.getHeight() - top));
    }

    /** View pixels per picture pixel; the picture is fitted and centred. */
    private float scale() {
        if (getWidth() == 0 || getHeight() == 0) {
            return 1;
        }
        return Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
    }

    private float offsetX() {
        return (getWidth() - bitmap.getWidth() * scale()) / 2;
    }

    private float offsetY() {
        return (getHeight() - bitmap.getHeight() * scale()) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.save();
        canvas.translate(offsetX(), offsetY());
        canvas.scale(scale(), scale());
        canvas.drawBitmap(bitmap, 0, 0, null);
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        canvas.drawRect(0, 0, w, crop.top, shade);
        canvas.drawRect(0, crop.bottom, w, h, shade);
        canvas.drawRect(0, crop.top, crop.left, crop.bottom, shade);
        canvas.drawRect(crop.right, crop.top, w, crop.bottom, shade);
        canvas.drawRect(crop, frame);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = (event.getX() - offsetX()) / scale(), y = (event.getY() - offsetY()) / scale();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float corner = CORNER_PX / scale();
                // Only the lower right corner sizes the box here, within CORNER_PX view pixels of
                // it; the library's view lets every corner and edge resize it.
                sizing = Math.abs(x - crop.right) < corner && Math.abs(y - crop.bottom) < corner;
                moving = !sizing && crop.contains(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = x - lastX, dy = y - lastY;
                if (sizing) {
                    crop.right = Math.max(crop.left + MIN_SIZE, Math.min(bitmap.getWidth(), crop.right + dx));
                    crop.bottom = Math.max(crop.top + MIN_SIZE, Math.min(bitmap.getHeight(), crop.bottom + dy));
                } else if (moving) {
                    crop.offset(Math.max(-crop.left, Math.min(bitmap.getWidth() - crop.right, dx)),
                            Math.max(-crop.top, Math.min(bitmap.getHeight() - crop.bottom, dy)));
                }
                invalidate();
                break;
            default:
                sizing = moving = false;
        }
        lastX = x;
        lastY = y;
        return true;
    }
}
