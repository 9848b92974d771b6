package melrador.h5ev2aq.laixqu2026051414495524466;

/** Build configuration. */
public final class BuildConfig {
  public static final String APPLICATION_ID = "melrador.h5ev2aq.laixqu2026051414495524466";
  public static final String OAK = "YOUR_APP_KEY";
  public static final String UTSVersion = "483541464630343339";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
  public static final int VERSION_CODE = 100;
  public static final String VERSION_NAME = "1.1.0";
}
