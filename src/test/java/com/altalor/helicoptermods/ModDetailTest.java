/*
 * Covers the two mod detail screens, AdGateActivity and AppPromoActivity, which share one flow
 * with different ids, images and strings. checkDetail tries the game launch button twice, first
 * with the game absent and then with it registered. It then follows the continue button through
 * the interstitial to MainActivity. checkRating covers the rating prompt shown on start. A low
 * score shows thanks and stores a flag that suppresses the prompt afterwards. Four or more stars
 * open the store listing, falling back to the web listing when nothing handles the market link.
 */
package com.altalor.helicoptermods;

import static com.altalor.helicoptermods.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ModDetailTest {
    /**
     * Package of the game that the launch button looks for; it counts as installed only after the
     * test registers it.
     */
    private static final String GAME = "com.example.helicoptergame";
    private static final String STORE = "market://details?id=com.altalor.helicoptermods";
    private static final String WEB_STORE = "http://play.google.com/store/apps/details?id=com.altalor.helicoptermods";

    private static void checkDetail(Class<? extends Activity> screen, String image, int imageId, int[] textIds,
                                    int launchId, int continueId, int notInstalledTitle) {
        Activity activity = start(screen).get();
        assertImage(activity, imageId, image);
        assertTexts(activity, textIds);

        // With no launcher activity for the game, the click shows a dialog instead of starting
        // anything.
        activity.findViewById(launchId).performClick();
        assertEquals(activity.getString(notInstalledTitle),
                ((TextView) latestDialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertNull(nextStarted(activity));

        ComponentName game = new ComponentName(GAME, GAME + ".GameActivity");
        // Adding the activity together with a MAIN/LAUNCHER filter lets the package manager
        // resolve a launch intent for the game package.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(game);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(game, launcher);
        activity.findViewById(launchId).performClick();
        Intent launch = nextStarted(activity);
        assertEquals(game, launch.getComponent());
        // The game must start in a task of its own, so the launch intent must carry the new-task
        // flag.
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        activity.findViewById(continueId).performClick();
        // The interstitial loaded by start() takes the first continue click; MainActivity opens
        // only after idle.
        assertNull("the interstitial shows first", nextStarted(activity));
        idle();
        assertEquals(MainActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void modDetailShowsTheModLaunchesTheGameOrSaysItIsMissingAndContinuesToMain() {
        checkDetail(AdGateActivity.class, "nreq5e9zm4agt3a", R.id.u7zw35k,
                new int[] {R.id.Dahuvoya5nwks8jq, R.id.sp1p0rlozt1, R.id.uxrt3lg5hsbzvfspw},
                R.id.xffk15xlq3dldfp, R.id.J4xcnfr, R.string.Psj3og3r);
    }

    @Test
    public void otherVersionModDetailDoesTheSameWithItsOwnImageAndStrings() {
        checkDetail(AppPromoActivity.class, "y7mqtp7ahd23a", R.id.rlpqler,
                new int[] {R.id.Dmon6qn7v8, R.id.Jacmiimt, R.id.id3rent2romfv57ir},
                R.id.ojmfmh1zw, R.id.kscfbpx1qx, R.string.Xdqzhpnwbjqyv);
    }

    /** Starts the screen, rates in its prompt and returns it. */
    private static Activity rate(Class<? extends Activity> screen, int ratingBarId, int titleId, float stars) {
        Activity activity = start(screen).get();
        AlertDialog prompt = (AlertDialog) latestDialog();
        // The title check proves that the latest dialog is the rating prompt and not some other
        // dialog.
        assertEquals(activity.getString(titleId), ((TextView) prompt.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        ((RatingBar) prompt.findViewById(ratingBarId)).setRating(stars);
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        return activity;
    }

    private static void checkRating(Class<? extends Activity> screen, int ratingBarId, int titleId, int thanksId,
                                    String prefs, String key) {
        // Three stars is below four, so the screen thanks with a toast and starts no activity.
        Activity low = rate(screen, ratingBarId, titleId, 3);
        assertEquals(low.getString(thanksId), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(low));
        // The flag is stored even for a low score, and a later start with it set shows no prompt,
        // as the unchanged dialog count proves.
        assertTrue(getFlag(prefs, key));
        int dialogs = ShadowDialog.getShownDialogs().size();
        start(screen);
        assertEquals("shown once", dialogs, ShadowDialog.getShownDialogs().size());

        // Clearing the flag makes the next start show the prompt again.
        setFlag(prefs, key, false);
        assertEquals(STORE, nextStarted(rate(screen, ratingBarId, titleId, 4)).getDataString());

        setFlag(prefs, key, false);
        // With checkActivities on, starting an intent that nothing resolves throws
        // ActivityNotFoundException. The market link is left unresolvable, while the web listing
        // is registered against MainActivity's ResolveInfo. The screen must therefore fall back to
        // the web address.
        shadowOf(low.getApplication()).checkActivities(true);
        shadowOf(low.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(WEB_STORE)),
                low.getPackageManager().resolveActivity(new Intent(low, MainActivity.class), 0));
        assertEquals("web listing where nothing handles market:", WEB_STORE,
                nextStarted(rate(screen, ratingBarId, titleId, 5)).getDataString());
    }

    @Test
    public void ratingPromptShowsOnceThenOpensTheStoreForFourStarsOrThanksForFewer() {
        checkRating(AdGateActivity.class, R.id.d6c4lng, R.string.Pw3pw45lxgy334fir, R.string.Docsgvvb, "Aipanecuijc", "Mralv3ksbnrpa1w");
    }

    @Test
    public void otherVersionRatingPromptFollowsTheSameRules() {
        checkRating(AppPromoActivity.class, R.id.kl1fkentz, R.string.Nswlz9a, R.string.vv5cwz4nsoikyyoth, "Z6sdlae8hcwsrx", "gkdwbklm");
    }
}
