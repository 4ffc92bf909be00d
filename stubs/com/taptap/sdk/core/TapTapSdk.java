// Stand-in for the TapTap SDK, which is not served here.
// Only the members used by the project are present.
package com.taptap.sdk.core;

import android.content.Context;

public class TapTapSdk {

    private static Context context;
    private static TapTapSdkOptions options;

    public static void init(Context context, TapTapSdkOptions options) {
        TapTapSdk.context = context;
        TapTapSdk.options = options;
    }

    /** null until init has been called */
    public static TapTapSdkOptions getOptions() {
        return options;
    }
}
