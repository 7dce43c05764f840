/*
 * Shows a main screen of seven categories, and tapping one opens LoadingActivity with that
 * category's texts, after an interstitial ad when one is ready. Each category's card and button
 * write the same five strings into shared fields, which openDetailActivity later copies into the
 * intent extras. While no interstitial is held, onResume initializes the ads SDK and loads one.
 * Whether that load succeeds or fails, the callback hides the loading view, shows the fallback
 * view and starts a banner load. A personalization flag read from private preferences shapes both
 * ad requests, and the menu can change it through a consent form.
 */
package com.altalor.helicoptermods;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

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
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.net.MalformedURLException;
import java.net.URL;

public class MainActivity extends AppCompatActivity
{

	/**
	 * Kept as a field so the listener can call show() on the same form once its asynchronous load
	 * finishes.
	 */
	private ConsentForm consentForm;
	/**
	 * Null means no ad is ready. It is set on a successful load and cleared when the ad shows,
	 * fails to show or fails to load, and onResume starts a new load only while it is null.
	 */
	private InterstitialAd interstitialAd;
	private LinearLayout loadingView;
	private LinearLayout fallbackView;
	private AdView bannerAd;
	/**
	 * When false, both ad requests carry the "npa" extra, and when true they are built plain.
	 */
	private boolean personalizedAds;
	/**
	 * The stored value is the inverse of personalizedAds: true means non-personalized.
	 */
	private static final String consentPrefKey = "M6xzup3osa";
	public static final String prefsFileName = "Ocirsfotmuon9yr6";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before setContentView so the layout inflates with this theme.
		setTheme(R.style.Theme_MyTheme);
		setContentView(R.layout.activity_main);

		// A missing key reads as true: non-personalized until a choice is stored.
		SharedPreferences prefs = getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
		// Example: after the user picked personalized ads, the stored false fails this test and
		// personalizedAds becomes true.
		if(prefs.getBoolean(consentPrefKey,true) == true){
			personalizedAds=false;
		}
		else{
			personalizedAds=true;
		}

		loadingView = findViewById(R.id.amm3za6iugqdg6f);
		fallbackView = findViewById(R.id.Uxttho77qnv8kcf);
		bannerAd = findViewById(R.id.bannerAdView);

		// Each of the seven categories has a card and a button with identical handlers, so tapping
		// either one selects the same category.
		ConstraintLayout category1Card = findViewById(R.id.Trwhrjjniemkr8);

