/*
 * Shows an image and three texts passed in through intent extras, runs a two-stage simulated
 * progress bar on a background thread when the start button is pressed, and on continue shows an
 * interstitial ad before forwarding the same five extras to AppPromoActivity. Ad personalization
 * is kept in shared preferences as an inverted flag, read in onCreate and rewritten by the consent
 * form. Each onResume without a loaded interstitial requests one, and that load's callback, on
 * success or failure, then loads the banner. The openNextOnAdClose flag decides whether dismissing
 * the interstitial opens the next screen or finishes, and finish() is overridden to show a pending
 * interstitial first.
 */
package com.altalor.helicoptermods;

import android.content.Intent;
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
import java.util.Random;

public class LoadingScreenActivity extends AppCompatActivity {

    public static final String PREFS_NAME = "y2xwtv1ovyohxp8";
    private static final String CONSENT_KEY = "Po5ajukjdx1il";

    private TextView titleView;
    private TextView subtitleView;
    private TextView footerView;

    private ProgressBar progress;
    private TextView percentView;
    private TextView statusView;

    private Button startButton;
    private Button continueButton;

    private int progressValue = 0;
    /**
     * Created while the activity is built on the main thread, so posts from the progress worker
     * thread run on the UI thread.
     */
    private Handler uiHandler = new Handler();

    String imageKey;
    String titleText;
    String subtitleText;
    String footerText;
    String payload;

    private InterstitialAd interstitialAd;
    private AdView bannerAdView;
    /**
     * True only when the stored preference is false, meaning the user chose personalized ads; it
     * is read each time an ad request is built.
     */
    private boolean personalizedAds;
    /**
     * Set by the continue button and cleared by finish(); openNextScreen reads it once the
     * interstitial closes.
     */
    private boolean openNextOnAdClose;
    private ConsentForm consentForm;

