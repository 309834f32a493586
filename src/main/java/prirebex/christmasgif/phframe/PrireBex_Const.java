/*
 * Settings read by several screens. The link text is HTML and shows underlined when rendered as
 * HTML.
 */
package prirebex.christmasgif.phframe;

public class PrireBex_Const {
    /** Whether the screens load ads. */
    public static boolean isActive_adMob = true;
    /** The exit screen's link to the privacy policy. */
    public static final String PRIVACY_POLICY1 = "<u>Privacy Policy</u>";
}
