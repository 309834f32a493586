/*
 * Draws one stroked rectangle turned about its own centre. The box arrives all at once through
 * value(). removeBorder() only hides the view and keeps the box, so the next value() simply
 * replaces it.
 */
package com.renrolin.select;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * A border drawn around one photo's box (left, top, width, height, angle in degrees); hidden until
 * value() places it.
 */
public class BorderView extends View {
    private final Paint paint = new Paint();
    private float x, y, width, height, angle;

    public BorderView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke width is 4 pixels and is centred on the edges, so half of it falls outside
        // the box.
        paint.setStrokeWidth(4);
        paint.setColor(Color.rgb(255, 193, 7));
    }

    public void value(float x, float y, float width, float height, float angle) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.angle = angle;
        setVisibility(VISIBLE);
        // invalidate() schedules onDraw, so a new box shows even when the view was already
        // visible.
        invalidate();
    }

    public void removeBorder() {
        setVisibility(INVISIBLE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The canvas is rotated about the box centre before drawing, so the rectangle turns the
        // way the photo does. For example, box (10, 20, 100, 50) turns about (60, 45).
        canvas.rotate(angle, x + width / 2, y + height / 2);
        canvas.drawRect(x, y, x + width, y + height, paint);
    }
}
