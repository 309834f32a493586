/*
 * Holds one Drawable with its intrinsic size and the screen size, both read once at construction.
 * load() fits the photo, setPos() takes gesture results from MultiTouchController, containsPoint()
 * hit-tests, and draw() paints it. All of these read and write the centre, scale and angle fields
 * inherited from MultiTouchEntity.
 */
package com.renrolin.select;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

/**
 * A photo on PhotoSortrView. It starts fitted into half the screen's shorter side, and takes a new
 * position only while its centre stays on the screen and its sides keep MIN_SIZE pixels.
 */
public class ImageEntity extends MultiTouchEntity {
    private static final float MIN_SIZE = 20;

    private final Drawable drawable;
    private final int width, height;
    private final float displayWidth, displayHeight;

    public ImageEntity(Drawable drawable, Resources res) {
        this.drawable = drawable;
        width = drawable.getIntrinsicWidth();
        height = drawable.getIntrinsicHeight();
        DisplayMetrics metrics = res.getDisplayMetrics();
        displayWidth = metrics.widthPixels;
        displayHeight = metrics.heightPixels;
    }

    @Override
    public void load(Context context, float startMidX, float startMidY) {
        centerX = startMidX;
        centerY = startMidY;
        // The longer side becomes half of the screen's shorter side. A 400x200 photo on a
        // 1080x1920 screen gets 1080 / 2 / 400 = 1.35, which draws it at 540x270 pixels.
        scaleX = scaleY = Math.min(displayWidth, displayHeight) / 2 / Math.max(width, height);
        angle = 0;
    }

    public boolean setPos(MultiTouchController.PositionAndScale newImgPosAndScale) {
        float x = newImgPosAndScale.getXOff(), y = newImgPosAndScale.getYOff();
        float sx = newImgPosAndScale.getScaleX(), sy = newImgPosAndScale.getScaleY();
        // A rejected position returns false and leaves every field as it was. For example, width
        // 100 at scale 0.15 gives 15 < MIN_SIZE. Only the centre is checked against the screen, so
        // most of the photo may lie off it.
        if (x < 0 || y < 0 || x > displayWidth || y > displayHeight
                || width * sx < MIN_SIZE || height * sy < MIN_SIZE) {
            return false;
        }
        centerX = x;
        centerY = y;
        scaleX = sx;
        scaleY = sy;
        angle = newImgPosAndScale.getAngle();
        return true;
    }

    /** Whether the point lies on the photo, turned as it is drawn. */
    public boolean containsPoint(float x, float y) {
        // Turns the point's offset from the centre back by the angle in radians, then compares it
        // with half of each scaled side. This hit-tests the rotated rectangle exactly.
        double cos = Math.cos(angle), sin = Math.sin(angle);
        double dx = x - centerX, dy = y - centerY;
        return Math.abs(dx * cos + dy * sin) <= width * scaleX / 2
                && Math.abs(dy * cos - dx * sin) <= height * scaleY / 2;
    }

    /** Draws the photo and leaves its box in both sets of UtillValue, for the border of the photo just drawn. */
    @Override
    public void draw(Canvas canvas) {
        // Canvas.rotate takes degrees, while angle is kept in radians.
        float w = width * scaleX, h = height * scaleY, degrees = (float) Math.toDegrees(angle);
        canvas.save();
        canvas.translate(centerX, centerY);
        canvas.rotate(degrees);
        // The bounds are centred on the origin after translate, so the rotation turns the photo
        // about its own centre.
        drawable.setBounds(Math.round(-w / 2), Math.round(-h / 2), Math.round(w / 2), Math.round(h / 2));
        drawable.draw(canvas);
        canvas.restore();
        // The recorded box is the unrotated one, with its angle stored beside it. BorderView turns
        // it back about the same centre.
        UtillValue.x1 = UtillValue.x2 = centerX - w / 2;
        UtillValue.y1 = UtillValue.y2 = centerY - h / 2;
        UtillValue.width1 = UtillValue.width2 = w;
        UtillValue.height1 = UtillValue.height2 = h;
        UtillValue.angel1 = UtillValue.angel2 = degrees;
    }
}
