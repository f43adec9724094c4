/*
 * Tests the main settings screen, reached with this keyboard enabled and default. It covers the
 * rating dialog that shows on arrival, the toggle preferences, the screen's two ways out, and how
 * it and the other settings screens finish when another keyboard is the default. A store is made
 * available by registering a ResolveInfo for the market intent with the shadow package manager.
 * The result coming back from the store is delivered with receiveResult, which drives the screen's
 * onActivityResult.
 */
package com.telnovik.neonkeybord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.ToggleButton;

import org.draterio.pckeyboard.activity.LanguageSelectionActivity;
import org.draterio.pckeyboard.activity.StringsForNumbersActivity;
import org.draterio.pckeyboard.activity.ThemeSelectionActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainSettingsTest {

    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Flow.app());

    @After
    public void tearDown() {
        Flow.tearDown();
    }

    /** Yes stores RATED_SP; with no store to open it says so. */
    @Test
    public void rateWithoutStoreShowsToast() throws Exception {
        Flow.mainSettings();
        // Because the keyboard is enabled, no warning dialog comes first, so the latest dialog is
        // the rating one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_button_yes).performClick();
        // Yes sets RATED_SP even when no store can open the page.
        assertTrue(prefs.getBoolean("RATED_SP", false));
        assertEquals("Rate not available.", ShadowToast.getTextOfLatestToast());
        // With no store, the dialog stays up and only No closes it.
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialog_button_no).performClick();
        assertFalse(dialog.isShowing());
    }

    /** Yes opens the store page, and coming back from it opens theme selection. */
    @Test
    public void rateOpensStoreThenThemes() throws Exception {
        // This must equal the intent the screen fires, because the shadow package manager resolves
        // only intents registered with it.
        Intent market = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + Flow.app().getPackageName()));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.example.store";
        store.activityInfo.name = "Store";
        shadowOf(Flow.app().getPackageManager()).addResolveInfoForIntent(market, store);
        ShadowActivity settings = shadowOf(Flow.mainSettings().get());

        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_yes).performClick();
        // The store is opened for a result, which is what lets the return open theme selection.
        ShadowActivity.IntentForResult storeOpened = settings.getNextStartedActivityForResult();
        assertEquals(market.getData(), storeOpened.intent.getData());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A cancelled result, as when the user backs out of the store, is enough to open themes.
        settings.receiveResult(storeOpened.intent, Activity.RESULT_CANCELED, null);
        ShadowActivity.IntentForResult themes = settings.getNextStartedActivityForResult();
        assertEquals(ThemeSelectionActivity.class.getName(), themes.intent.getComponent().getClassName());
        assertEquals(10001, themes.requestCode);
    }

    /** The toggles are restored, written back at once, and each change is stored. */
    @Test
    public void togglesRestoreAndStore() throws Exception {
        // Only sound is seeded false; the other keys stay unset so their defaults are checked.
        prefs.edit().putBoolean("sound_on", false).commit();
        Activity settings = Flow.mainSettings().get();
        ToggleButton sound = settings.findViewById(R.id.sound_onoff);
        ToggleButton vibration = settings.findViewById(R.id.vibration_onoff);
        assertFalse(sound.isChecked());
        // Vibration and preview are unset yet show as on, so their default is true.
        assertTrue(vibration.isChecked());
        assertTrue(((ToggleButton) settings.findViewById(R.id.previewn_onoff)).isChecked());
        // popup_on was never seeded, so its presence shows that the screen writes values back on
        // opening.
        assertTrue(prefs.contains("popup_on"));

        // Each click flips its toggle and stores it at once, with no save step.
        vibration.performClick();
        sound.performClick();
        assertFalse(prefs.getBoolean("vibrate_on", true));
        assertTrue(prefs.getBoolean("sound_on", false));
    }

    /** Back arrow and "set the keyboard" close main settings. */
    @Test
    public void backAndSetKeyboardClose() throws Exception {
        Activity settings = Flow.mainSettings().get();
        settings.findViewById(R.id.main_settings_back).performClick();
        assertTrue(settings.isFinishing());

        // The finished activity's own intent restarts the same screen for the second exit.
        settings = Flow.start(settings.getIntent()).get();
        settings.findViewById(R.id.set_the_keyboard_button).performClick();
        assertTrue(settings.isFinishing());
    }

    /** Every settings screen resumed while another keyboard is the default finishes. */
    @Test
    public void settingsScreensCloseWhenAnotherKeyboardIsDefault() throws Exception {
        ActivityController<? extends Activity> settings = Flow.mainSettings();
        assertFalse(settings.get().isFinishing());
        // Another keyboard becomes the default; the screen rechecks on resume, hence the pause and
        // resume.
        Flow.setIme(true, false);
        settings.pause().resume();
        assertTrue(settings.get().isFinishing());

        for (Class<?> screen : new Class<?>[] {LanguageSelectionActivity.class,
                StringsForNumbersActivity.class, ThemeSelectionActivity.class}) {
            // Started directly, each of these screens finishes during start-up because the other
            // keyboard is still the default.
            assertTrue(Flow.start(new Intent(Flow.app(), screen)).get().isFinishing());
        }
    }
}
