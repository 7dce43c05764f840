/*
 * Shows a promotion screen whose image, title, description and note come from the starting
 * intent's extras, with one button that launches another installed package and one that continues
 * to MainActivity. Ads drive the navigation: onResume loads an interstitial, its load result then
 * triggers the banner load, and both the continue path and finish() show a loaded interstitial and
 * put off navigating until it is dismissed or fails to show. The stored consent value read in
 * onCreate sets personalizedAds, which picks a plain or non-personalized ad request, and the
 * options menu can reopen the consent form. After a time threshold set in resources, a one-time
 * rating dialog also appears.
 */
package com.altalor.helicoptermods;

import android.content.ActivityNotFoundException;
import android.content.Context;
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

import androidx.annotation.NonNull;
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

public class AppPromoActivity extends AppCompatActivity {
    /**
     * Filled from intent extras in onCreate; getStringExtra gives null for any extra that is
     * absent.
     */
    String title, description, note, payload, imageSuffix;
    private TextView titleView, descriptionView, noteView;
    private Button launchButton, continueButton;

    /**
     * Holds a loaded interstitial until it is shown. Null means none is ready, which makes
     * finish() and the continue path navigate at once and makes onResume request a new one.
     */
    private InterstitialAd interstitialAd;
    private AdView bannerAd;
    /**
     * Set by the continue button and cleared by finish(); continueAfterAd reads it to choose
     * between opening MainActivity and closing this activity.
     */
    private boolean openMainOnClose = false;

    private boolean personalizedAds;
    /**
     * Same file name and key literals as ConsentActivity, so both activities read and write one
     * stored consent value.
     */
    public static final String PREFS_NAME = "y2xwtv1ovyohxp8";

    private static final String CONSENT_KEY = "Po5ajukjdx1il";

    private ConsentForm consentForm;

