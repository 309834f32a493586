/*
 * Draws a stack of image entities on a transparent canvas and lets touch gestures move, scale and
 * rotate them through a MultiTouchController that calls back into this view. The images sit in one
 * list whose order is the draw order, so the last entry is on top. Hit tests scan from the end,
 * and a selected image is moved to the end, so the touched image stays topmost. Three border
 * views, placed in layouts supplied by the caller, are given the geometry stored in UtillValue for
 * the first, second and third list slots, and a border is cleared when its slot is removed. A
 * trackball click cycles the gesture mode that getPositionAndScale reports to the controller.
 */
package com.renrolin.select;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/**
 * this view is responsible for drawing every image. it gets touchevents and translates them to the multitouch controlled actions
 * like moving, scaling or rotating. It also gets view update requests and returns positions/scalings/angles of each image.
 */
public class PhotoSortrView extends View implements MultiTouchController.MultiTouchObjectCanvas<MultiTouchEntity> {


    /**
     * Screen size in pixels, set once in init and oriented to match the current orientation. It is
     * used to place newly loaded images.
     */
    private int displayWidth, displayHeight;
    /**
     * Inset kept from each screen edge when loadText picks a random position.
     */
    private static final float SCREEN_MARGIN = 100;
    /**
     * Shared by drawing, hit testing and selection. The index of an entry is its stacking order
     * and also picks which border view tracks it.
     */
    private  ArrayList<MultiTouchEntity> mImages = new ArrayList<MultiTouchEntity>();
    Context cntx;

    private MultiTouchController<MultiTouchEntity> multiTouchController = new MultiTouchController<MultiTouchEntity>(this);
    private MultiTouchController.PointInfo currTouchPoint = new MultiTouchController.PointInfo();
    private static final int UI_MODE_ROTATE = 1;
    private static final int UI_MODE_ANISOTROPIC_SCALE = 2;
    /**
     * Holds a bit set over UI_MODE_ROTATE (1) and UI_MODE_ANISOTROPIC_SCALE (2). Its value is 0, 1
     * or 2.
     */
    private int mUIMode = UI_MODE_ROTATE;

    /**
     * Public static flag. Each hit test in getDraggableObjectAtPoint sets it to false.
     */
    public static boolean val_ckh = true;


    public PhotoSortrView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    /**
     * The value frame+1 is the list size at which loadImages1 replaces the top image instead of
     * adding another.
     */
    int frame;
    RelativeLayout rel_view,bdv2,bdv3;
    BorderView bdv;
    BorderView1 bdv1;
    BorderView2 border3;
    /**
     * Replaces any children of the three given layouts with fresh border views and hides each one.
     * This leaves the borders ready for onDraw and onTouchEvent to update.
     */
    public PhotoSortrView(Context context, AttributeSet attrs,RelativeLayout rel_view,RelativeLayout bdv2,RelativeLayout bdv3,int frame) {
        this(context, attrs, 0);
        this.frame=frame;
        this.rel_view=rel_view;
        this.bdv2=bdv2;
        this.bdv3=bdv3;
        bdv=new BorderView(context);
        bdv1=new BorderView1(context);
        border3=new BorderView2(context);
        rel_view.removeAllViews();
        rel_view.addView(bdv);
        bdv2.removeAllViews();
        bdv2.addView(bdv1);
        bdv3.removeAllViews();
        bdv3.addView(border3);
        bdv.removeBorder();
        bdv1.removeBorder();
        border3.removeBorder();
    }

    private void init(Context context) {
        this.cntx = context;
        Resources res = context.getResources();
        setBackgroundColor(Color.TRANSPARENT);

        DisplayMetrics metrics = res.getDisplayMetrics();
        // Takes the longer side as the width in landscape and the shorter side in portrait. For
        // example, metrics of 1080x2340 in portrait give width 1080 and height 2340.
        if (res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            displayWidth = Math.max(metrics.widthPixels, metrics.heightPixels);
            displayHeight = Math.min(metrics.widthPixels, metrics.heightPixels);
        } else {
            displayWidth = Math.min(metrics.widthPixels, metrics.heightPixels);
            displayHeight = Math.max(metrics.widthPixels,
                    metrics.heightPixels);
        }

    }


    public void loadImages1(Context context, Drawable v) {
        Resources res = context.getResources();


        // When the list holds exactly frame+1 entries, the top one is dropped first. For example,
        // with frame 2 and three images loaded, the third image is replaced rather than a fourth
        // being added.
        if (mImages.size() == frame+1) {
            removeImages1();
        }

        mImages.add(new ImageEntity(v, res));
        // New images start at the screen centre.
        float startX = displayWidth / 2;
        float startY = displayHeight / 2;

        mImages.get(mImages.size() - 1).load(context, startX, startY);
        invalidate();

    }

    public void loadText(Context context, Drawable v) {
        Resources res = context.getResources();

        mImages.add(new ImageEntity(v, res));
        // Picks a random point at least SCREEN_MARGIN from each edge. With a width of 1080, x
        // falls in [100, 980).
        float startX =(float) (SCREEN_MARGIN + Math.random() * (displayWidth - 2 * SCREEN_MARGIN));
        float startY = (float) (SCREEN_MARGIN + Math.random() * (displayHeight - 2 * SCREEN_MARGIN));
        mImages.get(mImages.size() - 1).load(context, startX, startY);
        invalidate();

    }

