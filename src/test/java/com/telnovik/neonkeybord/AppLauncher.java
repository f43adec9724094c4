/*
 * Launches the app through Flow, waits out the splash, and prints the visible text of the screen
 * that results, then the text of any dialog still showing. print walks the view tree depth first
 * and prints each non-empty text on its own line. It carries a clickable marker down from the
 * nearest clickable container with an id, so each line shows whether tapping it would reach a
 * handler.
 */
package com.telnovik.neonkeybord;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as a user does, from the manifest's launcher, and prints what the screen that
 * comes up shows. Run by name: see the README.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Activity screen = Flow.launch().get();
        System.out.println("== Screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView(), "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog is null when no dialog was created, and a dismissed dialog is skipped.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== Dialog:");
            print(dialog.getWindow().getDecorView(), "");
        }
    }

    private static void print(View view, String clickable) {
        // An invisible or gone view hides its whole subtree, so the walk stops here.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A clickable ViewGroup with an id sets the marker for itself and all its descendants;
        // otherwise the inherited marker passes through, so a TextView inside such a row prints
        // with it.
        String state = view.isClickable() && view.getId() != View.NO_ID && view instanceof ViewGroup
                ? " [clickable]" : clickable;
        // Empty texts are skipped, so blank labels and unfilled fields add no lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText() + state);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), state);
            }
        }
    }

    @After
    public void tearDown() {
        // Shuts down the shared image loader so the next test starts without it.
        Flow.tearDown();
    }
}
