/*
 * Robolectric tests of MainFragmentActivity's start-up and navigation. They cover the first-start
 * chain of EULA, data-collection consent and Wi-Fi scan rationale dialogs, and the preference
 * flags each answer stores. They also cover the options menu's targets, the back-press
 * confirmation, the restart on a theme change, and the requested orientation for narrow, wide,
 * forced-portrait and television setups. All tests share the app's default SharedPreferences.
 */
package com.quasarel.android.localwifispeedtester;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.view.Menu;

import com.quasarel.android.localwifispeedtester.fragments.NetworkInfoActivity;
import com.quasarel.android.localwifispeedtester.settings.Donate;
import com.quasarel.android.localwifispeedtester.settings.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    private MainFragmentActivity start() {
        // setup() takes the activity through creation and resume, so a dialog shown at start is
        // already up when this returns.
        return Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
    }

    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idling the main looper runs the work the click posted, so the next dialog in the chain
        // exists before the caller asks for the latest one.
        ShadowLooper.idleMainLooper();
    }

    private static String title(AlertDialog dialog) {
        // String.valueOf turns a missing title into "null" instead of throwing.
        return String.valueOf(shadowOf(dialog).getTitle());
    }

    /** Later starts: EULA and consent answered, Wi-Fi scan permission granted. */
    private MainFragmentActivity startAnswered() {
        // commit(), not apply(), so both flags are stored before the activity reads them.
        prefs.edit().putBoolean("ONETIME_EULA_2019_05_24", true)
                .putBoolean("anonymouscollectionalreadyanswered-2019-05-24", true).commit();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        return start();
    }

    @Test
    public void firstStartRunsTheDialogChainOnceAndNoOnEulaFinishes() {
        MainFragmentActivity activity = start();
        AlertDialog eula = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.eulaDialogTitle), title(eula));
        click(eula, AlertDialog.BUTTON_POSITIVE);
        assertTrue(prefs.getBoolean("ONETIME_EULA_2019_05_24", false));

        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.anonymousDataCollectionTitle), title(consent));
        click(consent, AlertDialog.BUTTON_POSITIVE);
        assertTrue(prefs.getBoolean("anonymouscollectionalreadyanswered-2019-05-24", false));
        assertTrue(prefs.getBoolean("checkboxPrefDataCollection", false));

        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.wifi_scan_rationale_title), title(rationale));
        // The rationale's negative button still ends in a permission request, with request code 1.
        click(rationale, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);

        // second start, with the permission granted: no dialog at all
        ShadowAlertDialog.reset();
        // Clearing the recorded dialogs first means a null latest dialog proves this start showed
        // none.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        start();
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

        // a new install: No on the EULA finishes
        prefs.edit().remove("ONETIME_EULA_2019_05_24").commit();
        MainFragmentActivity declined = start();
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(declined.isFinishing());
    }

    @Test
    public void menuItemsStartTheirScreensAndExitRelaunches() {
        MainFragmentActivity activity = startAnswered();
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        // The two arrays are parallel: entry i pairs a menu id with the screen its intent must
        // name. Exit starts MainFragmentActivity itself.
        int[] ids = {R.id.menu_settings, R.id.action_about, R.id.donate, R.id.menu_info, R.id.menu_exit};
        Class<?>[] screens = {Preferences.class, About.class, Donate.class, NetworkInfoActivity.class, MainFragmentActivity.class};
        for (int i = 0; i < ids.length; i++) {
            activity.onOptionsItemSelected(menu.findItem(ids[i]));
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // The first three targets are also launched with the started intent, to check that
            // they come up.
            if (i < 3) { // settings, about and donate come up (the info screen has its own test)
                Robolectric.buildActivity(screens[i].asSubclass(Activity.class), started).setup();
            }
        }
    }

    @Test
    public void backAsksFirstAndThemeChangeRestarts() {
        MainFragmentActivity activity = startAnswered();
        activity.onBackPressed();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.exit_handler_title), title(confirm));
        // The negative answer keeps the activity open, and only the positive answer on a second
        // back press finishes it.
        click(confirm, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());

        // The preference change alone, with no other call, must cause a restart of
        // MainFragmentActivity.
        prefs.edit().putString("stringPrefTheme", "light").commit();
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainFragmentActivity.class.getName(), restart.getComponent().getClassName());
    }

    @Test
    public void orientationRule() {
        // the default screen is 320 px wide: narrow, so portrait
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, startAnswered().getRequestedOrientation());
        // The new qualifiers apply to the activities built after this call.
        RuntimeEnvironment.setQualifiers("w800dp-h480dp");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, start().getRequestedOrientation());
        // Forced portrait overrides the wide screen.
        prefs.edit().putBoolean("checkboxPrefForcePortraitMode2", true).commit();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, start().getRequestedOrientation());
        // a television is landscape whatever the rest says
        shadowOf((UiModeManager) app.getSystemService(Context.UI_MODE_SERVICE))
                .setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, start().getRequestedOrientation());
    }
}
