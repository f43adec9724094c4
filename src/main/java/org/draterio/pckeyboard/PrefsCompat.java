/*
 * Holds one static helper that hands a preference editor to apply, so every caller goes through a
 * single commit path; the private constructor prevents instances.
 */
package org.draterio.pckeyboard;

import android.content.SharedPreferences;

/**
 * Every settings screen stores its preferences through here.
 */
public final class PrefsCompat {

	private PrefsCompat() {
	}

	/**
	 * Applies the editor's changes to the preferences at once; the write to disk follows in the
	 * background.
	 */
	public static void apply(SharedPreferences.Editor editor) {
		editor.apply();
	}
}
