package id.obnemex.mobile;

public final class BuildConfig {

    public static final boolean DEBUG = Boolean.parseBoolean("true");

    public static final String APPLICATION_ID = "id.obnemex.mobile.petugas";
    public static final String BUILD_TYPE = "debug";
    public static final String FLAVOR = "petugas";
    public static final String SERVER_BAWAAN = "http://10.0.2.2/obnemex/";
    public static final String PERAN = "petugas";
    public static final int VERSION_CODE = 10;
    public static final String VERSION_NAME = "10.0";
}
