/*
 * Base state shared by the photos. The fields are protected so that subclasses set them directly,
 * and the getters let the canvas read them.
 */
package com.renrolin.select;

import android.content.Context;
import android.graphics.Canvas;

/**
 * An object on PhotoSortrView: its centre, its scale on each axis and its angle in radians.
 */
public abstract class MultiTouchEntity {
    /**
     * Until load() runs, an entity sits at (0, 0) with scale 1 and angle 0.
     */
    protected float centerX, centerY, scaleX = 1, scaleY = 1, angle;

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public float getAngle() {
        return angle;
    }

    /** Places the object centred at (startMidX, startMidY). */
    public abstract void load(Context context, float startMidX, float startMidY);

    public abstract void draw(Canvas canvas);
}
