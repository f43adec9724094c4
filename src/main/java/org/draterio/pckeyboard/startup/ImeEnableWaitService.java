/*
 * Polls on the main looper every half second through one runnable that reposts itself. It keeps
 * going until either the setup screen's static pending flag is cleared or the enabled input method
 * list contains this package. onStartCommand arms the loop. Each run then stops the service,
 * relaunches setup and stops, or reposts itself. onDestroy removes any pending run, so no check
 * fires after the service is gone.
 */
package org.draterio.pckeyboard.startup;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.telnovik.neonkeybord.MainActivity;

/**
 * Started by the setup screen's enable step while the user is away in the system input method
 * settings. It checks again and again until an input method of this package is enabled, then
 * brings the setup screen back to the front and stops. It stops as well once
 * MainActivity.keyboardSettingsPending is cleared, because the user came back by themselves.
 */
public class ImeEnableWaitService extends Service {

	/**
	 * Half a second between checks, so a user who has enabled the keyboard waits at most about
	 * that long to be brought back.
	 */
	static final long CHECK_INTERVAL_MS = 500;

	/**
	 * The handler is bound to the main looper, so every check runs on the main thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	private final Runnable check = new Runnable() {
		@Override
		public void run() {
			// The flag is tested first, so a user who came back stops the loop even if the
			// keyboard was enabled meanwhile.
			if (!MainActivity.keyboardSettingsPending) {
				stopSelf();
			} else if (isThisImeEnabled()) {
				Intent intent = new Intent(ImeEnableWaitService.this, MainActivity.class);
				// NEW_TASK is needed to start an activity from a service context; REORDER_TO_FRONT
				// lifts an existing setup screen instead of stacking a new one.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				stopSelf();
			} else {
				// Neither condition holds, so the same runnable is scheduled again, leaving
				// exactly one pending check.
				handler.postDelayed(this, CHECK_INTERVAL_MS);
			}
		}
	};

	/**
	 * Matched by package name, as the setup screen matches it.
	 */
	private boolean isThisImeEnabled() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		for (InputMethodInfo imi : imm.getEnabledInputMethodList()) {
			// Any enabled entry from this package counts, whatever its service class name.
			if (imi.getPackageName().equals(getPackageName())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A second start restarts the one check loop rather than adding another.
		handler.removeCallbacks(check);
		handler.postDelayed(check, CHECK_INTERVAL_MS);
		// Not sticky: if the process is killed, the system does not restart the wait.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(check);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
