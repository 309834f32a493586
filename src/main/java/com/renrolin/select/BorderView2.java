/*
 * Adds nothing to BorderView; only its type sets it apart.
 */
package com.renrolin.select;

import android.content.Context;

/** The border of the photo drawn third (see BorderView). */
public class BorderView2 extends BorderView {
    public BorderView2(Context context) {
        super(context);
    }
}
