/*
 * Keeps one selected object and a baseline (startPos and startPt), taken whenever a gesture starts
 * or its finger count changes. Each move applies the touch's change since that baseline to the
 * baseline position, so rounding never builds up from move to move. All knowledge of the objects
 * goes through MultiTouchObjectCanvas: hit test, read position, write position and selection
 * notice. newPos is reused for every move, so a canvas that kept the instance would see it change.
 */
package com.renrolin.select;

import android.view.MotionEvent;

/**
 * Turns touch events into drag, scale and rotate changes of the object under the finger. On touch down
 * the canvas is asked for the object at that point, which is then selected; one finger drags it, two
 * fingers scale it (uniformly or per axis) and rotate it, as the flags that the canvas gives in
 * getPositionAndScale allow. On up nothing stays selected.
 */
public class MultiTouchController<T> {

    private final MultiTouchObjectCanvas<T> objectCanvas;
    private final PointInfo currPt = new PointInfo();
    /** The object's position and scale, and the touch, when the current gesture (or its finger count) began. */
    private final PositionAndScale startPos = new PositionAndScale();
    private final PointInfo startPt = new PointInfo();
    private final PositionAndScale newPos = new PositionAndScale();
    private T selectedObject;

    public MultiTouchController(MultiTouchObjectCanvas<T> objectCanvas) {
        this.objectCanvas = objectCanvas;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Only ACTION_POINTER_UP passes the lifted finger's index, so the touch is read from the
        // fingers that stay down.
        int up = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        currPt.set(event, up);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A null result, from touching empty space, leaves nothing selected, and later
                // moves then do nothing.
                selectedObject = objectCanvas.getDraggableObjectAtPoint(currPt);
                objectCanvas.selectObject(selectedObject, currPt);
                anchor();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // Re-anchoring when a finger comes or goes keeps the object from jumping, because
                // the touch point switches between a single finger and a two-finger midpoint.
                anchor();
                break;
            case MotionEvent.ACTION_MOVE:
                if (selectedObject != null) {
                    move();
                }
                break;
            default:
                // Covers ACTION_UP, ACTION_CANCEL and every other action: the selection is dropped
                // and the canvas is told with null.
                selectedObject = null;
                objectCanvas.selectObject(null, currPt);
        }
        // Always true, so the view keeps receiving the rest of the gesture.
        return true;
    }

    /** Starts the gesture anew from where the object and the fingers are now. */
    private void anchor() {
        if (selectedObject != null) {
            // The flags read here govern every move until the next anchor.
            objectCanvas.getPositionAndScale(selectedObject, startPos);
            startPt.set(currPt);
        }
    }

    private void move() {
        // Copies the baseline first, so values and flags that are not changed below carry over.
        newPos.set(startPos);
        // Drags by the touch delta. A baseline centre of (100, 100) with the touch moving from
        // (50, 50) to (80, 90) gives a centre of (130, 140).
        newPos.xOff = startPos.xOff + currPt.x - startPt.x;
        newPos.yOff = startPos.yOff + currPt.y - startPt.y;
        // Scale and angle need two fingers both now and at the baseline; a one-finger move only
        // drags.
        if (currPt.multiTouch && startPt.multiTouch) {
            if (startPos.updateScale && startPt.diameter > 0) {
                // A span growing from 40 to 80 doubles the scale. A zero starting span is skipped
                // to avoid dividing by zero.
                newPos.scale = startPos.scale * currPt.diameter / startPt.diameter;
                newPos.scaleX = newPos.scaleY = newPos.scale;
            }
            // Runs after the uniform scale, so when both flags are set the per-axis values win.
            // Spans of dx 40, dy 40 becoming 80, 60 multiply scaleX by 2 and scaleY by 1.5.
            if (startPos.updateScaleXY) {
                if (Math.abs(startPt.dx) > 0) {
                    newPos.scaleX = startPos.scaleX * Math.abs(currPt.dx) / Math.abs(startPt.dx);
                }
                if (Math.abs(startPt.dy) > 0) {
                    newPos.scaleY = startPos.scaleY * Math.abs(currPt.dy) / Math.abs(startPt.dy);
                }
            }
            if (startPos.updateAngle) {
                // Adds the turn of the line between the fingers. Going from horizontal (0) to
                // vertical (pi/2 from atan2) turns the object by 90 degrees.
                newPos.angle = startPos.angle + currPt.angle - startPt.angle;
            }
        }
        // The boolean result is not read here.
        objectCanvas.setPositionAndScale(selectedObject, newPos, currPt);
    }

    /** What the controller needs of the view that holds the objects. */
    public interface MultiTouchObjectCanvas<T> {
        T getDraggableObjectAtPoint(PointInfo touchPoint);

        void getPositionAndScale(T obj, PositionAndScale objPosAndScaleOut);

        boolean setPositionAndScale(T obj, PositionAndScale newObjPosAndScale, PointInfo touchPoint);

        void selectObject(T obj, PointInfo touchPoint);

        boolean pointInObjectGrabArea(PointInfo touchPoint, T obj);
    }

    /** The touch: one finger's point, or with two fingers their midpoint, span and angle. */
    public static class PointInfo {
        private float x, y, dx, dy, diameter, angle;
        private boolean multiTouch;

        /** Reads the first two pointers of the event, leaving out the one at index skip. */
        private void set(MotionEvent event, int skip) {
            // Skips the lifting pointer. Skip -1 reads pointers 0 and 1, skip 0 reads 1 and 2, and
            // skip 1 reads 0 and 2. With two fingers and index 1 lifting, index 2 does not exist,
            // so the touch becomes single-finger at pointer 0.
            int first = skip == 0 ? 1 : 0;
            int second = first + 1 == skip ? first + 2 : first + 1;
            x = event.getX(first);
            y = event.getY(first);
            // When multiTouch is false, dx, dy, diameter and angle keep their values from an
            // earlier event. move() reads them only when both points are multi-touch.
            multiTouch = second < event.getPointerCount();
            if (multiTouch) {
                dx = event.getX(second) - x;
                dy = event.getY(second) - y;
                // x and y move to the midpoint of the two fingers.
                x += dx / 2;
                y += dy / 2;
                diameter = (float) Math.hypot(dx, dy);
                // atan2 gives radians in (-pi, pi], the same unit as PositionAndScale.angle.
                angle = (float) Math.atan2(dy, dx);
            }
        }

        public void set(PointInfo other) {
            x = other.x;
            y = other.y;
            dx = other.dx;
            dy = other.dy;
            diameter = other.diameter;
            angle = other.angle;
            multiTouch = other.multiTouch;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }
    }

    /** An object's centre, scale (uniform and per axis) and angle in radians, with what may change. */
    public static class PositionAndScale {
        private float xOff, yOff, scale, scaleX, scaleY, angle;
        /**
         * Set by the canvas to say which of scale, per-axis scale and angle a two-finger move may
         * change.
         */
        private boolean updateScale, updateScaleXY, updateAngle;

        public void set(float centerX, float centerY, boolean updateScale, float scale, boolean updateScaleXY,
                float scaleX, float scaleY, boolean updateAngle, float angle) {
            this.xOff = centerX;
            this.yOff = centerY;
            this.updateScale = updateScale;
            this.scale = scale;
            this.updateScaleXY = updateScaleXY;
            this.scaleX = scaleX;
            this.scaleY = scaleY;
            this.updateAngle = updateAngle;
            this.angle = angle;
        }

        private void set(PositionAndScale other) {
            set(other.xOff, other.yOff, other.updateScale, other.scale, other.updateScaleXY, other.scaleX,
                    other.scaleY, other.updateAngle, other.angle);
        }

        public float getXOff() {
            return xOff;
        }

        public float getYOff() {
            return yOff;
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
    }
}
