/*
 * Settles the ad-personalization choice at startup, stores it, and hands off to MainActivity.
 * onCreate asks the consent SDK for the status tied to the configured publisher ID. Outside the
 * EEA the choice is stored as personalized. Inside it, or where location is unknown, the known
 * status is stored or the form is shown when the status is UNKNOWN. A failed lookup stores
 * non-personalized. Each outcome reaches saveChoice, which writes the flag AdGateActivity reads
 * and replaces this screen with MainActivity.
 */
package com.altalor.helicoptermods;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.net.MalformedURLException;
import java.net.URL;

public class ConsentCheckActivity extends AppCompatActivity {

    /**
     * Must match AdGateActivity's key and file name. The stored true means ads must be
     * non-personalized.
     */
    private static final String NPA_PREF_KEY = "M6xzup3osa";
    public static final String PREFS_NAME = "Ocirsfotmuon9yr6";
    private ConsentForm consentForm;

    private void requestConsent() {
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        String[] publisherIds = {getString(R.string.zk8wba7cohlpyp)};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // An unknown location is handled the same way as the EEA.
                boolean inEea = ConsentInformation.getInstance(getBaseContext()).isRequestLocationInEeaOrUnknown();
                if (inEea) {
                    switch (consentStatus) {
                        case UNKNOWN:
                            showConsentForm();
                            break;
                        case PERSONALIZED:
                            saveChoice(true);
                            break;
                        case NON_PERSONALIZED:
                            saveChoice(false);
                            break;
                    }
                } else {
                    saveChoice(true);
                }
            }
            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // Failing to fetch the status still moves on to MainActivity, with ads set to
                // non-personalized.
                saveChoice(false);
            }
        });
    }

    /**
     * Inverts the choice into the stored flag and commits it before navigating. finish removes
     * this screen, so Back from MainActivity does not return here.
     */
    private void saveChoice(boolean allowPersonalized) {
        Boolean npaAllowed = !allowPersonalized;
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        prefs.edit().putBoolean(NPA_PREF_KEY, npaAllowed).commit();

        Intent intent = new Intent(ConsentCheckActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    private void showConsentForm() {
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.Wtavodza));
        } catch (MalformedURLException ignored) {}

        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        consentForm.show();
                    }
                    @Override
                    public void onConsentFormOpened() {}
                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Any status other than PERSONALIZED, and any form error, is stored as
                        // non-personalized.
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            saveChoice(true);
                        } else {
                            saveChoice(false);
                        }
                    }
                    @Override
                    public void onConsentFormError(String errorDescription) {
                        saveChoice(false);
                    }
                })
                .withNonPersonalizedAdsOption()
                .withPersonalizedAdsOption()
                .build();
        consentForm.load();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dtx55kvbukgew);
        requestConsent();
    }
}
