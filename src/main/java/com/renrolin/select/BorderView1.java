/*
 * Adds nothing to BorderView; only its type sets it apart.
 */
package com.renrolin.select;

import android.content.Context;

/** The border of the photo drawn second (see BorderView). */
public class BorderView1 extends BorderView {
    public BorderView1(Context context) {
        super(context);
    }
}
