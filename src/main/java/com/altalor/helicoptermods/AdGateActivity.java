/*
 * Shows one mod's details from intent extras, puts a loaded interstitial ad in front of both
 * Continue and leaving the screen, and may ask once for a store rating. onCreate reads the stored
 * ad-personalization flag. onResume starts the interstitial load, and either load outcome then
 * triggers the banner load, so both requests follow that flag. Continue and finish both try the
 * interstitial, and the ad callbacks or its absence lead to proceedAfterAd, which opens
 * MainActivity or finishes. The options menu can rerun the consent form, and the new choice is
 * applied to later ad requests.
 */
package com.altalor.helicoptermods;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * The mod detail screen, after the progress screens. It shows content passed in extras, puts a
 * loaded interstitial in front of both Continue and leaving the screen, and may ask once for a
 * rating.
 */
public class AdGateActivity extends AppCompatActivity {

    /**
     * Same preferences file and key that ConsentCheckActivity writes. The stored value is true
     * when ads must be non-personalized, the inverse of personalizedAds.
     */
    private static final String NPA_PREF_KEY = "M6xzup3osa";
    public static final String PREFS_NAME = "Ocirsfotmuon9yr6";
    public static final String RATING_PREFS_NAME = "Aipanecuijc";
    /**
     * Set once the rating prompt has been attempted, so later launches skip it.
     */
    private static final String RATING_SHOWN_KEY = "Mralv3ksbnrpa1w";
    /**
     * True only when the stored non-personalized flag is false. It picks between a plain ad
     * request and one carrying npa=1.
     */
    private boolean personalizedAds;
    /**
     * Held from a successful load until the ad starts showing. Null means there is nothing to
     * show: finish and showInterstitialAd then proceed at once, and onResume starts a new load.
     */
    private InterstitialAd interstitialAd;
    private AdView bannerAdView;
    /**
     * Picks where to go after the ad. Continue sets it to true so MainActivity opens; finish
     * resets it to false so the later call only closes the screen.
     */
    private boolean openMainAfterAd;
    private ConsentForm consentForm;

