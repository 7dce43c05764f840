// Stand-in for Google Mobile Ads (not served here): a plain placeholder that lets the app run, no network.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {}

    public void onAdFailedToLoad(LoadAdError adError) {}
}
