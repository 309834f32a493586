/*
 * Calls must go start(), then setDelay() and addFrame() as needed, then finish(). The wrapped
 * encoder exists only from the first addFrame on.
 */
package prirebex.christmasgif.phframe;

import android.graphics.Bitmap;

import com.squareup.gifencoder.ImageOptions;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Writes Bitmaps as the frames of an endlessly looping GIF, each shown for the delay set before it was
 * added. The encoding is done by com.squareup.gifencoder; the GIF's size is that of the first frame.
 */
public class GifEncoder {
    private OutputStream out;
    private com.squareup.gifencoder.GifEncoder encoder;
    private int delay;

    public void start(OutputStream os) {
        out = os;
    }

    /** Sets the delay, in milliseconds, of the frames added after it. */
    public void setDelay(int ms) {
        delay = ms;
    }

    public boolean addFrame(Bitmap frame) {
        int width = frame.getWidth(), height = frame.getHeight();
        int[] pixels = new int[width * height];
        // Copies the pixels as packed ARGB ints, row by row with stride width, which is the form
        // addImage takes here.
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            if (encoder == null) {
                encoder = new com.squareup.gifencoder.GifEncoder(out, width, height, 0);
            }
            encoder.addImage(pixels, width, new ImageOptions().setDelay(delay, TimeUnit.MILLISECONDS));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean finish() {
        try {
            // The output stream is not closed here; the caller that passed it to start() closes
            // it.
            encoder.finishEncoding();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
