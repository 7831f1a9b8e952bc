package sdk;

import android.content.Context;

/** Set-up of outside SDKs for the edit screens. The app links none (ads and analytics are stand-ins), so it has nothing to do. */
public class SdkInitializer {
    private static final SdkInitializer INSTANCE = new SdkInitializer();

    public static SdkInitializer getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }
}
