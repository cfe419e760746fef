package plugin.googleSignIn;

public final class BuildConfig {
  public static final String LIBRARY_PACKAGE_NAME = "plugin.googleSignIn";
  public static final String APPLICATION_ID = "plugin.googleSignIn";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";

  public static final boolean DEBUG = true;

  public static final String FLAVOR = "";
}
