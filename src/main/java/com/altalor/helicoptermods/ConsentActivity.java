/*
 * Decides ad personalization at startup and then hands off to MainActivity. onCreate requests the
 * consent status for the publisher ID in resources. Outside the EEA the choice is saved as
 * personalized, inside it a known status is saved as is, and an unknown status opens a consent
 * form whose close or error saves the choice. Each save stores the inverted flag under the file
 * and key that AppPromoActivity reads, starts MainActivity and finishes this activity.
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

public class ConsentActivity extends AppCompatActivity {

    private ConsentForm consentForm;

    private void requestConsentInfo() {
        String publisherId = getString(R.string.Mjw2mumtwvwwfic);
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        String[] publisherIds = {publisherId};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {

                // Location is checked first; a request outside the EEA is saved as personalized
                // whatever the status.
                if(ConsentInformation.getInstance(getBaseContext()).isRequestLocationInEeaOrUnknown()) {
                    switch (consentStatus) {
                        case PERSONALIZED:
                            saveChoiceAndContinue(true);
                            break;
                        case NON_PERSONALIZED:
                            saveChoiceAndContinue(false);
                            break;
                        // Only this case waits for user input; navigation then happens from the
                        // form callbacks instead of here.
                        case UNKNOWN:
                            loadConsentForm();
                            break;
                    }
                } else {
                    saveChoiceAndContinue(true);
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String er) {
                // If the status request fails, ads fall back to non-personalized and startup still
                // continues.
                saveChoiceAndContinue(false);
            }
        });
    }

    public static final String PREFS_NAME = "y2xwtv1ovyohxp8";
    private static final String CONSENT_KEY = "Po5ajukjdx1il";
    /**
     * Writes false for a personalized choice and true otherwise, then replaces this screen with
     * MainActivity, so it does not stay on the back stack.
     */
    private void saveChoiceAndContinue(boolean choice) {
        Boolean decision = true;
        if(choice) {
            decision = false;
        } else {
            decision = true;
        }
        SharedPreferences prefs = this.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // commit() finishes the write before MainActivity starts, so later reads of the key see
        // the new value.
        prefs.edit().putBoolean(CONSENT_KEY, decision).commit();
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        this.finish();
    }

    private void loadConsentForm() {
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.Wshi0vm97vexie));
        } catch (MalformedURLException e) {
        }
        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        consentForm.show();
                    }
                    @Override
                    public void onConsentFormError(String er) {
                        // A form error saves non-personalized and continues, so it does not block
                        // startup.
                        saveChoiceAndContinue(false);
                    }
                    @Override
                    public void onConsentFormOpened() {
                    }
                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean b) {
                        if(consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            saveChoiceAndContinue(true);
                        } else {
                            saveChoiceAndContinue(false);
                        }
                    }
                }).withNonPersonalizedAdsOption().withPersonalizedAdsOption()
                .build();
        consentForm.load();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ic6rvozvaockf09s);
        requestConsentInfo();
    }
}
