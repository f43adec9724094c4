/*
 * Lets the user edit ten strings, one for each digit 0 to 9, kept in the default shared
 * preferences under num_string_0 to num_string_9. onCreate loads the preferences and creates a
 * single editor that is reused afterwards, and bindViews fills each field from its key. The save
 * button now only returns to MainSettingsActivity. The ten strings are written in onPause, which
 * runs whenever the screen leaves the foreground, including after that navigation. onResume closes
 * the screen whenever this package's keyboard is not the system default input method.
 */
package org.draterio.pckeyboard.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.telnovik.neonkeybord.R;

import java.util.List;

import org.draterio.pckeyboard.PrefsCompat;

public class StringsForNumbersActivity extends Activity {
    Button saveButton;
    /**
     * Created once in onCreate and reused, so every putString batch is added to the same editor
     * before PrefsCompat.apply is called.
     */
    SharedPreferences.Editor editor;
    ImageView backButton;
    SharedPreferences prefs;

    EditText number0Text, number1Text, number2Text, number3Text, number4Text, number5Text, number6Text, number7Text, number8Text, number9Text;

    /**
     * Must run after setContentView, so the lookups find the views, and after prefs is assigned.
     * Each field shows its stored string, or an empty field when the key was never saved.
     */
    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.main_settings_back);
        number0Text = (EditText) findViewById(R.id.number_0_text);
        number0Text.setText(prefs.getString("num_string_0", ""));

        number1Text = (EditText) findViewById(R.id.number_1_text);
        number1Text.setText(prefs.getString("num_string_1", ""));

        number2Text = (EditText) findViewById(R.id.number_2_text);
        number2Text.setText(prefs.getString("num_string_2", ""));

        number3Text = (EditText) findViewById(R.id.number_3_text);
        number3Text.setText(prefs.getString("num_string_3", ""));

        number4Text = (EditText) findViewById(R.id.number_4_text);
        number4Text.setText(prefs.getString("num_string_4", ""));

        number5Text = (EditText) findViewById(R.id.number_5_text);
        number5Text.setText(prefs.getString("num_string_5", ""));

        number6Text = (EditText) findViewById(R.id.number_6_text);
        number6Text.setText(prefs.getString("num_string_6", ""));

        number7Text = (EditText) findViewById(R.id.number_7_text);
        number7Text.setText(prefs.getString("num_string_7", ""));

        number8Text = (EditText) findViewById(R.id.number_8_text);
        number8Text.setText(prefs.getString("num_string_8", ""));

        number9Text = (EditText) findViewById(R.id.number_9_text);
        number9Text.setText(prefs.getString("num_string_9", ""));

        saveButton = (Button) findViewById(R.id.save_strings);
    }

    /**
     * Reads the id of the current default input method from Settings.Secure and walks the enabled
     * input methods. For the entry with that id, the result is whether its package is this app's
     * package. If no enabled entry matches, including an empty list, the result is false.
     */
    public boolean isThisKeyboardDefault() {
        String name = this.getPackageName();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        List<InputMethodInfo> methodInfos = imm.getEnabledInputMethodList();
        boolean activated = false;
        for (int i = 0, size = methodInfos.size(); i < size; ++i) {
            InputMethodInfo info = methodInfos.get(i);
            if (info.getId().equals(Settings.Secure.getString(this.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD))) {
                activated = info.getPackageName().equals(name);
            }
        }
        return activated;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView; Android throws if a feature is
        // requested after content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.activity_strings_for_numbers);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        editor = prefs.edit();
        // Depends on prefs from the line above to fill the fields.
        bindViews();

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editor.putString("num_string_0", number0Text.getText().toString());
                editor.putString("num_string_1", number1Text.getText().toString());
                editor.putString("num_string_2", number2Text.getText().toString());
                editor.putString("num_string_3", number3Text.getText().toString());
                editor.putString("num_string_4", number4Text.getText().toString());
                editor.putString("num_string_5", number5Text.getText().toString());
                editor.putString("num_string_6", number6Text.getText().toString());
                editor.putString("num_string_7", number7Text.getText().toString());
                editor.putString("num_string_8", number8Text.getText().toString());
                editor.putString("num_string_9", number9Text.getText().toString());
                PrefsCompat.apply(editor);

            }
        });

        // Replaces the listener above; the strings are still saved in onPause
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.v("BACK_INTENT", "SAVE BUTTON");
                Intent scIntent = new Intent(StringsForNumbersActivity.this, MainSettingsActivity.class);
                // If MainSettingsActivity is already in the task, CLEAR_TOP finishes the
                // activities above it, this one included, instead of stacking a second copy.
                scIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(scIntent);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves all ten fields whether or not the save button was pressed, so the back key or
        // leaving the app keeps the edits. An empty field is stored as an empty string; the key is
        // not removed.
        editor.putString("num_string_0", number0Text.getText().toString());
        editor.putString("num_string_1", number1Text.getText().toString());
        editor.putString("num_string_2", number2Text.getText().toString());
        editor.putString("num_string_3", number3Text.getText().toString());
        editor.putString("num_string_4", number4Text.getText().toString());
        editor.putString("num_string_5", number5Text.getText().toString());
        editor.putString("num_string_6", number6Text.getText().toString());
        editor.putString("num_string_7", number7Text.getText().toString());
        editor.putString("num_string_8", number8Text.getText().toString());
        editor.putString("num_string_9", number9Text.getText().toString());
        PrefsCompat.apply(editor);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every return to the foreground. If the user has switched to another keyboard
        // meanwhile, the screen closes; onPause has already saved the fields by then.
        if (!isThisKeyboardDefault()) {
            finish();
        }
    }
}
