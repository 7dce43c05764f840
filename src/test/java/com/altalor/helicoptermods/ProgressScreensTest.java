/*
 * Runs the three progress screens and checks their final state and where Continue leads. Each
 * screen runs two phases with a status text, a bar and a percent label. LoadingActivity copies the
 * mod's asset into app files and opens HelicopterLoadingActivity after an interstitial.
 * HelicopterLoadingActivity opens AdGateActivity, and LoadingScreenActivity opens AppPromoActivity
 * under the other extra keys. runProgress already drops repeated texts, so the captured status
 * order must match the expected list exactly.
 */
package com.altalor.helicoptermods;

import static com.altalor.helicoptermods.TestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProgressScreensTest {

    /**
     * Compares the whole status sequence, not just the last text, so a skipped or extra status
     * fails. It then requires bar progress 100 and the label "100%".
     */
    private static void assertFinishedProgress(Activity activity, int progressId, int percentId, List<String> seen, int... statusIds) {
        String[] expected = new String[statusIds.length];
        for (int i = 0; i < statusIds.length; i++) {
            expected[i] = activity.getString(statusIds[i]);
        }
        assertArrayEquals(expected, seen.toArray());
        assertEquals(100, ((ProgressBar) activity.findViewById(progressId)).getProgress());
        assertEquals("100%", ((TextView) activity.findViewById(percentId)).getText().toString());
    }

    @Test
    public void installScreenRunsBothPhasesCopiesTheModAndContinuesAfterTheAd() throws Exception {
        LoadingActivity activity = start(LoadingActivity.class).get();
        assertImage(activity, R.id.u7zw35k, "nreq5e9zm4agt3a");
        assertTexts(activity, R.id.Dahuvoya5nwks8jq, R.id.sp1p0rlozt1, R.id.uxrt3lg5hsbzvfspw);

        List<String> seen = runProgress(activity, R.id.x5jzp2oh5di, R.id.Ywwtswz7bnotdiiz, R.id.Msztalphkr5so1uap);
        assertFinishedProgress(activity, R.id.Vamdrv69ragco, R.id.Pjozh7ja7dvjla4n, seen,
                R.string.ef1x5ilp1eq, R.string.o5lgsl0q, R.string.xkkdygdheh1kx, R.string.jhot2ohoc287k);
        // The asset name is the mod number "3" followed by a string resource. The copy must match
        // that asset byte for byte under the file name from MOD.
        byte[] asset = activity.getAssets().open("3" + activity.getString(R.string.Md1yaptn4y)).readAllBytes();
        assertArrayEquals(asset, Files.readAllBytes(new File(activity.getFilesDir(), "mod3.pack").toPath()));

        // Continue is the same view that runProgress waited on to become visible.
        activity.findViewById(R.id.Msztalphkr5so1uap).performClick();
        assertNull("the interstitial shows first", nextStarted(activity));
        idle();
        Intent next = nextStarted(activity);
        assertEquals(HelicopterLoadingActivity.class.getName(), next.getComponent().getClassName());
        assertExtras(next, MOD_KEYS, MOD);
    }

    @Test
    public void aMissingAssetLeavesTheProgressRunning() throws Exception {
        // Mod number 9 with a file name that has no asset. The run still reaches Continue and ends
        // on the same last status as a full run.
        Activity activity = Robolectric.buildActivity(LoadingActivity.class,
                withExtras(LoadingActivity.class, MOD_KEYS, "9", "t", "s", "d", "none.pack")).setup().get();
        List<String> seen = runProgress(activity, R.id.x5jzp2oh5di, R.id.Ywwtswz7bnotdiiz, R.id.Msztalphkr5so1uap);
        assertEquals(activity.getString(R.string.jhot2ohoc287k), seen.get(seen.size() - 1));
    }

    @Test
    public void leavingShowsALoadedInterstitialFirstThenCloses() {
        LoadingActivity activity = start(LoadingActivity.class).get();
        // finish() is held back while the loaded interstitial shows; idle lets the ad's callbacks
        // run so the close goes through.
        activity.finish();
        assertFalse("not closed while the ad shows", activity.isFinishing());
        idle();
        assertTrue(activity.isFinishing());
        assertNull("closing opens no screen", nextStarted(activity));
    }

    @Test
    public void secondProgressScreenRunsBothPhasesAndOpensTheModDetail() throws Exception {
        HelicopterLoadingActivity activity = start(HelicopterLoadingActivity.class).get();
        assertImage(activity, R.id.mod_image, "nreq5e9zm4agt3b");
        assertTexts(activity, R.id.title_text, R.id.subtitle_text, R.id.description_text);

        List<String> seen = runProgress(activity, R.id.start_button, R.id.status_text, R.id.continue_button);
        assertFinishedProgress(activity, R.id.progress_bar, R.id.percent_text, seen, R.string.status_first_step,
                R.string.status_first_step_done, R.string.status_second_step, R.string.status_finished);

        activity.findViewById(R.id.continue_button).performClick();
        // No null check comes before idle here; only the intent seen after idle is asserted.
        idle();
        Intent next = nextStarted(activity);
        assertEquals(AdGateActivity.class.getName(), next.getComponent().getClassName());
        assertExtras(next, MOD_KEYS, MOD);
    }

    @Test
    public void otherVersionProgressScreenRunsBothPhasesAndOpensItsPromoScreen() throws Exception {
        LoadingScreenActivity activity = start(LoadingScreenActivity.class).get();
        assertImage(activity, R.id.rlpqler, "y7mqtp7ahd23b");
        assertTexts(activity, R.id.Dmon6qn7v8, R.id.Jacmiimt, R.id.id3rent2romfv57ir);

        List<String> seen = runProgress(activity, R.id.Mtrqmmk, R.id.vg0i61akp0jjmy3sk, R.id.izshxuf);
        assertFinishedProgress(activity, R.id.ygxtittxjpiu, R.id.Bnxg9wk7cnfsbut1, seen,
                R.string.l14kxtw, R.string.Sd4pfn3, R.string.Inglezhmgzvtf, R.string.gsuhmco4jhs3gh6);

        activity.findViewById(R.id.izshxuf).performClick();
        idle();
        Intent next = nextStarted(activity);
        assertEquals(AppPromoActivity.class.getName(), next.getComponent().getClassName());
        // This screen forwards the extras under OTHER_KEYS, the set that AppPromoActivity reads.
        assertExtras(next, OTHER_KEYS, MOD);
    }
}
