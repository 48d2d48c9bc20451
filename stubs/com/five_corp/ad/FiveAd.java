// Stand-in for the Five SDK's entry point: it keeps the config it is initialised with.
package com.five_corp.ad;

import android.content.Context;

public class FiveAd {
    public static FiveAdConfig config;

    public static void initialize(Context context, FiveAdConfig fiveAdConfig) {
        config = fiveAdConfig;
    }

    public static boolean isInitialized() {
        return config != null;
    }
}
