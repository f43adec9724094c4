/*
 * Helpers that let the tests walk the app's screens under Robolectric. Each start builds the named
 * activity through its whole setup and then drains the main looper. next picks up whatever
 * activity the app last asked the system to start. Time only advances through idle, so the splash
 * delay and any posted work run only when a test calls it. setIme sets the enabled input method
 * list and the secure default setting; tests call it before a launch, or before a pause and
 * resume, so the screens pick it up. tearDown must run after each test because the image loader is
 * a process-wide singleton.
 */
package com.telnovik.neonkeybord;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Drives the app as the system would: starts the activities it asks for and sets its input method. */
final class Flow {

    /**
     * Written to the secure default-input-method setting when setIme makes this keyboard the
     * default.
     */
    static final String IME_ID = "com.telnovik.neonkeybord/.SoftKeyboard";

    private Flow() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the activity that an intent names, through its whole start-up. */
    static ActivityController<? extends Activity> start(Intent intent) throws ClassNotFoundException {
        // The class is loaded by name, so the intent must name an explicit component; an implicit
        // intent has a null component and fails here.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        // setup drives create, start, post-create, resume and visible in order.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        // Drains work posted during start-up without moving the clock forward.
        idle(Duration.ZERO);
        return controller;
    }

    /** Starts the manifest's launcher activity. */
    static ActivityController<? extends Activity> splash() throws ClassNotFoundException {
        return start(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    /** Launches the app and lets the splash run its course, up to the setup screen. */
    static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        splash();
        // 1.6 s covers the 1.5 s after which the splash test expects setup to start, with some
        // margin.
        idle(Duration.ofMillis(1600));
        return next();
    }

    /** Starts the activity asked for next. */
    static ActivityController<? extends Activity> next() throws ClassNotFoundException {
        idle(Duration.ZERO);
        // getNextStartedActivity consumes the queued intent, so a second call returns a later
        // start or null; null fails inside start.
        return start(shadowOf(app()).getNextStartedActivity());
    }

    /** This app's input method enabled and default, then setup screen, customize, main settings. */
    static ActivityController<? extends Activity> mainSettings() throws ClassNotFoundException {
        setIme(true, true);
        // Customize is clickable only once the keyboard is enabled and default, which is why
        // setIme(true, true) comes first.
        launch().get().findViewById(R.id.customize_kb_layout).performClick();
        return next();
    }

    static void idle(Duration duration) {
        // idleFor runs every task due within the duration on the paused main looper and advances
        // its clock by that much.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Enables this app's input method or not, and makes it the default or makes another one. */
    static void setIme(boolean enabled, boolean isDefault) {
        List<InputMethodInfo> list = new ArrayList<>();
        // A second input method is always present, so the list is never empty and another default
        // can be named.
        list.add(new InputMethodInfo("com.example.other", "Other", "Other", null));
        if (enabled) {
            list.add(new InputMethodInfo(app().getPackageName(), ".SoftKeyboard", "Keyboard", null));
        }
        InputMethodManager imm = (InputMethodManager) app().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The whole list is replaced on each call, so setIme(false, ...) disables this keyboard
        // again.
        shadowOf(imm).setEnabledInputMethodInfoList(list);
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                isDefault ? IME_ID : "com.example.other/Other");
    }

    /** The views of one type under root, in the order they show. */
    static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // Parent before children and children by index, which gives a depth-first pre-order list.
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    static void tearDown() {
        // destroy runs only if the loader was initialised, since a test that never loaded an image
        // leaves it uninitialised.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
    }
}
