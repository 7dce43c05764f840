// Stand-in for the ads Consent SDK (not served here): a plain placeholder that lets the app run, no network.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

/**
 * Keeps the consent status in a prefs file of its own, UNKNOWN until a pick on the form. No
 * location look-up can be made here, so the location counts as unknown.
 */
public class ConsentInformation {
    private static final String PREFS_NAME = "consent_information";
    private static final String STATUS_KEY = "consent_status";
    private final Context context;

    private ConsentInformation(Context context) {
        this.context = context;
    }

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context.getApplicationContext());
    }

    /**
     * Only the ids and the connection are checked before the stored status is posted back, whereas
     * the real SDK asks the consent server for the publishers' status.
     */
    public void requestConsentInfoUpdate(String[] publisherIds, final ConsentInfoUpdateListener listener) {
        String error = null;
        if (publisherIds == null || publisherIds.length == 0) {
            error = "No publisher id";
        } else {
            for (String publisherId : publisherIds) {
                if (publisherId == null || publisherId.isEmpty()) {
                    error = "Empty publisher id";
                }
            }
        }
        if (error == null && !isOnline(context)) {
            error = "No network connection";
        }
        final String failure = error;
        final ConsentStatus status = ConsentStatus.valueOf(prefs().getString(STATUS_KEY, ConsentStatus.UNKNOWN.name()));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (failure != null) {
                    listener.onFailedToUpdateConsentInfo(failure);
                } else {
                    listener.onConsentInfoUpdated(status);
                }
            }
        });
    }

    /**
     * This is always true here, whereas the real SDK answers from the location the consent server
     * reported.
     */
    public boolean isRequestLocationInEeaOrUnknown() {
        return true;
    }

    public void setConsentStatus(ConsentStatus consentStatus) {
        prefs().edit().putString(STATUS_KEY, consentStatus.name()).commit();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    static boolean isOnline(Context context) {
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
