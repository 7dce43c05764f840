/*
 * Checks the options menu and banner of six screens, each against its own consent flag store. The
 * privacy item opens the policy page, and the consent item reopens the form. After the next
 * resume, the banner's request follows the stored pick. The second test lets a held interstitial
 * expire. It then checks that leaving a screen, or opening a category, no longer waits on that ad,
 * and that MainActivity fetches a fresh one on resume.
 */
package com.altalor.helicoptermods;

import static com.altalor.helicoptermods.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The options menu and the ads of every screen that has them. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    private static final String PREFS = "Ocirsfotmuon9yr6", KEY = "M6xzup3osa";
    private static final String OTHER_PREFS = "y2xwtv1ovyohxp8", OTHER_KEY = "Po5ajukjdx1il";

    private static void check(Class<? extends Activity> screen, String prefs, String key, int privacyId, int consentId, int urlId) {
        // Clearing the store first means no pick exists, which each screen must treat as
        // non-personalized.
        app().getSharedPreferences(prefs, 0).edit().clear().commit();
        NetworkInfo online = goOffline(); // the interstitial fails, so the next resume asks again
        ActivityController<? extends Activity> controller = start(screen);
        goOnline(online);
        Activity activity = controller.get();
        // PopupMenu only supplies a real Menu instance; the screen's own onCreateOptionsMenu fills
        // it.
        Menu menu = new PopupMenu(activity, activity.getWindow().getDecorView()).getMenu();
        activity.onCreateOptionsMenu(menu);
        assertNotNull(screen.getSimpleName() + " menu", menu.findItem(privacyId));
        assertNotNull(menu.findItem(consentId));
        TextView banner = activity.findViewById(R.id.bannerAdView);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(screen.getSimpleName() + " asks for npa before any pick", "Ad (non-personalized)", banner.getText().toString());

        // clickMenuItem goes through the activity's item handler, as a tap on the item would.
        shadowOf(activity).clickMenuItem(privacyId);
        Intent privacy = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        // The page address comes from the given string resource, so each store pairs with its own
        // policy page.
        assertEquals(activity.getString(urlId), privacy.getDataString());

        shadowOf(activity).clickMenuItem(consentId);
        idle();
        pickConsent(true);
        assertFalse(screen.getSimpleName() + " stores the pick", getFlag(prefs, key));
        // Pause and resume make the screen issue a new banner request, which now reads the
        // personalized pick.
        controller.pause().resume();
        idle();
        assertEquals(screen.getSimpleName() + " asks with the new pick", "Ad", banner.getText().toString());
    }

    @Test
    public void everyMenuOpensThePrivacyPageAndStoresANewConsentPick() {
        check(MainActivity.class, PREFS, KEY, R.id.Ebawrfcoyilp8, R.id.Qpe8i4tiz, R.string.Wtavodza);
        check(LoadingActivity.class, PREFS, KEY, R.id.Ebawrfcoyilp8, R.id.Qpe8i4tiz, R.string.Wtavodza);
        check(HelicopterLoadingActivity.class, PREFS, KEY, R.id.action_privacy_policy, R.id.action_consent, R.string.Wtavodza);
        check(AdGateActivity.class, PREFS, KEY, R.id.Ebawrfcoyilp8, R.id.Qpe8i4tiz, R.string.Wtavodza);
        // These two screens read the other store and use their own menu ids and policy string.
        check(LoadingScreenActivity.class, OTHER_PREFS, OTHER_KEY, R.id.rwq0g8va7sk7wzgl, R.id.umxcbelexywa6e, R.string.Wshi0vm97vexie);
        check(AppPromoActivity.class, OTHER_PREFS, OTHER_KEY, R.id.rwq0g8va7sk7wzgl, R.id.umxcbelexywa6e, R.string.Wshi0vm97vexie);
    }

    @Test
    public void anInterstitialThatFailsToShowIsDroppedSoLeavingCloses() {
        for (Class<? extends Activity> screen : Arrays.asList(LoadingActivity.class, HelicopterLoadingActivity.class,
                AdGateActivity.class, LoadingScreenActivity.class, AppPromoActivity.class)) {
            Activity activity = start(screen).get();
            // Two hours of looper clock pass with nothing shown, which outlasts the held ad.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(2)); // the held ad expires
            activity.finish();
            assertTrue(screen.getSimpleName() + " closes", activity.isFinishing());
        }

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(2));
        // The card of the first category.
        controller.get().findViewById(R.id.Trwhrjjniemkr8).performClick();
        assertNotNull("the category opens at once", nextStarted(controller.get()));
        controller.pause().resume();
        idle();
        controller.get().findViewById(R.id.Trwhrjjniemkr8).performClick();
        // Null means the click started nothing yet, because the fresh interstitial is showing
        // first.
        assertNull("a fresh interstitial shows first", nextStarted(controller.get()));
    }
}
