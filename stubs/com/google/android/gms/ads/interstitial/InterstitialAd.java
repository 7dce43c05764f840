// Stand-in for Google Mobile Ads (not served here): a plain placeholder that lets the app run, no network.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

/**
 * A placeholder interstitial: showing it closes it at once. Loading fails with no connected
 * network; an ad held for over an hour has expired and fails to show.
 */
public class InterstitialAd {
    private static final long LIFETIME_MILLIS = 60 * 60 * 1000L;
    private final long loadedAt = SystemClock.elapsedRealtime();
    private FullScreenContentCallback callback;

    /**
     * The request's extras are ignored and nothing is fetched, whereas the real SDK sends the
     * request to an ad server.
     */
    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            final InterstitialAdLoadCallback loadCallback) {
        final boolean noAdUnit = adUnitId == null || adUnitId.isEmpty();
        NetworkInfo network = context.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        final boolean offline = network == null || !network.isConnected();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (noAdUnit) {
                    loadCallback.onAdFailedToLoad(new LoadAdError(1, "No ad unit id"));
                } else if (offline) {
                    loadCallback.onAdFailedToLoad(new LoadAdError(2, "No network"));
                } else {
                    loadCallback.onAdLoaded(new InterstitialAd());
                }
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /**
     * The activity is ignored and nothing is drawn, whereas the real ad opens its own full-screen
     * activity over it.
     */
    public void show(Activity activity) {
        if (SystemClock.elapsedRealtime() - loadedAt > LIFETIME_MILLIS) {
            if (callback != null) {
                callback.onAdFailedToShowFullScreenContent(new AdError(3, "The ad has expired"));
            }
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onAdShowedFullScreenContent();
                    callback.onAdDismissedFullScreenContent();
                }
            }
        });
    }
}
