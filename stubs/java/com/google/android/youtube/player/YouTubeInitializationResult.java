// Stand-in for the YouTube Android Player API's YouTubeInitializationResult: the one failure its stand-in player reports.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
	// No developer key was given; only the app's maker can fix that, so the user is not asked.
	DEVELOPER_KEY_INVALID(false, "The YouTube player needs a developer key.");

	private final boolean userRecoverable;
	private final String message;

	YouTubeInitializationResult(boolean userRecoverable, String message) {
		this.userRecoverable = userRecoverable;
		this.message = message;
	}

	public boolean isUserRecoverableError() {
		return userRecoverable;
	}

	public Dialog getErrorDialog(Activity activity, int requestCode) {
		return new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, null).create();
	}
}
