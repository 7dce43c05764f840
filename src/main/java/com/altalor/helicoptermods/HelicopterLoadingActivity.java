/*
 * Shows a mod's image and texts taken from intent extras. When Start is pressed it runs a
 * two-phase simulated progress bar on a background thread. Continue then shows an interstitial ad
 * before starting AdGateActivity with the same extras. Ad requests are personalized or not
 * according to a flag read from shared preferences in onCreate and rewritten by the consent form
 * opened from the options menu. The interstitial is loaded in onResume whenever none is held, and
 * each load result then triggers a banner load. The launchNext flag, set by Continue and cleared
 * by finish, decides whether a dismissed or failed ad leads to the next screen or to closing this
 * one.
 */
package com.altalor.helicoptermods;

import android.content.Context;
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

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

public class HelicopterLoadingActivity extends AppCompatActivity
{
	/**
	 * Set in onCreate from the stored choice and by savePersonalizedChoice; it is read only when
	 * an ad request is built, so a change affects the next request, not an ad already loaded.
	 */
	private boolean personalizedAds;
	private static final String CONSENT_PREF_KEY = "M6xzup3osa";
	public static final String PREFS_NAME = "Ocirsfotmuon9yr6";
	
	private TextView statusView, titleText, subtitleText, descriptionView, percentText;
	private Button continueButton, startButton;
	private ProgressBar progressBar;
	/**
	 * Created while the activity is constructed on the main thread, so runnables posted from the
	 * worker thread run on the UI thread, where views may be touched.
	 */
	private Handler handler = new Handler();
	/**
	 * Shared between the worker thread, which increments it, and UI-thread code, which reads it in
	 * posted runnables and resets it to 0.
	 */
	private int progress = 0;
	
	private InterstitialAd interstitialAd;
	private AdView bannerAd;
	/**
	 * True only after Continue is pressed; finish clears it, so openNextScreen closes the activity
	 * instead of starting the next one.
	 */
	private boolean launchNext;
	
	private ConsentForm consentForm;
	
	/**
	 * Copied from the intent in onCreate and passed on under the same extra keys in
	 * openNextScreen.
	 */
	String imageName, title, subtitle, description, fileName;
	
	//region Consent SDK
	private void loadConsentForm() {
		// Stays null if the string resource is not a valid URL, and the builder then receives
		// null.
		URL privacyUrl = null;
		try {
			privacyUrl = new URL(getString(R.string.privacy_policy_url));
		}
		catch (MalformedURLException e) {}
		consentForm = new ConsentForm.Builder(this, privacyUrl)
				.withListener(new ConsentFormListener() {
					@Override
					public void onConsentFormLoaded() {
						// Consent form loaded successfully.
						consentForm.show();
					}
					@Override
					public void onConsentFormOpened() {
						// Consent form was displayed.
					}
					@Override
					public void onConsentFormClosed(
							ConsentStatus consentStatus, Boolean userPrefersAdFree) {
						// Consent form was closed.
						if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
							// Only PERSONALIZED counts as consent; every other status reaches the
							// else branch and is saved as non-personalized.
							savePersonalizedChoice(true);
						}
						else {
							savePersonalizedChoice(false);
						}
					}
					@Override
					public void onConsentFormError(String errorDescription) {
						// Consent form error.
					}})
				.withNonPersonalizedAdsOption()
				.withPersonalizedAdsOption()
				.build();
		
