/*
 * Plain static fields with no locking. Each ImageEntity.draw overwrites both sets with the same
 * box.
 */
package com.renrolin.select;

/**
 * The box (left, top, width, height, angle in degrees) of the photo that ImageEntity drew last, read by
 * PhotoSortrView for the borders.
 */
public class UtillValue {
    public static float x1, y1, width1, height1, angel1;
    public static float x2, y2, width2, height2, angel2;
}
