/*
 * Tests the language picker reached from main settings. It reads the stored comma-terminated code
 * list into its rows, caps ticks at four, and writes or removes the selected_languages key. Each
 * test seeds the default preferences before open, which walks through setup, customize and the
 * languages row. The last test sets API 16 through a static field to reach the adapter's padding
 * path, and restores the real level in finally so later tests are unaffected.
 */
package com.telnovik.neonkeybord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import java.util.List;

import org.draterio.pckeyboard.adapter.LanguageAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LanguageSelectionTest {

    /**
     * The default shared preferences the screen reads and writes, used both to seed values and to
     * check them.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Flow.app());

    @After
    public void tearDown() {
        Flow.tearDown();
    }

    private Activity open() throws Exception {
        Flow.mainSettings().get().findViewById(R.id.language_selection_layout).performClick();
        return Flow.next().get();
    }

    private static List<CheckBox> rows(Activity screen) {
        return Flow.find(screen.findViewById(R.id.languages_recycler_view), CheckBox.class);
    }

    /** Ticks are restored, a fifth is refused, and save stores the ticked codes. */
    @Test
    public void ticksAreLimitedToFourAndSaved() throws Exception {
        // commit writes synchronously, so the screen sees the value however it reads it.
        prefs.edit().putString("selected_languages", "en,fr,").commit();
        Activity screen = open();
        List<CheckBox> rows = rows(screen);
        String[] names = screen.getResources().getStringArray(R.array.languages_list_array);
        // There is one checkbox per entry of the languages array, in array order, so row i stands
        // for the i-th name.
        assertEquals(names.length, rows.size());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], rows.get(i).getText().toString());
            // Only the first two rows start ticked, which ties "en" and "fr" to positions 0 and 1
            // of the array.
            assertEquals(i < 2, rows.get(i).isChecked());
        }

        // Ticking rows 3 and 2 brings the count to four; the tick on row 4 would be the fifth, so
        // it is reverted and a toast names the limit.
        rows.get(3).performClick();
        rows.get(2).performClick();
        rows.get(4).performClick();
        assertFalse(rows.get(4).isChecked());
        assertEquals(screen.getString(R.string.select_max_4_lang), ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.save_languages).performClick();
        assertTrue(screen.isFinishing());
        // The saved order is de before es although es was ticked first, so codes are written in
        // row order, each followed by a comma.
        assertEquals("en,fr,de,es,", prefs.getString("selected_languages", null));
    }

    /** Back leaves without saving; saving with nothing ticked removes the key. */
    @Test
    public void backKeepsAndEmptySaveRemoves() throws Exception {
        prefs.edit().putString("selected_languages", "ru,").commit();
        Activity screen = open();
        // Row 6 is the stored "ru", so this tap unticks it and leaves nothing selected.
        rows(screen).get(6).performClick();
        screen.findViewById(R.id.main_settings_back).performClick();
        assertTrue(screen.isFinishing());
        // Back discards the untick, and the stored string is unchanged.
        assertEquals("ru,", prefs.getString("selected_languages", null));

        screen = open();
        rows(screen).get(6).performClick();
        screen.findViewById(R.id.save_languages).performClick();
        // With no code ticked, the key is removed rather than stored as an empty string.
        assertFalse(prefs.contains("selected_languages"));
    }

    /** Below API 17 a row gets its extra left padding once, however often it is bound again. */
    @Test
    public void rebindKeepsPaddingBelowApi17() throws Exception {
        Activity screen = open();
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is read at run time, so overwriting it through ReflectionHelpers sends the
        // adapter down its below-17 branch.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 16);
        try {
            LanguageAdapter adapter = new LanguageAdapter(screen,
                    screen.getResources().getStringArray(R.array.languages_list_array));
            // A bare LinearLayout is enough of a parent for inflation; the holder is bound twice
            // to see whether padding accumulates.
            LanguageAdapter.LanguageViewHolder holder = adapter.onCreateViewHolder(new LinearLayout(screen), 0);
            adapter.onBindViewHolder(holder, 0);
            int padding = holder.itemView.getPaddingLeft();
            adapter.onBindViewHolder(holder, 1);
            // The left padding is the same after the second bind, so the extra padding is applied
            // once per view, not once per bind.
            assertEquals(padding, holder.itemView.getPaddingLeft());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
