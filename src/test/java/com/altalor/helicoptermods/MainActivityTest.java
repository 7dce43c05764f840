/*
 * Checks MainActivity's home screen. A loading view gives way to the content once the ad callbacks
 * run. The test then checks the seven category cards and buttons, and whether the banner request
 * is personalized or non-personalized. Each category opens LoadingActivity with five string extras
 * under MOD_KEYS. The interstitial appears only on the first click, and later clicks start
 * LoadingActivity directly.
 */
package com.altalor.helicoptermods;

import static com.altalor.helicoptermods.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * One row per category: the card view id, the button id, then four string ids that follow the
     * category number as extras. The button's label is the first of those strings.
     */
    private static final int[][] CATEGORIES = {
            {R.id.Trwhrjjniemkr8, R.id.O9f2q3hd5v, R.string.ly2rtwzn7hsgniiks, R.string.Xeoa1deobuhjfv, R.string.vuwgeioszd, R.string.p46lmnucqjxeubo},
            {R.id.xmscm0vhl28m8jp, R.id.gx3poz8b9t4pt, R.string.Wfkrws7a, R.string.iokotgpswhcviwaj3, R.string.pekrnm6hdazpvfhap, R.string.q86b866ahldg},
            {R.id.Kxnl9xzdxde8, R.id.Ajfe1oi8, R.string.dsevgulo3lrja5zip, R.string.Bqgklynsz, R.string.dgc1g4icdrkd0s1vq, R.string.Te2dazfe},
            {R.id.Zbyvxgyrjno, R.id.ooqfepk0ga, R.string.Lg3ypdplvdfnd5v, R.string.fennvy2udof5ljg, R.string.Oaaigm0ggf, R.string.ba3lrute3df7e},
            {R.id.h7iwghugj06n1, R.id.Fug0ij0cg, R.string.Gfewzsdb, R.string.uepjsl3y, R.string.Ebu9xt5g6bcg8kcgt, R.string.aamsviy4va4qminc5},
            {R.id.zyzjbjofaa, R.id.Fz8bshlz, R.string.kpuby2q9cn8oq, R.string.Fkz8bi1jinwv, R.string.dtcj55memrt, R.string.Rynjwqm89zly26ic},
            {R.id.Bzkbzpgfnn9we, R.id.wz78eo472, R.string.Ntu4tubpnw, R.string.k3nqc682jy9d2b, R.string.Tmcb6bptskh, R.string.Cdh1fcdliorpbl},
    };

    @Test
    public void showsLoadingUntilTheAdReportsThenEachCardAndButtonOpensItsCategory() {
        // No idle has run yet, so no posted ad callback has fired. Loading must still show and the
        // content must stay hidden.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().start().resume().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.amm3za6iugqdg6f).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.Uxttho77qnv8kcf).getVisibility());
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.amm3za6iugqdg6f).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.Uxttho77qnv8kcf).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bannerAdView).getVisibility());

        for (int i = 0; i < CATEGORIES.length; i++) {
            int[] category = CATEGORIES[i];
            assertEquals(activity.getString(category[2]), ((Button) activity.findViewById(category[1])).getText().toString());
            // view 0 is the card and view 1 the button, and both must start the same intent.
            for (int view = 0; view < 2; view++) {
                activity.findViewById(category[view]).performClick();
                // Only the very first click meets the loaded interstitial. It starts nothing until
                // idle runs the ad's pending callbacks, and every later click goes straight
                // through.
                if (i == 0 && view == 0) {
                    assertNull("the loaded interstitial shows first", nextStarted(activity));
                    idle();
                }
                Intent next = nextStarted(activity);
                assertEquals(LoadingActivity.class.getName(), next.getComponent().getClassName());
                // Row i carries category number i + 1, so the third row sends "3".
                assertExtras(next, MOD_KEYS, String.valueOf(i + 1), activity.getString(category[2]),
                        activity.getString(category[3]), activity.getString(category[4]), activity.getString(category[5]));
            }
        }
    }

    @Test
    public void adRequestsCarryNpaOnlyWhenTheStoredFlagSaysNonPersonalized() {
        // The banner here is a TextView whose text names the request kind. A stored false must
        // give plain "Ad", and true the non-personalized label.
        setFlag("Ocirsfotmuon9yr6", "M6xzup3osa", false);
        MainActivity personalized = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertEquals("Ad", ((TextView) personalized.findViewById(R.id.bannerAdView)).getText().toString());

        setFlag("Ocirsfotmuon9yr6", "M6xzup3osa", true);
        MainActivity nonPersonalized = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertEquals("Ad (non-personalized)", ((TextView) nonPersonalized.findViewById(R.id.bannerAdView)).getText().toString());
    }
}
