package prirebex.christmasgif.phframe;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
  public static final String APPLICATION_ID = "prirebex.christmasgif.phframe";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final int VERSION_CODE = 26;
  public static final String VERSION_NAME = "2.6";
}
