// Stand-in for the ads Consent SDK (not served here): a plain placeholder that lets the app run, no network.
package com.google.ads.consent;

public enum ConsentStatus {
    PERSONALIZED,
    NON_PERSONALIZED,
    UNKNOWN
}
