/*
 * Shows one item whose key, texts and file name arrive as intent extras, and animates a two-stage
 * progress display on a worker thread when Start is pressed, while the same click copies a bundled
 * asset into private app storage. Continue then shows an interstitial ad if one is loaded and
 * opens HelicopterLoadingActivity with the same extras. Ad requests are personalized or not
 * according to a consent flag read from preferences in onCreate and updated by the consent form in
 * the menu. onResume loads the interstitial, and its load callback then loads the banner. The
 * overridden finish also passes through the interstitial, so ad dismissal is what finally closes
 * the screen.
 */
package com.altalor.helicoptermods;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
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

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

public class LoadingActivity extends AppCompatActivity {

    /**
     * Filled from the launching intent in onCreate and forwarded under the same extra keys by
     * openNextScreen.
     */
    String imageKey;
    String title;
    String subtitle;
    String description;
    String fileName;
    /**
     * Written by the worker thread and read by runnables posted to the UI thread, which read its
     * value when they run, not when they were posted.
     */
    private int progress = 0;
    /**
     * Created with the activity on the main thread, so posted runnables run there and may touch
     * views.
     */
    private Handler uiHandler = new Handler();
    private Button startButton;
    private TextView statusText;
    private ProgressBar progressBar;
    private TextView percentView;
    private Button continueButton;
    /**
     * Holds an ad only from a successful load until it is shown or fails to show, and finish and
     * showInterstitialAd test it to decide whether an ad comes first.
     */
    private InterstitialAd interstitialAd;
    /**
     * Set true only by Continue and false by finish, and openNextScreen reads it after the ad
     * closes to choose between launching the next screen and finishing.
     */
    private boolean launchNextActivity;
    private ConsentForm consentForm;
    private boolean personalizedAds;
    /**
     * The stored value is true for non-personalized ads, the reverse of personalizedAds.
     */
    private static final String consentPrefKey = "M6xzup3osa";
    public static final String prefsName = "Ocirsfotmuon9yr6";
    private AdView bannerAd;
    private TextView titleView;
    private TextView subtitleView;
    private TextView descriptionView;

