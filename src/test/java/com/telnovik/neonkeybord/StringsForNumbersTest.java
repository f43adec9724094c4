/*
 * Tests the screen that edits the ten num_string_N preferences. Fields are filled from stored
 * values, and a field is empty where nothing is stored. Every field is written back on pause, and
 * save returns to main settings with CLEAR_TOP. The screen is reached through setup, customize and
 * main settings, like the other settings screens.
 */
package com.telnovik.neonkeybord;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;

import org.draterio.pckeyboard.activity.MainSettingsActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StringsForNumbersTest {

    @After
    public void tearDown() {
        Flow.tearDown();
    }

    /** The ten strings are restored, stored on pause, and save returns to settings. */
    @Test
    public void stringsAreRestoredStoredAndSaved() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Flow.app());
        // Only key 3 is seeded, so field 9 shows the empty default.
        prefs.edit().putString("num_string_3", "three").commit();
        Flow.mainSettings().get().findViewById(R.id.string_selection_layout).performClick();
        ActivityController<? extends Activity> strings = Flow.next();
        Activity screen = strings.get();
        assertEquals("three", ((EditText) screen.findViewById(R.id.number_3_text)).getText().toString());
        assertEquals("", ((EditText) screen.findViewById(R.id.number_9_text)).getText().toString());

        ((EditText) screen.findViewById(R.id.number_9_text)).setText("nine");
        // Pause alone writes the edit, before any save click.
        strings.pause();
        assertEquals("nine", prefs.getString("num_string_9", null));
        // Untouched fields keep their stored values when they are written back.
        assertEquals("three", prefs.getString("num_string_3", null));

        strings.resume();
        screen.findViewById(R.id.save_strings).performClick();
        Intent back = shadowOf(Flow.app()).getNextStartedActivity();
        assertEquals(MainSettingsActivity.class.getName(), back.getComponent().getClassName());
        // With CLEAR_TOP, an existing main settings instance is brought back and the activities
        // above it in the task are removed.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }
}
