/*
 * Tests the theme picker, which main settings starts for a result. It shows six rows whose
 * checkboxes reflect pref_keyboard_layout as a zero-based row index. The row images come from
 * drawables keyboard1 to keyboard6 through Universal Image Loader. A row tap stores the theme and
 * finishes with RESULT_OK; once that result is handed back, main settings focuses its test field
 * and shows the soft keyboard. The images load on background threads, so the test polls with real
 * sleeps while draining the looper.
 */
package com.telnovik.neonkeybord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.ImageView;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ThemeSelectionTest {

    @After
    public void tearDown() {
        Flow.tearDown();
    }

    /** Six themes with their images, the stored one checked; a tap stores and returns. */
    @Test
    public void themeTapIsStoredAndShowsKeyboard() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Flow.app());
        // Stored value "2" must check row index 2, because the value is the row index as a string.
        prefs.edit().putString("pref_keyboard_layout", "2").commit();
        Activity settings = Flow.mainSettings().get();
        settings.findViewById(R.id.theme_selection_layout).performClick();
        ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
        // Starts the exact intent main settings asked for, so the result can be routed back with
        // it.
        Activity themes = Flow.start(request.intent).get();

        View list = themes.findViewById(R.id.theme_list_recycler);
        // Image i is taken to belong to row i, so the two lists line up by position.
        List<CheckBox> checks = Flow.find(list, CheckBox.class);
        List<ImageView> images = Flow.find(list, ImageView.class);
        assertEquals(6, checks.size());
        for (int i = 0; i < 6; i++) {
            assertEquals(i == 2, checks.get(i).isChecked());
            Bitmap shown = loaded(images.get(i));
            int expected = themes.getResources().getIdentifier("keyboard" + (i + 1), "drawable",
                    themes.getPackageName());
            // Only the top-left pixel is compared; the decoded bitmaps are distinct objects, so
            // pixel equality stands for the same resource.
            assertEquals(BitmapFactory.decodeResource(themes.getResources(), expected).getPixel(0, 0),
                    shown.getPixel(0, 0));
        }

        ((View) checks.get(4).getParent()).performClick();
        // 20 ms of looper time lets any work the tap posted run before the checks.
        Flow.idle(Duration.ofMillis(20));
        assertTrue(checks.get(4).isChecked());
        assertFalse(checks.get(2).isChecked());
        // Tapping row index 4 stores "4", the same index mapping used when reading.
        assertEquals("4", prefs.getString("pref_keyboard_layout", null));
        assertTrue(themes.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(themes).getResultCode());

        // The theme screen's result is handed to main settings by hand, as the system would do
        // when the theme screen returns.
        shadowOf(settings).receiveResult(request.intent, shadowOf(themes).getResultCode(),
                shadowOf(themes).getResultIntent());
        assertTrue(settings.findViewById(R.id.test_edit_text).isFocused());
        InputMethodManager imm = (InputMethodManager) settings.getSystemService(Context.INPUT_METHOD_SERVICE);
        assertTrue(shadowOf(imm).isSoftInputVisible());
    }

    /** Universal Image Loader decodes on its own threads and shows the bitmap on the main one. */
    private static Bitmap loaded(ImageView image) throws InterruptedException {
        // Up to 500 rounds of a 10 ms real sleep plus 10 ms of looper time, about five seconds at
        // most, before failing on a missing drawable.
        for (int i = 0; i < 500 && image.getDrawable() == null; i++) {
            Thread.sleep(10);
            Flow.idle(Duration.ofMillis(10));
        }
        assertNotNull(image.getDrawable());
        // The cast assumes the loader sets a BitmapDrawable.
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }
}
