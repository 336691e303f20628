// Stand-in for an ad SDK: it shows no ads. Only the members the app calls, doing nothing.
package com.iwfpapdbw.oumdseceb216968;

import android.app.Activity;

public class MA {
    public MA(Activity activity, AdListener listener, boolean caching) {
    }

    public void callSmartWallAd() {
    }

    public void callAppWall() {
    }

    public void showCachedAd(Activity activity, AdListener.AdType type) {
    }
}
