package app.res;

/**
 * The running SDK: the manager of the host's listener and the SDK type that the host started.
 */
public class AppManager {

    public enum Language {
        ENGLISH,
        INDONESIAN
    }

    private static SdkManager sdkManager;
    private static int sdkType;

    static void setSdkManager(SdkManager manager) {
        sdkManager = manager;
    }

    static void setSdkType(int type) {
        sdkType = type;
    }

    public static SdkManager getSdkManager() {
        return sdkManager;
    }

    /**
     * How the host started the SDK (e_2.g). Types 2 and 3 are single-purpose sessions that close
     * on any failure; type 1 is the full SDK.
     */
    public static int getSdkType() {
        return sdkType;
    }
}
