/*
 * Drives the two consent-check screens through the stub consent form and reads back the boolean
 * each one stores. A stored true means the non-personalized pick. ConsentCheckActivity writes it
 * under PREFS/KEY and ConsentActivity under OTHER_PREFS/OTHER_KEY. Every path ends by starting
 * MainActivity and finishing: a new pick, a pick already stored, or a failed look-up or form.
 */
package com.altalor.helicoptermods;

import static com.altalor.helicoptermods.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ConsentTest {
    private static final String PREFS = "Ocirsfotmuon9yr6", KEY = "M6xzup3osa";
    private static final String OTHER_PREFS = "y2xwtv1ovyohxp8", OTHER_KEY = "Po5ajukjdx1il";

    private static <T extends Activity> T launch(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        idle();
        return activity;
    }

    /**
     * Takes the next queued started intent, so each expected start is checked once.
     */
    private static void assertWentOnToMain(Activity activity) {
        assertEquals(MainActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstLaunchShowsTheFormAndStoresTheNonPersonalizedPick() {
        ConsentCheckActivity activity = launch(ConsentCheckActivity.class);
        pickConsent(false);
        assertTrue(getFlag(PREFS, KEY));
        assertWentOnToMain(activity);
    }

    @Test
    public void aStoredPickSkipsTheFormOnTheNextLaunch() {
        launch(ConsentCheckActivity.class);
        pickConsent(true);
        assertFalse(getFlag(PREFS, KEY));
        // Overwrites the flag by hand. The next assertions expect the second launch to rewrite it
        // from the personalized pick stored in the first run, with no form shown.
        setFlag(PREFS, KEY, true);
        // Counting shown dialogs before and after the launch is how the test proves that no new
        // form opened.
        int dialogs = ShadowDialog.getShownDialogs().size();

        ConsentCheckActivity second = launch(ConsentCheckActivity.class);
        assertEquals("no form", dialogs, ShadowDialog.getShownDialogs().size());
        assertFalse(getFlag(PREFS, KEY));
        assertWentOnToMain(second);
    }

    @Test
    public void aFailedLookUpStoresNonPersonalizedAndGoesOn() {
        goOffline();
        ConsentCheckActivity activity = launch(ConsentCheckActivity.class);
        // While offline the look-up fails before any form is built, so no dialog has ever been
        // shown.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        assertTrue(getFlag(PREFS, KEY));
        assertWentOnToMain(activity);
    }

    @Test
    public void otherVersionStoresThePickInItsOwnPrefs() {
        ConsentActivity activity = launch(ConsentActivity.class);
        pickConsent(true);
        assertFalse(getFlag(OTHER_PREFS, OTHER_KEY));
        assertWentOnToMain(activity);
    }

    @Test
    public void otherVersionStoresNonPersonalizedOnAFormErrorAndGoesOn() {
        // Only create() runs, which leaves the queued look-up unprocessed so the network can drop
        // between it and the form load.
        ConsentActivity activity = Robolectric.buildActivity(ConsentActivity.class).create().get();
        goOffline(); // after the look-up, before the form loads
        idle();
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        assertTrue(getFlag(OTHER_PREFS, OTHER_KEY));
        assertWentOnToMain(activity);
    }
}