		category1Card.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				category="1";
				title=getString(R.string.ly2rtwzn7hsgniiks);
				subtitle=getString(R.string.Xeoa1deobuhjfv);
				description=getString(R.string.vuwgeioszd);
				fileName=getString(R.string.p46lmnucqjxeubo);
				// Called only after all five fields are set, because openDetailActivity can run
				// directly inside this call and reads them.
				showInterstitialAd();
			}
		});

		Button category1Button = findViewById(R.id.O9f2q3hd5v);

		category1Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				category="1";
				title=getString(R.string.ly2rtwzn7hsgniiks);
				subtitle=getString(R.string.Xeoa1deobuhjfv);
				description=getString(R.string.vuwgeioszd);
				fileName=getString(R.string.p46lmnucqjxeubo);
				showInterstitialAd();
			}
		});

		ConstraintLayout category2Card = findViewById(R.id.xmscm0vhl28m8jp);

		category2Card.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				category="2";
				title=getString(R.string.Wfkrws7a);
				subtitle=getString(R.string.iokotgpswhcviwaj3);
				description=getString(R.string.pekrnm6hdazpvfhap);
				fileName=getString(R.string.q86b866ahldg);
				showInterstitialAd();
			}
		});

		Button category2Button = findViewById(R.id.gx3poz8b9t4pt);

		category2Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				category="2";
				title=getString(R.string.Wfkrws7a);
				subtitle=getString(R.string.iokotgpswhcviwaj3);
				description=getString(R.string.pekrnm6hdazpvfhap);
				fileName=getString(R.string.q86b866ahldg);
				showInterstitialAd();
			}
		});

		ConstraintLayout category3Card = findViewById(R.id.Kxnl9xzdxde8);

		category3Card.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				category="3";
				title=getString(R.string.dsevgulo3lrja5zip);
				subtitle=getString(R.string.Bqgklynsz);
				description=getString(R.string.dgc1g4icdrkd0s1vq);
				fileName=getString(R.string.Te2dazfe);
				showInterstitialAd();
			}
		});

		Button category3Button = findViewById(R.id.Ajfe1oi8);

		category3Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				category="3";
				title=getString(R.string.dsevgulo3lrja5zip);
				subtitle=getString(R.string.Bqgklynsz);
				description=getString(R.string.dgc1g4icdrkd0s1vq);
				fileName=getString(R.string.Te2dazfe);
				showInterstitialAd();
			}
		});

		ConstraintLayout category4Card = findViewById(R.id.Zbyvxgyrjno);

		category4Card.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				category="4";
				title=getString(R.string.Lg3ypdplvdfnd5v);
				subtitle=getString(R.string.fennvy2udof5ljg);
				description=getString(R.string.Oaaigm0ggf);
				fileName=getString(R.string.ba3lrute3df7e);
				showInterstitialAd();
			}
		});

		Button category4Button = findViewById(R.id.ooqfepk0ga);

		category4Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				category="4";
				title=getString(R.string.Lg3ypdplvdfnd5v);
				subtitle=getString(R.string.fennvy2udof5ljg);
				description=getString(R.string.Oaaigm0ggf);
				fileName=getString(R.string.ba3lrute3df7e);
				showInterstitialAd();
			}
		});

		ConstraintLayout category5Card = findViewById(R.id.h7iwghugj06n1);

		category5Card.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				category="5";
				title=getString(R.string.Gfewzsdb);
				subtitle=getString(R.string.uepjsl3y);
				description=getString(R.string.Ebu9xt5g6bcg8kcgt);
				fileName=getString(R.string.aamsviy4va4qminc5);
				showInterstitialAd();
			}
		});

		Button category5Button = findViewById(R.id.Fug0ij0cg);

		category5Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				category="5";
				title=getString(R.string.Gfewzsdb);
				subtitle=getString(R.string.uepjsl3y);
				description=getString(R.string.Ebu9xt5g6bcg8kcgt);
				fileName=getString(R.string.aamsviy4va4qminc5);
				showInterstitialAd();
			}
		});

		ConstraintLayout category6Card = findViewById(R.id.zyzjbjofaa);

		category6Card.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				category="6";
				title=getString(R.string.kpuby2q9cn8oq);
				subtitle=getString(R.string.Fkz8bi1jinwv);
				description=getString(R.string.dtcj55memrt);
				fileName=getString(R.string.Rynjwqm89zly26ic);
				showInterstitialAd();
			}
		});

		Button category6Button = findViewById(R.id.Fz8bshlz);

		category6Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				category="6";
				title=getString(R.string.kpuby2q9cn8oq);
				subtitle=getString(R.string.Fkz8bi1jinwv);
				description=getString(R.string.dtcj55memrt);
				fileName=getString(R.string.Rynjwqm89zly26ic);
				showInterstitialAd();
			}
		});

		ConstraintLayout category7Card = findViewById(R.id.Bzkbzpgfnn9we);

		category7Card.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				category="7";
				title=getString(R.string.Ntu4tubpnw);
				subtitle=getString(R.string.k3nqc682jy9d2b);
				description=getString(R.string.Tmcb6bptskh);
				fileName=getString(R.string.Cdh1fcdliorpbl);
				showInterstitialAd();
			}
		});

		Button category7Button = findViewById(R.id.wz78eo472);

		category7Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				category="7";
				title=getString(R.string.Ntu4tubpnw);
				subtitle=getString(R.string.k3nqc682jy9d2b);
				description=getString(R.string.Tmcb6bptskh);
				fileName=getString(R.string.Cdh1fcdliorpbl);
				showInterstitialAd();
			}
		});

	}

	/**
	 * These hold the most recently tapped category. They are read when the detail screen opens,
	 * which can happen later, after the interstitial is dismissed.
	 */
	String category, title, subtitle, description, fileName;

	@Override
	public void onResume() {
		super.onResume();

		// Load Ads
		if (interstitialAd == null) {
			// The loading view stays visible until the load callback resolves. Because an ad is
			// cleared once shown, returning from the detail screen brings the code back here and
			// starts a fresh load.
			loadingView.setVisibility(View.VISIBLE);
			fallbackView.setVisibility(View.GONE);

			// Initialization runs on every resume without a held ad, and loading waits for its
			// completion callback.
			MobileAds.initialize(this, new OnInitializationCompleteListener() {
				@Override
				public void onInitializationComplete(InitializationStatus initializationStatus) {
					loadInterstitialAd();
				}
			});
		}
	}

	/**
	 * Builds a request that follows personalizedAds and loads one interstitial. Both outcomes end
	 * by revealing the fallback view and loading the banner, so the banner is never requested
	 * before the interstitial attempt resolves.
	 */
	private void loadInterstitialAd(){
		AdRequest adRequest;
		if (personalizedAds == true) {
			adRequest = new AdRequest.Builder().build();
		}
		else {
			Bundle extras = new Bundle();
			// Setting "npa" to "1" in the AdMob adapter extras requests non-personalized ads.
			extras.putString("npa", "1");
			adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
		}

		InterstitialAd.load(this,getString(R.string.Urjbzffjt5pqj0), adRequest, new InterstitialAdLoadCallback() {
			@Override
			public void onAdLoaded(@NonNull InterstitialAd ad) {
				// The ad is stored before its callback is attached, so showInterstitialAd can use
				// it as soon as the user taps.
				interstitialAd = ad;
				loadingView.setVisibility(View.GONE);
				fallbackView.setVisibility(View.VISIBLE);

				interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

					@Override
					public void onAdDismissedFullScreenContent() {
						// By now onAdShowedFullScreenContent has already cleared the field, so
						// only the navigation remains.
						openDetailActivity();
					}

					@Override
					public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
						// A failed show still leads to the detail screen, so the tap is never
						// lost.
						interstitialAd = null;
						openDetailActivity();
					}

					@Override
					public void onAdShowedFullScreenContent() {
						// Cleared as soon as the ad appears, so the same ad object is never shown
						// twice.
						interstitialAd = null;
					}
				});

				loadBannerAd();
			}

			@Override
			public void onAdFailedToLoad(@NonNull LoadAdError adError) {
				// On failure, later taps go straight to the detail screen through
				// showInterstitialAd's null branch.
				interstitialAd = null;
				loadingView.setVisibility(View.GONE);
				fallbackView.setVisibility(View.VISIBLE);
				loadBannerAd();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.w0nfblcbgik2jwfcu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// Opens the page URL from resources in any app that can view it. A failure to start, such
		// as no matching app, is swallowed and the tap does nothing.
		if (id == R.id.Ebawrfcoyilp8) {
			String pageUrl = getString(R.string.Wtavodza);
			Uri page = Uri.parse(pageUrl);
			Intent intent = new Intent(Intent.ACTION_VIEW, page);
			try {
				startActivity(intent);
			}
			catch (Exception e){

			}
		}

		// Any exception while building or loading the consent form is swallowed, leaving the
		// stored choice unchanged.
		if (id == R.id.Qpe8i4tiz) {
			try {
				showConsentForm();
			}
			catch (Exception e){}
		}

		// Returns true for every item, including ids handled by neither branch.
		return true;
	}

	private void showConsentForm(){
		// Stays null if the resource string is not a valid URL, and the builder then receives
		// null.
		URL privacyUrl = null;

		try {
			privacyUrl = new URL(getString(R.string.Wtavodza));
		}
		catch(MalformedURLException e){

		}

		consentForm = new ConsentForm.Builder(this, privacyUrl)
				.withListener(new ConsentFormListener() {
					@Override
					public void onConsentFormLoaded() {
						// The form can only be shown after loading completes, which is why show()
						// is called here rather than after load().
						consentForm.show();
					}

					@Override
					public void onConsentFormOpened() {

					}

					@Override
					public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
						// Save choice
						if(consentStatus.equals(ConsentStatus.PERSONALIZED)){
							// Only PERSONALIZED counts as opting in. Any other status, including
							// UNKNOWN, saves a non-personalized choice.
							savePersonalizedAdsChoice(true); //Ads will be personalized
						}else{
							savePersonalizedAdsChoice(false); //Ads will be non-personalized
						}
					}

					@Override
					public void onConsentFormError(String errorDescription) {

					}
				})
				.withNonPersonalizedAdsOption()
				.withPersonalizedAdsOption()
				.build();

		// Loading is asynchronous, and the form appears later in onConsentFormLoaded.
		consentForm.load();
	}

	/**
	 * Persists the user's choice and updates the in-memory flag. Example: personalized=true stores
	 * npa=false, and personalizedAds becomes true. Ads already loaded keep the settings they were
	 * requested with.
	 */
	private void savePersonalizedAdsChoice(boolean personalized){
		boolean npa = personalized?false:true;
		SharedPreferences prefs = getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
		// commit() writes synchronously on the calling thread. personalizedAds follows it, as
		// onCreate sets it, so later requests use the new choice.
		prefs.edit().putBoolean(consentPrefKey,npa).commit();
		personalizedAds = !npa;
	}

	/**
	 * Builds its request exactly as loadInterstitialAd does, so both ad types follow the same
	 * personalization flag.
	 */
	private void loadBannerAd(){
		AdRequest adRequest;
		if (personalizedAds == true) {
			adRequest = new AdRequest.Builder().build();
		}
		else {
			Bundle extras = new Bundle();
			extras.putString("npa", "1");
			adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
		}

		bannerAd.loadAd(adRequest);
		bannerAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				// The banner is made visible only after a successful load, and a failed load
				// leaves its visibility unchanged.
				bannerAd.setVisibility(View.VISIBLE);
			}
			@Override
			public void onAdFailedToLoad(LoadAdError adError){
			}
		});
	}

	/**
	 * The banner is hidden before navigating and stays hidden until a later banner load succeeds.
	 * Without a ready interstitial, the detail screen opens at once.
	 */
	private void showInterstitialAd(){
		bannerAd.setVisibility(View.GONE);
		if (interstitialAd != null){
			interstitialAd.show(this);
		} else {
			openDetailActivity();
		}
	}

	private void openDetailActivity(){
		// Sends the five fields under fixed extra keys, carrying the values from the last category
		// tapped.
		Intent intent = new Intent(this,LoadingActivity.class);
		intent.putExtra("R8fvhok5x",category);
		intent.putExtra("c6jeayb0dp",title);
		intent.putExtra("hy2u4hdnm6mt7pf",subtitle);
		intent.putExtra("G14hyolur0zaa",description);
		intent.putExtra("Exxhpmeskhgscf",fileName);
		startActivity(intent);
	}
}
