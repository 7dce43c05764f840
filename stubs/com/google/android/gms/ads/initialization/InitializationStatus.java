// Stand-in for Google Mobile Ads (not served here): a plain placeholder that lets the app run, no network.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
