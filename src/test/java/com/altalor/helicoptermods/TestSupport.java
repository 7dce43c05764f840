/*
 * Shared fixtures for the screen tests: the extra key sets and mod values, main-looper draining,
 * network switching, flag storage, dialog and started-intent lookups, and view assertions. All
 * helpers run on Robolectric's main thread with its paused main looper. Posted work therefore
 * happens only when idle, runOneTask or idleFor runs it, so tests call idle after any action whose
 * result is posted. runProgress is the one helper that also waits on a real background thread.
 */
package com.altalor.helicoptermods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Helpers shared by the screen tests. */
final class TestSupport {
    /**
     * Each key set pairs with MOD by index. A screen reads one set or the other, as chosen in
     * start.
     */
    static final String[] MOD_KEYS = {"R8fvhok5x", "c6jeayb0dp", "hy2u4hdnm6mt7pf", "G14hyolur0zaa", "Exxhpmeskhgscf"};
    static final String[] OTHER_KEYS = {"Oipzftnmgrmhgsm", "Lgmdaz0rr83lld", "rmiqbkbhhdl", "eqhtjqpddxt", "klhp4fnjlm6dq"};
    /**
     * Index 0 is the mod number, 1 to 3 are the three texts that assertTexts expects on screen,
     * and 4 is the file name.
     */
    static final String[] MOD = {"3", "Transport", "Heavy lift", "Twin rotors", "mod3.pack"};

    private TestSupport() {}

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drops the network connection and returns it, for {@link #goOnline}. */
    static NetworkInfo goOffline() {
        NetworkInfo online = app().getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        // A null active network is how offline is modelled; goOnline with the saved value restores
        // it.
        goOnline(null);
        return online;
    }

    static void goOnline(NetworkInfo network) {
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(network);
    }

    static Intent withExtras(Class<? extends Activity> screen, String[] keys, String... values) {
        Intent intent = new Intent(app(), screen);
        // The loop runs over keys, so values needs at least as many entries or this throws
        // ArrayIndexOutOfBoundsException. Extra values are ignored.
        for (int i = 0; i < keys.length; i++) {
            intent.putExtra(keys[i], values[i]);
        }
        return intent;
    }

    /** Starts the screen with the mod extras under the keys that it reads, and lets ads load. */
    static <T extends Activity> ActivityController<T> start(Class<T> screen) {
        // Only these two screens get OTHER_KEYS; every other class gets MOD_KEYS.
        String[] keys = screen == LoadingScreenActivity.class || screen == AppPromoActivity.class ? OTHER_KEYS : MOD_KEYS;
        ActivityController<T> controller = Robolectric.buildActivity(screen, withExtras(screen, keys, MOD)).setup();
        idle();
        return controller;
    }

    static boolean getFlag(String prefs, String key) {
        // Asserting that the key exists first stops the false default from passing for a flag that
        // was never written.
        assertTrue(prefs + "/" + key + " stored", app().getSharedPreferences(prefs, Context.MODE_PRIVATE).contains(key));
        return app().getSharedPreferences(prefs, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    static void setFlag(String prefs, String key, boolean value) {
        // commit writes synchronously, so the very next launch reads the new value.
        app().getSharedPreferences(prefs, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }

    static Dialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("a dialog shows", dialog != null && dialog.isShowing());
        return dialog;
    }

    /** Clicks the consent form's button for a personalized or a non-personalized pick. */
    static void pickConsent(boolean personalized) {
        ((android.app.AlertDialog) latestDialog()).getButton(personalized ? Dialog.BUTTON_POSITIVE : Dialog.BUTTON_NEGATIVE).performClick();
        idle();
    }

    static Intent nextStarted(Activity activity) {
        // Removes the intent from the shadow's queue, so a second call returns the next start, or
        // null when there is none.
        return shadowOf(activity).getNextStartedActivity();
    }

    static void assertExtras(Intent intent, String[] keys, String... values) {
        for (int i = 0; i < keys.length; i++) {
            // The key doubles as the failure message.
            assertEquals(keys[i], values[i], intent.getStringExtra(keys[i]));
        }
    }

    static void assertImage(Activity activity, int viewId, String drawableName) {
        int expected = app().getResources().getIdentifier(drawableName, "drawable", app().getPackageName());
        // getIdentifier gives 0 for an unknown name, which would otherwise be compared as if it
        // were a real id.
        assertTrue(drawableName + " exists", expected != 0);
        assertEquals(expected, shadowOf(((ImageView) activity.findViewById(viewId)).getDrawable()).getCreatedFromResId());
    }

    static void assertTexts(Activity activity, int... viewIds) {
        for (int i = 0; i < viewIds.length; i++) {
            // View i must show MOD[i + 1], so at most three ids fit before the file name would be
            // compared.
            assertEquals(MOD[i + 1], ((TextView) activity.findViewById(viewIds[i])).getText().toString());
        }
    }

    /**
     * Clicks Start and runs the main looper one task at a time until Continue shows, while the
     * progress thread works. Returns the status texts in the order they appeared.
     */
    static List<String> runProgress(Activity activity, int startId, int statusId, int continueId) throws InterruptedException {
        activity.findViewById(startId).performClick();
        TextView status = activity.findViewById(statusId);
        List<String> seen = new ArrayList<>();
        // Twenty seconds of wall time bound the wait on the background thread.
        long deadline = System.currentTimeMillis() + 20000;
        while (activity.findViewById(continueId).getVisibility() != View.VISIBLE) {
            assertTrue("progress finishes in time", System.currentTimeMillis() < deadline);
            // When nothing is queued, a 2 ms sleep gives the worker time to post. Running one task
            // at a time lets each posted status be read before the next one replaces it.
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(2);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            String text = status.getText().toString();
            // Only changes are recorded, so texts A, A, B give [A, B].
            if (seen.isEmpty() || !seen.get(seen.size() - 1).equals(text)) {
                seen.add(text);
            }
        }
        return seen;
    }
}