		// Loading is asynchronous; the form appears only through onConsentFormLoaded, and on error
		// nothing is shown.
		consentForm.load();
	}
	
	/**
	 * Stores the inverse of the argument: true after a non-personalized choice, false after a
	 * personalized one. onCreate reads it back with true as the default.
	 */
	private void savePersonalizedChoice(boolean personalised) {
		Boolean npa = personalised ? false : true;
		
		getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(CONSENT_PREF_KEY, npa).commit();
		// Updates the in-memory flag too, so later ad requests in this activity follow the new
		// choice without rereading preferences.
		personalizedAds = !npa;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_loading, menu);
		return true;
	}
	
	private void loadBannerAd()
	{
		// When personalizedAds is true the request carries no extras. Otherwise the AdMob
		// adapter gets the "npa" = "1" extra. The interstitial request follows the same rule.
		if (personalizedAds)
		{
			AdRequest.Builder builder = new AdRequest.Builder();
			AdRequest adRequest = builder.build();
			bannerAd.loadAd(adRequest);
		}
		else
		{
			Bundle extras = new Bundle();
			extras.putString("npa", "1");
			AdRequest.Builder builder = new AdRequest.Builder();
			AdRequest adRequest = builder.addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
			bannerAd.loadAd(adRequest);
		}
		
		bannerAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				bannerAd.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAdFailedToLoad(LoadAdError adError) {
			
			}
		});
	}
	
	private void loadInterstitialAd(){
		AdRequest adRequest;
		if (personalizedAds)
		{
			AdRequest.Builder builder = new AdRequest.Builder();
			adRequest = builder.build();
		}
		else
		{
			Bundle extras = new Bundle();
			extras.putString("npa", "1");
			AdRequest.Builder builder = new AdRequest.Builder();
			adRequest = builder.addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
		}
		
		// The banner is loaded only from this callback, on success or failure, so it waits for the
		// interstitial result and every interstitial load also starts a new banner request.
		InterstitialAd.load(this,getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
			@Override
			public void onAdLoaded(@NonNull InterstitialAd ad) {
				interstitialAd = ad;
				interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
					@Override
					public void onAdDismissedFullScreenContent() {
						// After dismissal, openNextScreen either starts AdGateActivity when
						// launchNext is true or calls finish, which by then finds interstitialAd
						// null and really closes.
						openNextScreen();
					}
					
					@Override
					public void onAdFailedToShowFullScreenContent(AdError adError) {
						interstitialAd = null;
						openNextScreen();
					}
					
					@Override
					public void onAdShowedFullScreenContent() {
						// Cleared as soon as the ad shows, so the same ad is not shown twice and
						// onResume loads a fresh one when the activity returns to the foreground.
						interstitialAd = null;
					}
				});
				
				loadBannerAd();
			}
			
			@Override
			public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
				interstitialAd = null;
				loadBannerAd();
			}
		});
	}
	
	private void showInterstitialAd() {
		bannerAd.setVisibility(View.GONE);
		if (interstitialAd != null) {
			interstitialAd.show(HelicopterLoadingActivity.this);
		}
		else {
			openNextScreen();
		}
	}
	
	/**
	 * Example: Continue sets launchNext true, so the five extras go to AdGateActivity; this
	 * activity is not finished and stays on the back stack.
	 */
	private void openNextScreen() {
		if (launchNext) {
			Intent i = new Intent(HelicopterLoadingActivity.this, AdGateActivity.class);
			i.putExtra("R8fvhok5x", imageName);
			i.putExtra("c6jeayb0dp", title);
			i.putExtra("hy2u4hdnm6mt7pf", subtitle);
			i.putExtra("G14hyolur0zaa", description);
			i.putExtra("Exxhpmeskhgscf", fileName);
			startActivity(i);
		}
		else {
			finish();
		}
	}
	
	/**
	 * Overridden so that closing first shows a loaded interstitial. Trace: finish clears
	 * launchNext and shows the ad; onAdShowedFullScreenContent nulls interstitialAd; on dismissal
	 * openNextScreen calls finish again, which now reaches super.finish.
	 */
	@Override
	public void finish() {
		// Cleared so that the ad's dismissal or failure callback routes to finish instead of
		// starting the next screen.
		launchNext = false;
		bannerAd.setVisibility(View.GONE);
		if (interstitialAd != null) {
			interstitialAd.show(HelicopterLoadingActivity.this);
		}
		else {
			super.finish();
		}
	}
	//endregion
	
	@Override
	public void onResume() {
		super.onResume();
		// Skips loading while an unshown ad is held; after an ad is shown or fails to show, the
		// field is null and a new load starts here.
		if (interstitialAd == null) {
			loadInterstitialAd();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_loading);
		
		// With nothing stored, savedChoice is true and personalizedAds ends up false.
		boolean savedChoice = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(CONSENT_PREF_KEY, true);
		
		if(savedChoice) {
			personalizedAds = false;
		}
		else {
			personalizedAds = true;
		}
		
		// Assigned here, before onResume starts the first interstitial load, whose callback uses
		// this view.
		bannerAd = findViewById(R.id.bannerAdView);
		
		imageName = getIntent().getStringExtra("R8fvhok5x");
		title = getIntent().getStringExtra("c6jeayb0dp");
		subtitle = getIntent().getStringExtra("hy2u4hdnm6mt7pf");
		description = getIntent().getStringExtra("G14hyolur0zaa");
		fileName = getIntent().getStringExtra("Exxhpmeskhgscf");
		
		ImageView image = findViewById(R.id.mod_image);
		// The drawable name is the fixed prefix, then the imageName extra, then a trailing "b";
		// getIdentifier returns 0 if no drawable has that name.
		String imgstr = "nreq5e9zm4agt"+imageName+"b";
		image.setImageResource(getResources().getIdentifier(imgstr, "drawable", getPackageName()));
		titleText = findViewById(R.id.title_text);
		subtitleText = findViewById(R.id.subtitle_text);
		descriptionView = findViewById(R.id.description_text);
		
		titleText.setText(title);
		subtitleText.setText(subtitle);
		descriptionView.setText(description);
		
		startButton = findViewById(R.id.start_button);
		continueButton = findViewById(R.id.continue_button);
		statusView = findViewById(R.id.status_text);
		progressBar = findViewById(R.id.progress_bar);
		percentText = findViewById(R.id.percent_text);
		
		// initially invisible
		continueButton.setVisibility(View.INVISIBLE);
		
		// Does the fake loading
		Runnable workRunnable;
		// Runs on the worker thread started by Start; it blocks with SystemClock.sleep and hands
		// each UI change to handler, since views must only be touched on the main thread.
		workRunnable = new Runnable() {
			public void run() {
				
				int upper = 465;
				int minimum = 4; // Milliseconds
				int offset = 1; // lowest possible randomness (1 ms)
				int pause;
				
				int upperDel = 345;
				int minimumDel = 4; // Milliseconds
				int offsetDel = 1; // lowest possible randomness (1 ms)
				int pauseDel;
				
				SystemClock.sleep(1681);
				while (progress < 100) {
					// nextInt(465) gives 0 to 464, so each pause is 5 to 469 ms; at about 237 ms
					// on average, the 100 steps take roughly 24 seconds after the initial 1681 ms
					// wait.
					pause = new Random().nextInt(upper) + minimum + offset;
					
					progress++;
					SystemClock.sleep(pause);
					// The posted runnable reads progress when it runs, not when it is posted, so
					// the bar may skip or repeat values if the worker has already moved on.
					handler.post(new Runnable() {
						public void run() {
							progressBar.setProgress(progress);
							percentText.setText(String.valueOf(progress)+"%");
						}
					});
				}
				
				handler.post(new Runnable() {
					public void run() {
						percentText.setText("100%");
						statusView.setText(getString(R.string.status_first_step_done));
					}
				});
				
				SystemClock.sleep(1781);
				
				// Reset on the worker thread so the second loop again counts from 1 to 100 on the
				// same bar.
				progress = 0;
				
				handler.post(new Runnable() {
					public void run() {
						statusView.setText(getString(R.string.status_second_step));
					}
				});
				while (progress < 100) {
					// Here the pause is 5 to 349 ms, about 177 ms on average, so the second phase
					// takes roughly 18 seconds.
					pauseDel = new Random().nextInt(upperDel) + minimumDel + offsetDel;
					
					progress++;
					SystemClock.sleep(pauseDel);
					handler.post(new Runnable() {
						public void run() {
							progressBar.setProgress(progress);
							percentText.setText(String.valueOf(progress)+"%");
						}
					});
				}
				handler.post(new Runnable() {
					public void run() {
						percentText.setText("100%");
						progress = 0;
						// Continue becomes visible only here, after both phases and their pauses
						// have finished.
						continueButton.setVisibility(View.VISIBLE);
						statusView.setText(getString(R.string.status_finished));
					}
				});
			}
		};
		
		// Buttons setup
		startButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled so this button cannot start a second worker thread during a run;
				// Continue re-enables it.
				startButton.setEnabled(false);
				progressBar.setProgress(0);
				progressBar.setVisibility(View.VISIBLE);
				percentText.setVisibility(View.VISIBLE);
				statusView.setText(getString(R.string.status_first_step));
				statusView.setVisibility(View.VISIBLE);
				continueButton.setVisibility(View.INVISIBLE);
				new Thread(workRunnable).start();
			}
		});
		
		continueButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resets the views to their state before Start, so returning from the next screen
				// shows Start ready for another run.
				startButton.setEnabled(true);
				progressBar.setVisibility(View.INVISIBLE);
				percentText.setVisibility(View.INVISIBLE);
				statusView.setVisibility(View.INVISIBLE);
				continueButton.setVisibility(View.INVISIBLE);
				progress = 0;
				percentText.setText("");
				
				// Must be set before showInterstitialAd, because the ad callbacks and
				// openNextScreen read it to choose the next screen over finishing.
				launchNext = true;
				showInterstitialAd();
			}
		});
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		
		//noinspection SimplifiableIfStatement
		if (id == R.id.action_privacy_policy) {
			// Failures, such as no app being able to open the link, are caught and ignored, so the
			// click then has no effect.
			Uri address = Uri.parse(getString(R.string.privacy_policy_url));
			Intent openlink = new Intent(Intent.ACTION_VIEW, address);
			try {
				startActivity(openlink);
			}
			catch (Exception e) {
			
			}
		}
		
		// Both ids are checked independently, and any other item id also falls through to return
		// true, so every item is reported as handled.
		if (id == R.id.action_consent) {
			try {
				loadConsentForm();
			}
			catch (Exception e) {
			
			}
		}
		
		return true;
	}
}
