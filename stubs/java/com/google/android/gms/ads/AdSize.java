/* Stand-in for the Google Mobile Ads SDK (not served here): loads answer "no fill" unless a test turns StandIn.fill on; shows nothing. */
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize FULL_BANNER = new AdSize(468, 60);

    private final int width;
    /**
     * Unlike the SDK, there are no size getters.
     */
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