    /**
     * Builds a consent form offering both the personalized and the non-personalized option and
     * starts loading it; the form is shown from the loaded callback, not right after load().
     */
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
                        // If the form fails, ads stay non-personalized.
                        savePersonalizedChoice(false);
                    }
                    @Override
                    public void onConsentFormOpened() {
                    }
                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean b) {
                        // Only PERSONALIZED counts as consent; closing with any other status saves
                        // the non-personalized choice.
                        if(consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            savePersonalizedChoice(true);
                        } else {
                            savePersonalizedChoice(false);
                        }
                    }
                }).withNonPersonalizedAdsOption().withPersonalizedAdsOption()
                .build();
        consentForm.load();
    }

    /**
     * Stores the inverse of choice under CONSENT_KEY: a personalized choice writes false and any
     * other writes true. personalizedAds follows it as onCreate sets it, so later requests use
     * the new choice.
     */
    private void savePersonalizedChoice(boolean choice) {
        Boolean decision = true;
        if(choice) {
            decision = false;
        } else {
            decision = true;
        }
        SharedPreferences prefs = this.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // commit() writes synchronously, so the value is stored before this method returns.
        prefs.edit().putBoolean(CONSENT_KEY, decision).commit();
        personalizedAds = !decision;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.rjop4kwrs9o, menu);
        return true;
    }
    private void loadBannerAd(){

        AdRequest adRequest;
        // When personalizedAds is true the request carries no extras. Otherwise the AdMob "npa" =
        // "1" extra is added, which asks for non-personalized ads.
        if(personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("npa", "1");
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, bundle).build();
        }
        // The listener is attached after loadAd. A successful load makes the banner visible, and a
        // failed load leaves its visibility unchanged.
        bannerAd.loadAd(adRequest);
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                bannerAd.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError er) {

            }
        });
    }
    /**
     * Requests an interstitial with the same personalization choice as the banner. Both callbacks
     * then call loadBannerAd, so the banner is requested only after the interstitial result
     * arrives, once per interstitial attempt.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest;
        if(personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("npa", "1");
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, bundle).build();
        }
        InterstitialAd.load(this, getString(R.string.Jxa1kawvdihtte), adRequest,

                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        interstitialAd = ad;

                        // This callback ties the ad back to navigation: dismissing the ad resumes
                        // whatever the continue button or finish() started.
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                continueAfterAd();
                            }
                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // The reference must be cleared before continueAfterAd when
                                // finish() started the show, because finish() runs again and must
                                // find null to reach super.finish() instead of showing again.
                                interstitialAd = null;
                                continueAfterAd();
                            }
                            @Override
                            public void onAdShowedFullScreenContent() {
                                // An interstitial is used once, so it is dropped as soon as it
                                // shows; onResume loads a new one when the activity comes back to
                                // the front.
                                interstitialAd = null;
                            }
                        });
                        loadBannerAd();

                    }
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError er) {
                        interstitialAd = null;
                        loadBannerAd();
                    }
                });
    }

    /**
     * Hides the banner, then either shows the interstitial, with navigation resuming in its
     * dismiss or failure callback, or continues at once.
     */
    private void showAdThenContinue() {
        bannerAd.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            continueAfterAd();
        }
    }

    /**
     * With openMainOnClose true it starts MainActivity and leaves this activity on the back stack.
     * Otherwise it calls the overridden finish(); after an ad has shown or failed the reference is
     * null, so that call reaches super.finish().
     */
    private void continueAfterAd() {
        if (openMainOnClose) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        } else {
            finish();
        }
    }

    /**
     * A call to finish() first shows a loaded interstitial and returns without closing. Example:
     * ad held, so show; the shown callback sets it to null; on dismissal continueAfterAd calls
     * finish() again, which now calls super.finish().
     */
    @Override
    public void finish() {
        // Clearing the flag makes the post-ad callback close this activity instead of opening
        // MainActivity, even if continue was pressed earlier.
        openMainOnClose = false;
        bannerAd.setVisibility(View.GONE);
        if(interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            super.finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only when nothing is held, so coming back after a shown ad fetches a fresh one,
        // while an ad not yet shown is kept.
        if(interstitialAd == null) {
            loadInterstitialAd();
        }
    }
    public static final String RATE_PREFS_NAME = "Z6sdlae8hcwsrx";
    private static final String RATED_KEY = "gkdwbklm";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kz16ag7b9vnfr);

        // A stored true makes personalizedAds false. A missing key reads as true, so
        // personalizedAds is false until some choice has been saved.
        SharedPreferences settings = this.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        boolean savedChoice = settings.getBoolean(CONSENT_KEY, true);
        if(savedChoice) {
            personalizedAds = false;
        } else {
            personalizedAds = true;
        }

        bannerAd = findViewById(R.id.bannerAdView);

        // The rating prompt is considered only once the current time in epoch seconds exceeds the
        // number in this string resource. The resource must parse as a long, because this line is
        // outside the try below.
        if(System.currentTimeMillis()/1000 > Long.parseLong(getString(R.string.Ysiodjrur4vo))) {
            SharedPreferences ratePref = this.getSharedPreferences(RATE_PREFS_NAME, MODE_PRIVATE);
            boolean hasRated = ratePref.getBoolean(RATED_KEY, false);
            if(!hasRated) {
                try {
                    final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                    LayoutInflater inflater  = (LayoutInflater)
                            this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View promptView = inflater.inflate(R.layout.rqjeqymdswluljj, null);
                    final RatingBar ratingBar = promptView.findViewById(R.id.kl1fkentz);
                    alertDialog.setTitle(getString(R.string.Nswlz9a));
                    alertDialog.setMessage(getString(R.string.Hb5wkhv1fe));
                    alertDialog.setPositiveButton(getString(R.string.c2lfqjx6ew), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // A rating of 4 or more opens this package's store listing, first
                            // through the market: scheme and, if no app handles that, through the
                            // web URL. Lower ratings only show a toast.
                            if(ratingBar.getRating() >= 4) {
                                try{
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+getApplicationContext().getPackageName())));
                                } catch (ActivityNotFoundException er) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="+getApplicationContext().getPackageName())));
                                }
                            } else {
                                Toast.makeText(AppPromoActivity.this, getString(R.string.vv5cwz4nsoikyyoth), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                    // Not cancelable, so the dialog closes only through its single positive
                    // button.
                    alertDialog.setCancelable(false);
                    alertDialog.setView(promptView);

                    alertDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Written right after the dialog is shown, whatever rating is chosen later, so the
                // prompt appears at most once while this preference is kept.
                ratePref.edit().putBoolean(RATED_KEY, true).commit();

            }
        }
        Intent intent = getIntent();
        imageSuffix = intent.getStringExtra("Oipzftnmgrmhgsm");
        title = intent.getStringExtra("Lgmdaz0rr83lld");
        description = intent.getStringExtra("rmiqbkbhhdl");
        note = intent.getStringExtra("eqhtjqpddxt");
        payload = intent.getStringExtra("klhp4fnjlm6dq");

        ImageView appIcon = findViewById(R.id.rlpqler);

        String imageToLoad = "y7mqtp7ahd2";
        // The drawable is found by name at runtime: a fixed prefix, then the suffix extra, then
        // "a". A suffix of "3" gives the prefix followed by "3a". A missing extra puts the text
        // "null" into the name, and getIdentifier returns 0 when no drawable matches.
        imageToLoad = imageToLoad+imageSuffix+"a";

        appIcon.setImageResource(getResources().getIdentifier(imageToLoad, "drawable", getPackageName()));

        titleView = findViewById(R.id.Dmon6qn7v8);
        descriptionView = findViewById(R.id.Jacmiimt);
        noteView = findViewById(R.id.id3rent2romfv57ir);

        titleView.setText(title);
        descriptionView.setText(description);
        noteView.setText(note);

        launchButton = findViewById(R.id.ojmfmh1zw);
        continueButton = findViewById(R.id.kscfbpx1qx);

        launchButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Gets the launcher intent of the package named in resources. It is null when that
                // package is not installed or has no launcher entry, and then an informational
                // dialog is shown instead.
                Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getString(R.string.khlztit3jvdvwd1));
                if (launchIntent != null) {
                    // Needed so the other app starts in its own task rather than on top of this
                    // one.
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(launchIntent);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(AppPromoActivity.this);
                    builder.setTitle(getString(R.string.Xdqzhpnwbjqyv))
                            .setMessage(getString(R.string.Tsq80zreskdy3hlyh))
                            .setPositiveButton(getString(R.string.pbyyfdf57zih7tkwb), new DialogInterface.OnClickListener(){
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }

                            });

                    // Create the AlertDialog object and show it
                    builder.create().show();
                }
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            public void onClick (View v) {
                // Set before showAdThenContinue so the post-ad path opens MainActivity instead of
                // finishing.
                openMainOnClose = true;
                showAdThenContinue();
            }
        });



    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, including items neither branch matches, so no selection
        // reaches the base class.
        int id = item.getItemId();

        if (id == R.id.rwq0g8va7sk7wzgl) {
            Uri privacyUri = Uri.parse(getString(R.string.Wshi0vm97vexie));
            // If no viewer can be started for the URL, the exception is swallowed and the item
            // does nothing.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, privacyUri);
                startActivity(intent);
            } catch (Exception ee) {
                // Failed to load.
            }

        } else if (id == R.id.umxcbelexywa6e) {
            try {
                // Reopens the consent form. The saved choice and personalizedAds change only when
                // the form closes or errors, and ads that are already loaded keep their old
                // setting.
                loadConsentForm();
            } catch (Exception e) {

            }

        }
        return true;
    }

}