    /**
     * If the privacy string is not a valid URL, privacyUrl stays null and is passed to the builder
     * as is. Loading is asynchronous, and the form is shown only from the loaded callback.
     */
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
                        // Any status other than PERSONALIZED is stored as non-personalized; a form
                        // error is stored the same way.
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            saveConsent(true);
                        } else {
                            saveConsent(false);
                        }
                    }
                    @Override
                    public void onConsentFormError(String errorDescription) {
                        saveConsent(false);
                    }
                })
                .withNonPersonalizedAdsOption()
                .withPersonalizedAdsOption()
                .build();
        consentForm.load();
    }

    /**
     * commit writes the flag before returning. Updating personalizedAds makes later requests in
     * this screen follow the new choice; ads already loaded keep the old setting.
     */
    private void saveConsent(boolean allowPersonalized) {
        Boolean npaAllowed = !allowPersonalized;

        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        prefs.edit().putBoolean(NPA_PREF_KEY, npaAllowed).commit();
        personalizedAds = !npaAllowed;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.w0nfblcbgik2jwfcu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Opens the privacy string in a viewer. Failures to start a viewer, or to build the
        // consent form in the other branch, are swallowed and leave the screen unchanged.
        if (id == R.id.Ebawrfcoyilp8) {
            Uri privacyUri = Uri.parse(getString(R.string.Wtavodza));
            try {
                Intent privacyIntent = new Intent(Intent.ACTION_VIEW, privacyUri);
                startActivity(privacyIntent);
            } catch (Exception e) {
            }
        } else if (id == R.id.Qpe8i4tiz) {
            try {
                showConsentForm();
            } catch (Exception e) {
            }
        }
        // Returning true for every item marks it handled, including ids matched by neither branch.
        return true;
    }

    private void loadBannerAd() {
        AdRequest adRequest;
        // The npa=1 network extra sent to the AdMob adapter is how the request asks for
        // non-personalized ads.
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        bannerAdView.loadAd(adRequest);
        // The banner becomes visible only after a successful load; a failed load leaves its
        // visibility unchanged.
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                bannerAdView.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Banner fails silently
            }
        });
    }

    /**
     * Called from onResume while no interstitial is held. Whether the load succeeds or fails, the
     * banner is requested next, so the banner always waits for an interstitial attempt.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest;
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        InterstitialAd.load(this, getString(R.string.m3erxmnockj), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // interstitialAd was already cleared in onAdShowedFullScreenContent, so
                        // when proceedAfterAd reaches finish it goes straight to super.finish.
                        proceedAfterAd();
                    }
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Clearing it before proceeding keeps finish from retrying an ad that
                        // could not be shown.
                        interstitialAd = null;
                        proceedAfterAd();
                    }
                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Cleared as soon as the ad shows, so the same ad is not shown twice and
                        // onResume loads a fresh one.
                        interstitialAd = null;
                    }
                });
                loadBannerAd();
            }
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                interstitialAd = null;
                loadBannerAd();
            }
        });
    }

    private void showInterstitialAd() {
        // The banner is hidden whether or not an interstitial is available.
        bannerAdView.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(AdGateActivity.this);
        } else {
            proceedAfterAd();
        }
    }

    /**
     * Trace after Continue: the flag is true, so MainActivity starts and this screen stays on the
     * back stack. Without Continue, finish runs instead.
     */
    private void proceedAfterAd() {
        if (openMainAfterAd) {
            Intent mainIntent = new Intent(AdGateActivity.this, MainActivity.class);
            startActivity(mainIntent);
        } else {
            finish();
        }
    }

    /**
     * Calls to finish, including the one from proceedAfterAd, pass through here. Trace: an ad is
     * held, so it shows and is cleared; on dismissal proceedAfterAd sees false and calls finish;
     * now nothing is held, so super.finish closes the screen.
     */
    @Override
    public void finish() {
        openMainAfterAd = false;
        bannerAdView.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(AdGateActivity.this);
        } else {
            super.finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new load starts only when nothing is held, for example after returning from
        // MainActivity or from a shown ad.
        if (interstitialAd == null) {
            loadInterstitialAd();
        }
    }

    String imageKey;
    private TextView titleView;
    private TextView subtitleView;
    private TextView bodyView;
    private Button launchAppButton;
    private Button continueButton;
    String titleText;
    String subtitleText;
    String bodyText;
    String fileName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eqbudhg);

        // Check consent status
        SharedPreferences consentPrefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // The default of true means that with no stored choice, ads are non-personalized.
        var npaAllowed = consentPrefs.getBoolean(NPA_PREF_KEY, true);
        if (npaAllowed) {
            personalizedAds = false;
        } else {
            personalizedAds = true;
        }

        bannerAdView = findViewById(R.id.bannerAdView);


        // Current Unix time in seconds is compared with a threshold read from a string resource.
        // Long.parseLong accepts only a whole number there.
        long nowSeconds = System.currentTimeMillis() / 1000L;
        long promptAfterSeconds = Long.parseLong(getString(R.string.ibeftpeq3b));
        if (nowSeconds > promptAfterSeconds) {
            var ratingPrefs = getSharedPreferences(AdGateActivity.RATING_PREFS_NAME, MODE_PRIVATE);
            // The flag is written after the try block, so a dialog that failed to build still
            // counts as shown.
            if (!ratingPrefs.getBoolean(RATING_SHOWN_KEY, false)) {
                try {
                    final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(AdGateActivity.this);
                    LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                    View view = inflater.inflate(R.layout.gful2jcebfo3yma9a, null);

                    var rate = ((RatingBar) view.findViewById(R.id.d6c4lng));

                    alertBuilder.setTitle(getString(R.string.Pw3pw45lxgy334fir));
                    alertBuilder.setMessage(getString(R.string.mjm9aca3rrl6));

                    alertBuilder.setPositiveButton(getString(R.string.aifbjsebx), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A rating of 4 or 5 opens the store page. For example, 3.5 shows the
                            // toast instead.
                            if (rate.getRating() >= 4) {

                                try{
                                    // The market scheme is tried first. If no app handles it,
                                    // ActivityNotFoundException switches to the web store URL.
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+getApplicationContext().getPackageName())));

                                }catch (ActivityNotFoundException anfe){
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="+getApplicationContext().getPackageName())));
                                }

                            } else {
                                Toast.makeText(AdGateActivity.this, getString(R.string.Docsgvvb), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                    // The dialog cannot be dismissed by Back or by tapping outside; the positive
                    // button is the only way out.
                    alertBuilder.setCancelable(false);
                    alertBuilder.setView(view);
                    alertBuilder.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ratingPrefs.edit().putBoolean(RATING_SHOWN_KEY, true).commit();
            }
        }

        imageKey = getIntent().getStringExtra("R8fvhok5x");
        titleText = getIntent().getStringExtra("c6jeayb0dp");
        subtitleText = getIntent().getStringExtra("hy2u4hdnm6mt7pf");
        bodyText = getIntent().getStringExtra("G14hyolur0zaa");
        fileName = getIntent().getStringExtra("Exxhpmeskhgscf");

        ImageView headerImage = findViewById(R.id.u7zw35k);
        // The drawable name is built around imageKey. getIdentifier returns 0 when no drawable has
        // that name.
        String imgName = ("nreq5e9zm4agt" + imageKey) + "a";
        headerImage.setImageResource(getResources().getIdentifier(imgName, "drawable", getPackageName()));

        titleView = findViewById(R.id.Dahuvoya5nwks8jq);
        subtitleView = findViewById(R.id.sp1p0rlozt1);
        bodyView = findViewById(R.id.uxrt3lg5hsbzvfspw);
        titleView.setText(titleText);
        subtitleView.setText(subtitleText);
        bodyView.setText(bodyText);

        launchAppButton = findViewById(R.id.xffk15xlq3dldfp);
        continueButton = findViewById(R.id.J4xcnfr);

        launchAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getLaunchIntentForPackage returns null when the package is not installed or has
                // no launcher entry, and that case leads to the dialog.
                Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getString(R.string.bquqgwyvda));
                if (launchIntent != null) {
                    // Starts the other app in its own task, separate from this one.
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(launchIntent);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(AdGateActivity.this);
                    builder.setTitle(getString(R.string.Psj3og3r)).setMessage(getString(R.string.Elnvdfsa0)).setPositiveButton(getString(R.string.wndpms1hk), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before showing the ad so that proceedAfterAd opens MainActivity instead of
                // finishing.
                openMainAfterAd = true;
                showInterstitialAd();
            }
        });
    }
}
