/*
 * A plain holder that DbHelper fills field by field. The two static fields are process-wide
 * settings shared by the screens.
 */
package prirebex.christmasgif.phframe;

/**
 * One frame: its picture and the overlay of the GIF's second frame.
 */
public class LoveItem {
    /** The folder under Downloads that saved GIFs go to. */
    public static String app_name = "ChristmasGifFrame";
    /** Cleared before a hand-off to the gallery or camera, so that AppOpenManager skips the next return. */
    public static boolean appopen = true;

    /**
     * Package-private and set directly from the database row.
     */
    String image_url;
    String hover_url;

    public String getImage_url() {
        return image_url;
    }

    public String getHover_url() {
        return hover_url;
    }
}
