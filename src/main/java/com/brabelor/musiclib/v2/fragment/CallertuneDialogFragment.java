/*
 * Shows a plain alert under the caller-tune title with the chosen song's title as its message and
 * a single OK button that only closes it.
 */
package com.brabelor.musiclib.v2.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.renneza.thousandmarathibhaktigeet.R;

/**
 * Caller-tune dialog for the song named by the "song_title" argument.
 */
public class CallertuneDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without arguments, or without the "song_title" key, the message is null.
        String songTitle = getArguments() != null ? getArguments().getString("song_title") : null;
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.callertune_title)
                .setMessage(songTitle)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