    //show consent form
    private void showConsentForm() {
        // If the resource is not a valid URL the exception is swallowed and the builder is given
        // null.
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.Wtavodza));
        } catch (MalformedURLException e) {
        }
        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // Shown only after the asynchronous load started by load() below has
                        // completed.
                        consentForm.show();
                    }
                    @Override
                    public void onConsentFormOpened() {
                    }
                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Every status except PERSONALIZED is saved as non-personalized.
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            savePersonalizedConsent(true);
                        } else {
                            savePersonalizedConsent(false);
                        }
                    }
                    @Override
                    public void onConsentFormError(String errorDescription) {
                    }
                })
                .withNonPersonalizedAdsOption()
                .withPersonalizedAdsOption()
                .build();
        consentForm.load();
    }

    //save consent in preferences (the stored flag means non-personalized ads)
    private void savePersonalizedConsent(boolean personalized) {

        boolean npa = true;
        if (personalized) {
            npa = false;
        }
        SharedPreferences prefs = getSharedPreferences(prefsName, MODE_PRIVATE);
        // commit writes synchronously, before this method returns.
        prefs.edit().putBoolean(consentPrefKey, npa).commit();
        // Later requests in this activity use the new choice at once, but ads already loaded keep
        // the setting they were requested with.
        personalizedAds = !npa;
    }

    //options menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.w0nfblcbgik2jwfcu, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == R.id.Ebawrfcoyilp8) {
            Uri privacyUri = Uri.parse(getString(R.string.Wtavodza));
            try {
                // If no app handles the link, the exception is swallowed and nothing opens.
                startActivity(new Intent(Intent.ACTION_VIEW, privacyUri));
            } catch (Exception e) {
            }
            return true;
        }
        if (id == R.id.Qpe8i4tiz) {
            try {
                showConsentForm();
            } catch (Exception e) {
            }
            return true;
        }
        // Unrecognised items are also reported as handled, so the superclass never sees them.
        return true;
    }

    //load banner ad
    private void loadBannerAd() {
        AdRequest adBanner;
        if (personalizedAds) {
            adBanner = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            // The "npa" extra set to "1" asks AdMob for non-personalized ads.
            extras.putString("npa", "1");
            adBanner = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }
        bannerAd.loadAd(adBanner);
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The banner becomes visible only on a successful load, and a failed load leaves
                // it as it was.
                bannerAd.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
            }
        });
    }

    //load interstitial ad
    private void loadInterstitialAd() {
        AdRequest adRequest;
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }
        InterstitialAd.load(this, getString(R.string.P71syaicu8p71), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        interstitialAd = ad;
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Whether this launches the next screen or closes the activity
                                // depends on launchNextActivity at dismissal time.
                                openNextScreen();
                            }
                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                interstitialAd = null;
                                openNextScreen();
                            }
                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Cleared as soon as the ad shows, so the finish call made after
                                // dismissal reaches super.finish instead of showing the same ad
                                // again.
                                interstitialAd = null;
                            }
                        });
                        // The banner is requested only after the interstitial attempt ends, on
                        // success or failure.
                        loadBannerAd();
                    }
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadError) {
                        interstitialAd = null;
                        loadBannerAd();
                    }
                });
    }

    //show interstitial ad
    private void showInterstitialAd() {
        // The banner is hidden before either the ad or the navigation.
        bannerAd.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            openNextScreen();
        }
    }

    //open next screen
    private void openNextScreen() {
        if (launchNextActivity) {
            Intent intent = new Intent(this, HelicopterLoadingActivity.class);
            intent.putExtra("R8fvhok5x", imageKey);
            intent.putExtra("c6jeayb0dp", title);
            intent.putExtra("hy2u4hdnm6mt7pf", subtitle);
            intent.putExtra("G14hyolur0zaa", description);
            intent.putExtra("Exxhpmeskhgscf", fileName);
            // This activity stays open, so returning from the next screen comes back here and
            // onResume requests a fresh interstitial.
            startActivity(intent);
        } else {
            finish();
        }
    }

    //finish activity
    @Override
    public void finish() {
        // Example: a back press with an ad loaded clears the flag and shows the ad, the show
        // callback nulls the field, dismissal calls openNextScreen, which calls finish again, and
        // this time super.finish runs.
        launchNextActivity = false;
        bannerAd.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            super.finish();
        }
    }

    //on resume
    @Override
    public void onResume() {
        super.onResume();
        // Skipped while an ad is still pending, so only a shown or failed ad leads to a new
        // request.
        if (interstitialAd == null) {
            loadInterstitialAd();
        }
    }

    //on create
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zs2lxnluqdidtaqz);

        SharedPreferences prefs = getSharedPreferences(prefsName, MODE_PRIVATE);
        // A missing key reads as true, so until the consent form has been closed once, requests
        // are non-personalized.
        if (prefs.getBoolean(consentPrefKey, true)) {
            personalizedAds = false;
        } else {
            personalizedAds = true;
        }

        bannerAd = findViewById(R.id.bannerAdView);

        Intent intent = getIntent();
        imageKey = intent.getStringExtra("R8fvhok5x");
        title = intent.getStringExtra("c6jeayb0dp");
        subtitle = intent.getStringExtra("hy2u4hdnm6mt7pf");
        description = intent.getStringExtra("G14hyolur0zaa");
        fileName = intent.getStringExtra("Exxhpmeskhgscf");

        ImageView imgView = findViewById(R.id.u7zw35k);
        // getIdentifier returns 0 when no drawable has this name.
        String imgName = "nreq5e9zm4agt" + imageKey + "a";
        imgView.setImageResource(getResources().getIdentifier(imgName, "drawable", 
                getPackageName()));

        titleView = findViewById(R.id.Dahuvoya5nwks8jq);
        subtitleView = findViewById(R.id.sp1p0rlozt1);
        descriptionView = findViewById(R.id.uxrt3lg5hsbzvfspw);

        titleView.setText(title);
        subtitleView.setText(subtitle);
        descriptionView.setText(description);

        startButton = findViewById(R.id.x5jzp2oh5di);
        continueButton = findViewById(R.id.Msztalphkr5so1uap);
        statusText = findViewById(R.id.Ywwtswz7bnotdiiz);
        progressBar = findViewById(R.id.Vamdrv69ragco);
        percentView = findViewById(R.id.Pjozh7ja7dvjla4n);
        // Continue stays hidden until the worker's second stage reaches 100.
        continueButton.setVisibility(View.INVISIBLE);

        // Sleeps 1726 ms, then steps progress from 1 to 100 with a pause of nextInt(425) + 5, so 5
        // to 429 ms per step, about 0.5 to 43 s in all, and posts each value; after a 1826 ms
        // pause it repeats with 5 to 369 ms steps and finally reveals Continue.
        final Runnable progressTask = new Runnable() {
            public void run() {
                SystemClock.sleep(1726);
                while (progress < 100) {
                    int downloadSpeed = new Random().nextInt(425) + 4 + 1;
                    progress++;
                    SystemClock.sleep(downloadSpeed);
                    uiHandler.post(new Runnable() {
                        public void run() {
                            progressBar.setProgress(progress);
                            percentView.setText(String.valueOf(progress) + "%");
                        }
                    });
                }
                uiHandler.post(new Runnable() {
                    public void run() {
                        percentView.setText("100%");
                        statusText.setText(getString(R.string.o5lgsl0q));
                    }
                });
                SystemClock.sleep(1826);
                // Reset while first-stage posts may still be queued, and those read the field at
                // run time, so they can show second-stage values.
                progress = 0;
                uiHandler.post(new Runnable() {
                    public void run() {
                        statusText.setText(getString(R.string.xkkdygdheh1kx));
                    }
                });
                while (progress < 100) {
                    int extractSpeed = new Random().nextInt(365) + 4 + 1;
                    progress++;
                    SystemClock.sleep(extractSpeed);
                    uiHandler.post(new Runnable() {
                        public void run() {
                            progressBar.setProgress(progress);
                            percentView.setText(String.valueOf(progress) + "%");
                        }
                    });
                }
                uiHandler.post(new Runnable() {
                    public void run() {
                        percentView.setText("100%");
                        // Reset again on the UI thread after the second stage ends.
                        progress = 0;
                        continueButton.setVisibility(View.VISIBLE);
                        statusText.setText(getString(R.string.jhot2ohoc287k));
                    }
                });
            }
        };

        startButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Disabled until Continue re-enables it, so two workers never step the shared
                // counter at once.
                startButton.setEnabled(false);
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
                percentView.setVisibility(View.VISIBLE);
                statusText.setText(getString(R.string.ef1x5ilp1eq));
                statusText.setVisibility(View.VISIBLE);
                continueButton.setVisibility(View.INVISIBLE);
                // The worker starts first, but the copy below runs on the main thread inside this
                // click, so its posted updates wait in the queue until the copy returns.
                new Thread(progressTask).start();

                // Copies the asset named imageKey plus a suffix string into a private file named
                // fileName, replacing any earlier file; a failure is only printed and the progress
                // display carries on.
                try (
                        InputStream is = getAssets().open(imageKey
                                + getString(R.string.Md1yaptn4y));
                        FileOutputStream output = openFileOutput(fileName, MODE_PRIVATE)

                ) {
                    byte[] bytes = new byte[1024];
                    int length;
                    // read returns -1 at the end of the stream, which ends the loop.
                    while ((length = is.read(bytes)) > 0) {
                        output.write(bytes, 0, length);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startButton.setEnabled(true);
                progressBar.setVisibility(View.INVISIBLE);
                percentView.setVisibility(View.INVISIBLE);
                statusText.setVisibility(View.INVISIBLE);
                continueButton.setVisibility(View.INVISIBLE);
                // The worker has already finished by the time Continue is visible, so this reset
                // does not race it.
                progress = 0;
                percentView.setText("");
                // Set before the ad is requested so that dismissal, a show failure or having no ad
                // all lead to opening the next screen.
                launchNextActivity = true;
                showInterstitialAd();
            }
        });
    }
}