   public void removeImages1() {
        try {
            // Removes the top image. Its former index selects which border to clear: 0 for bdv, 1
            // for bdv1 and 2 for border3. On an empty list, remove(-1) throws
            // IndexOutOfBoundsException, which is caught, so nothing changes and no redraw is
            // made.
            int index = mImages.size() - 1;
            mImages.remove(index);

            if (index == 0) {
                bdv.removeBorder();
            } else if (index == 1) {
                bdv1.removeBorder();
            } else if (index == 2) {
                border3.removeBorder();
            }


            invalidate();
        } catch (Exception e) {
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Draws from index 0 upward, so later entries paint over earlier ones. After each of the
        // first three entries, its border is refreshed from the UtillValue fields.
        for (int i = 0; i < mImages.size(); i++) {
            mImages.get(i).draw(canvas);

            if (mImages.size() > 0) {
                if (i == 0) {
                    bdv.value(UtillValue.x1, UtillValue.y1, UtillValue.width1, UtillValue.height1, UtillValue.angel1);
                }
                if (i == 1) {
                    bdv1.value(UtillValue.x2, UtillValue.y2, UtillValue.width2, UtillValue.height2, UtillValue.angel2);
                }
                if (i == 2) {
                    border3.value(UtillValue.x2, UtillValue.y2, UtillValue.width2, UtillValue.height2, UtillValue.angel2);
                }
            } else {
                bdv.removeBorder();
                bdv1.removeBorder();
                border3.removeBorder();
            }
        }



    }

    public void trackballClicked() {
        // Cycles 1 → 2 → 0 → 1. Mode 1 gives uniform scale with rotation, mode 2 gives separate
        // x/y scale without rotation, and mode 0 gives uniform scale only.
        mUIMode = (mUIMode + 1) % 3;

        invalidate();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {


        // Refreshes the borders before the gesture is handled. With fewer than three images only
        // bdv is updated, otherwise bdv1 and border3 are. The controller's return value decides
        // whether this view keeps receiving the gesture.
        if (mImages.size() > 0) {
            if (mImages.size() < 3) {
                bdv.value(UtillValue.x1, UtillValue.y1, UtillValue.width1, UtillValue.height1, UtillValue.angel1);
            } else {
                bdv1.value(UtillValue.x2, UtillValue.y2, UtillValue.width2, UtillValue.height2, UtillValue.angel2);
                border3.value(UtillValue.x2, UtillValue.y2, UtillValue.width2, UtillValue.height2, UtillValue.angel2);
            }

        }


        return multiTouchController.onTouchEvent(event);
    }


    // ---------------------------------------------------------------
    // --------- Methods of the MultiTouchObjectCanvas interface -----
    // ---------------------------------------------------------------

    public MultiTouchEntity getDraggableObjectAtPoint(MultiTouchController.PointInfo touchPoint) {
        val_ckh = false;
        float x = touchPoint.getX(), y = touchPoint.getY();
        // hit test
        for (int i = mImages.size() - 1; i >= 0; i--) {
            // Casts every entry to ImageEntity. Both load methods add only ImageEntity, so the
            // cast holds as long as nothing else fills the list.
            ImageEntity im = (ImageEntity) mImages.get(i);
            if (im.containsPoint(x, y))
                return im;
        }
        // No image under the point, so the controller has nothing to drag.
        return null;
    }

    public void selectObject(MultiTouchEntity img, MultiTouchController.PointInfo touchPoint) {
        currTouchPoint.set(touchPoint);
        // Moving the chosen image to the end of the list puts it on top for drawing and for later
        // hit tests. A null selection only records the touch point.
        if (img != null) {
            mImages.remove(img);
            mImages.add(img);
        }
        invalidate();

    }

    public void getPositionAndScale(MultiTouchEntity img,
                                    MultiTouchController.PositionAndScale objPosAndScaleOut) {

        // Builds the flags from mUIMode. In mode 1, for example, the uniform-scale flag is true
        // with the scale set to the average of scaleX and scaleY, the separate x/y flag is false,
        // and the rotate flag is true.
        objPosAndScaleOut.set(img.getCenterX(), img.getCenterY(),
                (mUIMode & UI_MODE_ANISOTROPIC_SCALE) == 0,
                (img.getScaleX() + img.getScaleY()) / 2,
                (mUIMode & UI_MODE_ANISOTROPIC_SCALE) != 0, img.getScaleX(),
                img.getScaleY(), (mUIMode & UI_MODE_ROTATE) != 0,
                img.getAngle());

    }

    public boolean setPositionAndScale(MultiTouchEntity img,
                                       MultiTouchController.PositionAndScale newImgPosAndScale, MultiTouchController.PointInfo touchPoint) {
        currTouchPoint.set(touchPoint); // Remember where we touched last

        // ImageEntity decides whether the new position and scale are accepted. The view redraws
        // only when they are, and the result is passed back to the controller.
        boolean ok = ((ImageEntity) img).setPos(newImgPosAndScale);
        if (ok)
            invalidate();


        return ok;
    }
    public void removeBorder() {
        bdv.removeBorder();
        bdv1.removeBorder();
        border3.removeBorder();
    }

    @Override
    public boolean pointInObjectGrabArea(MultiTouchController.PointInfo touchPoint, MultiTouchEntity img) {
        // Always returns false, so no grab area is reported for any image.
        return false;
    }

}
