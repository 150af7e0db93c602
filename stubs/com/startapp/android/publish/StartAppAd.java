// Stand-in for the StartApp ad service: no network, no ads.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppAd {
    public StartAppAd(Context context) {
    }

    public void showAd() {
    }

    public void loadAd() {
    }
}
