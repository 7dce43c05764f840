// Stand-in for Google Mobile Ads (not served here): a plain placeholder that lets the app run, no network.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/** A banner placeholder: a plain grey bar with the word "Ad", marked when the request was non-personalized. */
public class AdView extends TextView {
    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
        setGravity(Gravity.CENTER);
        setText("Ad");
    }

    /**
     * Loading always succeeds and never calls onAdFailedToLoad, whereas the real banner fetches an
     * ad and can fail.
     */
    public void loadAd(AdRequest adRequest) {
        final String label = adRequest.isNonPersonalized() ? "Ad (non-personalized)" : "Ad";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                setText(label);
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }
}
