// Stand-in for an ad SDK: it shows no ads. Only the members the app calls, doing nothing.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppSDK {
    public static void init(Context context, String developerId, String appId, boolean returnAds) {
    }
}
