// Stand-in for Google Mobile Ads (not served here): a plain placeholder that lets the app run, no network.
package com.google.ads.mediation.admob;

/** The key under which a request carries AdMob's own extras. */
public class AdMobAdapter {
}
