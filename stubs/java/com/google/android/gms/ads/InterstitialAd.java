// Stand-in for Google's Mobile Ads SDK, which no registry here serves: it never loads an ad,
// so isLoaded is always false.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoaded() {
        // Always false here, whereas the SDK's is true once an ad has loaded.
        return false;
    }

    public void show() {
    }
}
