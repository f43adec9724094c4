/*
 * Tests the splash and setup screens and the wait service. Setup has three steps: enable, make
 * default and customize. Only the first pending step is clickable and shows the click icon;
 * finished steps show the OK icon and later ones the no-press icon. Keyboard state is set with
 * Flow.setIme and picked up on resume, when window focus returns, or by the service's polling.
 * Robolectric records service starts without running them, so the tests take the queued intent and
 * run the service by hand through a ServiceController.
 */
package com.telnovik.neonkeybord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.draterio.pckeyboard.activity.MainSettingsActivity;
import org.draterio.pckeyboard.startup.ImeEnableWaitService;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SetupScreenTest {

    @After
    public void tearDown() {
        Flow.tearDown();
    }

    /** The splash shows the logo, and 1.5 s after the app-open ad fails opens setup. */
    @Test
    public void launchShowsLogoThenSetupScreen() throws Exception {
        Activity splash = Flow.splash().get();
        assertNotNull(((ImageView) splash.findViewById(R.id.splash_image)).getDrawable());
        // Nothing is started before the clock moves, so the splash waits on the looper.
        assertNull(shadowOf(Flow.app()).peekNextStartedActivity());

        // Advancing the looper clock by 1.5 s runs the delayed switch to setup.
        Flow.idle(Duration.ofMillis(1500));
        assertEquals(MainActivity.class.getName(),
                shadowOf(Flow.app()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /** Only the next pending step is clickable, with its icon. */
    @Test
    public void onlyTheNextStepIsClickable() throws Exception {
        ActivityController<? extends Activity> setup = Flow.launch();
        Activity screen = setup.get();
        // With this keyboard not enabled, a warning dialog shows over setup on launch.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // In the fresh state, enable is the one clickable step.
        assertSteps(screen, R.drawable.dugme_normal_click, R.drawable.dugme_no_press, R.drawable.dugme_no_press);

        Flow.setIme(true, false);
        // The steps are recomputed on resume, so a pause and resume stands in for returning from
        // system settings.
        setup.pause().resume();
        assertSteps(screen, R.drawable.dugme_ok, R.drawable.dugme_normal_click, R.drawable.dugme_no_press);

        Flow.setIme(true, true);
        setup.pause().resume();
        assertSteps(screen, R.drawable.dugme_ok, R.drawable.dugme_ok, R.drawable.dugme_normal_click);
    }

    /** With this keyboard enabled, no warning shows. */
    @Test
    public void enabledKeyboardShowsNoWarning() throws Exception {
        Flow.setIme(true, false);
        Flow.launch();
        // getLatestDialog is null, so no dialog was created at all, not merely a hidden one.
        assertNull(ShadowDialog.getLatestDialog());
    }

    private static void assertSteps(Activity screen, int enable, int defaultStep, int customize) {
        int[] layouts = {R.id.enable_kb_layout, R.id.default_kb_layout, R.id.customize_kb_layout};
        int[] images = {R.id.enable_kb_image, R.id.default_kb_image, R.id.customize_kb_image};
        int[] expected = {enable, defaultStep, customize};
        for (int i = 0; i < 3; i++) {
            // A step is clickable exactly when it shows the click icon; the OK and no-press icons
            // both mean not clickable.
            assertEquals(expected[i] == R.drawable.dugme_normal_click,
                    screen.findViewById(layouts[i]).isClickable());
            ImageView image = screen.findViewById(images[i]);
            // getCreatedFromResId tells which drawable resource the image was given.
            assertEquals(expected[i], shadowOf(image.getDrawable()).getCreatedFromResId());
        }
    }

    /** Enable opens the system settings; the service brings setup back once enabled. */
    @Test
    public void enableStepWaitsForTheKeyboardThenReturns() throws Exception {
        ActivityController<? extends Activity> setup = Flow.launch();
        // The click is expected to start both the system settings and the wait service, and each
        // is taken from its own queue.
        setup.get().findViewById(R.id.enable_kb_layout).performClick();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS,
                shadowOf(Flow.app()).getNextStartedActivity().getAction());
        ImeEnableWaitService service = startService();
        // Stopping setup matches the user being away in system settings; the pending flag stays
        // set.
        setup.pause().stop();

        // Four checks at 500 ms run without the keyboard enabled, and each one reposts without
        // starting anything.
        Flow.idle(Duration.ofSeconds(2));
        assertNull(shadowOf(Flow.app()).peekNextStartedActivity());
        Flow.setIme(true, false);
        // Within one more second, at least one check sees the enabled list and relaunches setup.
        Flow.idle(Duration.ofSeconds(1));

        Intent back = shadowOf(Flow.app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(shadowOf(service).isStoppedBySelf());
        // Coming back to the front clears the static pending flag, so a service still running
        // would stop on its next check.
        setup.restart().resume();
        assertFalse(MainActivity.keyboardSettingsPending);
        assertTrue(setup.get().findViewById(R.id.default_kb_layout).isClickable());
        assertFalse(setup.get().findViewById(R.id.enable_kb_layout).isClickable());
    }

    /** A user who comes back by themselves stops the service; it opens nothing. */
    @Test
    public void waitServiceStopsWhenUserReturns() throws Exception {
        ActivityController<? extends Activity> setup = Flow.launch();
        setup.get().findViewById(R.id.enable_kb_layout).performClick();
        shadowOf(Flow.app()).getNextStartedActivity();
        ImeEnableWaitService service = startService();
        // Resuming setup clears the pending flag, just as a user coming back does.
        setup.pause().resume();

        // One second covers the first 500 ms check, which sees the cleared flag and stops.
        Flow.idle(Duration.ofSeconds(1));
        assertTrue(shadowOf(service).isStoppedBySelf());
        // No setup relaunch was queued.
        assertNull(shadowOf(Flow.app()).getNextStartedActivity());
    }

    private static ImeEnableWaitService startService() {
        // Takes the service intent that the enable click queued.
        Intent intent = shadowOf(Flow.app()).getNextStartedService();
        assertEquals(ImeEnableWaitService.class.getName(), intent.getComponent().getClassName());
        ServiceController<ImeEnableWaitService> controller =
                Robolectric.buildService(ImeEnableWaitService.class, intent).create().startCommand(0, 1);
        return controller.get();
    }

    /** The steps refresh when the input method picker closes. */
    @Test
    public void defaultStepRefreshesWhenPickerCloses() throws Exception {
        Flow.setIme(true, false);
        ActivityController<? extends Activity> setup = Flow.launch();
        View customize = setup.get().findViewById(R.id.customize_kb_layout);
        // The default step opens the input method picker, and the picker closing is simulated
        // through window focus.
        setup.get().findViewById(R.id.default_kb_layout).performClick();
        Flow.setIme(true, true);

        // Losing focus, as when the picker opens, changes nothing even though the default has
        // already changed.
        setup.windowFocusChanged(false);
        assertFalse(customize.isClickable());
        // Regaining focus re-reads the state, which makes customize clickable.
        setup.windowFocusChanged(true);
        assertTrue(customize.isClickable());
    }

    /** The instructions dialog reads as sentences and closes on OK. */
    @Test
    public void instructionsDialogShowsTutorial() throws Exception {
        Flow.setIme(true, false);
        Activity screen = Flow.launch().get();
        screen.findViewById(R.id.instructions_layout).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        String name = screen.getString(R.string.english_ime_name);
        assertEquals(screen.getString(R.string.tutorial_caption),
                ((TextView) dialog.findViewById(R.id.dialog_text_caption)).getText().toString());
        // The tutorial text is three pieces with the keyboard's display name inserted twice
        // between them.
        assertEquals(screen.getString(R.string.tutorial_text_1) + name
                        + screen.getString(R.string.tutorial_text_2) + name
                        + screen.getString(R.string.tutorial_text_3),
                ((TextView) dialog.findViewById(R.id.dialog_text)).getText().toString());
        dialog.findViewById(R.id.dialog_button).performClick();
        assertFalse(dialog.isShowing());
    }

    /** No ad loads, banners stay hidden and customize opens settings directly. */
    @Test
    public void customizeOpensSettingsWithoutAds() throws Exception {
        Flow.setIme(true, true);
        Activity screen = Flow.launch().get();
        ViewGroup banner = screen.findViewById(R.id.banner);
        // The banner container is hidden even though it holds two ad views from different
        // libraries.
        assertEquals(View.GONE, banner.getVisibility());
        assertTrue(banner.getChildAt(0) instanceof com.facebook.ads.AdView);
        assertTrue(banner.getChildAt(1) instanceof com.google.android.gms.ads.AdView);

        screen.findViewById(R.id.customize_kb_layout).performClick();
        // Customize starts main settings straight away, with no step in between.
        assertEquals(MainSettingsActivity.class.getName(),
                shadowOf(Flow.app()).getNextStartedActivity().getComponent().getClassName());
    }

    /** Back finishes setup, which stores FIRST_TIME_SP false. */
    @Test
    public void leavingSetupStoresFirstTimeFalse() throws Exception {
        ActivityController<? extends Activity> setup = Flow.launch();
        // The lifecycle is run all the way down to destroy before the check, so the write has
        // happened whichever of these callbacks makes it.
        setup.get().onBackPressed();
        assertTrue(setup.get().isFinishing());
        setup.pause().stop().destroy();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(Flow.app())
                .getBoolean("FIRST_TIME_SP", true));
    }
}