    private void showConsentForm() {

        // If the string resource is not a valid URL, the exception is ignored and the builder
        // receives null.
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.Wshi0vm97vexie));
        } catch (MalformedURLException e) {
        }
        consentForm = new ConsentForm.Builder(this, privacyUrl)
    .withListener(new ConsentFormListener() {
        @Override
        public void onConsentFormLoaded() {
            // The form is shown only after it finishes loading; a load error is silently ignored.
            consentForm.show();
        }

        @Override
        public void onConsentFormOpened() {
        }

        @Override
        public void onConsentFormClosed(ConsentStatus consentStatus,
                        Boolean userPrefersAdFree) {

            // Any status other than PERSONALIZED, including unknown, is saved as not allowing
            // personalized ads.
            if (consentStatus.equals(ConsentStatus.PERSONALIZED))
                savePersonalizedAdsChoice(true);
            else
                savePersonalizedAdsChoice(false);
        }

        @Override
        public void onConsentFormError(String errorDescription) {
        }

    }).withNonPersonalizedAdsOption()
    .withPersonalizedAdsOption()
    .build();

        consentForm.load();

    }

    private void savePersonalizedAdsChoice(boolean allowed) {

        Boolean decision;

        // the stored flag is the inverse of the user's consent
        if (allowed)
            decision = false;
        else
            decision = true;

        // commit writes synchronously, so the choice is on disk before the field changes. Example:
        // allowed true stores false, and personalizedAds becomes true; onCreate reads the same
        // inverted meaning.
        getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
    .edit()
    .putBoolean(CONSENT_KEY, decision)
    .commit();
        // Only ad requests built after this point use the new choice; already loaded ads are not
        // reloaded here.
        personalizedAds = !decision;
    } 

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {     

                switch (item.getItemId()) {
    
        case R.id.rwq0g8va7sk7wzgl:

                Uri privacyUri = Uri.parse(getString(R.string.Wshi0vm97vexie));

                // Any failure, such as no app able to open the link, is swallowed so the menu tap
                // does nothing.
                try {
                    Intent viewIntent = new Intent(Intent.ACTION_VIEW, privacyUri);

                    startActivity(viewIntent);
                } catch (Exception e) {
                }

        break;
    
    
        case R.id.umxcbelexywa6e:
        
                try {
                    showConsentForm();
                } catch (Exception e) {
                }

        break;
    
                }

        // Returns true for every item, including ids not handled above.
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.rjop4kwrs9o, menu);

        return true;
    }

    private void loadBannerAd() {
        AdRequest adRequest;
        // Without personalization, the extras bundle with npa set to 1 asks AdMob for
        // non-personalized ads; loadInterstitialAd builds its request the same way.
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
        // The banner stays in whatever visibility the layout gives it until an ad loads; a failed
        // load leaves it unchanged.
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                bannerAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        });
    }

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
        InterstitialAd.load(
                this,
                getString(R.string.ntirhkk6ku2i),
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        // The callback is attached before the ad can be shown, so every show path
                        // ends in openNextScreen unless the ad never shows.
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                openNextScreen();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                interstitialAd = null;
                                openNextScreen();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Clearing the reference once the ad is on screen makes a later
                                // finish() skip the ad and really close the activity.
                                interstitialAd = null;
                            }
                        });
                        // The banner is loaded only after the interstitial load settles, whichever
                        // way it goes.
                        loadBannerAd();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interstitialAd = null;
                        loadBannerAd();
                    }
                }
        );
    }

    private void showInterstitialThenContinue() {
        // The banner is hidden before leaving so it does not remain during the interstitial or the
        // transition.
        bannerAdView.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            openNextScreen();
        }
    }

    private void openNextScreen() {
        // After the continue button the flag is true and the extras are passed on unchanged,
        // including nulls if they were missing. After finish() it is false, so closing the ad
        // calls finish() again.
        if (openNextOnAdClose) {
            Intent intent = new Intent(this, AppPromoActivity.class);
            intent.putExtra("Oipzftnmgrmhgsm", imageKey);
            intent.putExtra("Lgmdaz0rr83lld", titleText);
            intent.putExtra("rmiqbkbhhdl", subtitleText);
            intent.putExtra("eqhtjqpddxt", footerText);
            intent.putExtra("klhp4fnjlm6dq", payload);
            startActivity(intent);
        } else {
            finish();
        }
    }

    /**
     * Trace on back or close with a loaded ad: the flag is cleared, the ad shows and its shown
     * callback nulls the reference, dismissing it calls openNextScreen, which calls finish()
     * again, and now super.finish() runs.
     */
    @Override
    public void finish() {
        openNextOnAdClose = false;
        bannerAdView.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            super.finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Guards against replacing an interstitial that is already loaded and not yet shown when
        // the activity resumes again.
        if (interstitialAd == null) {
            loadInterstitialAd();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.u2q7j6njc4vbz);
        // When no choice has been saved, the key reads as true, so personalizedAds starts out
        // false.
        if (getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getBoolean(CONSENT_KEY, true)) {
            personalizedAds = false;
        } else {
            personalizedAds = true;
        }
        bannerAdView = findViewById(R.id.bannerAdView);

        imageKey = getIntent().getStringExtra("Oipzftnmgrmhgsm");

        titleText = getIntent().getStringExtra("Lgmdaz0rr83lld");

        subtitleText = getIntent().getStringExtra("rmiqbkbhhdl");

        footerText = getIntent().getStringExtra("eqhtjqpddxt");

        payload = getIntent().getStringExtra("klhp4fnjlm6dq");

        ImageView imageView = findViewById(R.id.rlpqler);
        // The drawable name is built from the extra; if imageKey is null the concatenation inserts
        // the text null. getIdentifier returns 0 when no drawable has that name.
        String imageName = "y7mqtp7ahd2" + imageKey + "b";
        int resId = getResources().getIdentifier(imageName, "drawable", getPackageName());
        imageView.setImageResource(resId);

        titleView = findViewById(R.id.Dmon6qn7v8);
        subtitleView = findViewById(R.id.Jacmiimt);
        footerView = findViewById(R.id.id3rent2romfv57ir);

        titleView.setText(titleText);
        subtitleView.setText(subtitleText);
        footerView.setText(footerText);

        startButton = findViewById(R.id.Mtrqmmk);
        continueButton = findViewById(R.id.izshxuf);
        statusView = findViewById(R.id.vg0i61akp0jjmy3sk);

        progress = findViewById(R.id.ygxtittxjpiu);
        percentView = findViewById(R.id.Bnxg9wk7cnfsbut1);

        // The continue button stays hidden until the second progress stage posts its completion.
        continueButton.setVisibility(View.INVISIBLE);

        Runnable progressRunnable = new Runnable() {
            @Override
            public void run() {
                // Runs on a worker thread, so these sleeps never block the UI; every view change
                // is posted through uiHandler.
                SystemClock.sleep(1681);
                while (progressValue < 100) {
                    int minMs = 4;
                    int maxMs = 465;
                    // nextInt(465) yields 0 to 464, so each step waits 5 to 469 ms and the 100
                    // steps of this stage take about 0.5 to 47 seconds.
                    int random = new Random().nextInt(maxMs) + minMs + 1;
                    progressValue++;
                    SystemClock.sleep(random);
                    // Each posted runnable reads the shared progressValue when it runs, so it may
                    // show a later value than the one just reached.
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            progress.setProgress(progressValue);
                            percentView.setText(String.valueOf(progressValue) + "%");
                        }
                    });
                }

                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        percentView.setText("100%");
                        statusView.setText(getString(R.string.Sd4pfn3));
                    }
                });

                SystemClock.sleep(1781);

                // Reset before the second stage so the bar counts again from 0 to 100.
                progressValue = 0;
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        statusView.setText(getString(R.string.Inglezhmgzvtf));
                    }
                });

                while (progressValue < 100) {
                    int minMs = 4;
                    int maxMs = 345;
                    // With nextInt(345), each step waits 5 to 349 ms, making the second stage
                    // faster on average than the first.
                    int random = new Random().nextInt(maxMs) + minMs + 1;
                    progressValue++;
                    SystemClock.sleep(random);
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            progress.setProgress(progressValue);
                            percentView.setText(String.valueOf(progressValue) + "%");
                        }
                    });
                }

                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        percentView.setText("100%");
                        // Reset on the UI thread as well, so a later start begins from 0.
                        progressValue = 0;
                        continueButton.setVisibility(View.VISIBLE);
                        statusView.setText(getString(R.string.gsuhmco4jhs3gh6));
                    }
                });
            }
        };

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled until continue is pressed, so the button starts only one worker thread
                // per round.
                startButton.setEnabled(false);
                progress.setProgress(0);
                progress.setVisibility(View.VISIBLE);
                percentView.setVisibility(View.VISIBLE);
                statusView.setText(getString(R.string.l14kxtw));
                statusView.setVisibility(View.VISIBLE);
                continueButton.setVisibility(View.INVISIBLE);
                new Thread(progressRunnable).start();
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startButton.setEnabled(true);
                progress.setVisibility(View.INVISIBLE);
                percentView.setVisibility(View.INVISIBLE);
                statusView.setVisibility(View.INVISIBLE);
                continueButton.setVisibility(View.INVISIBLE);
                progressValue = 0;
                percentView.setText("");
                // Must be set before showInterstitialThenContinue so that closing or failing to
                // show the ad opens AppPromoActivity instead of finishing.
                openNextOnAdClose = true;
                showInterstitialThenContinue();
            }
        });
    }
}
