/*
 * Builds a one-button alert from string resources for any host. OK has a null listener, so
 * pressing it only dismisses the dialog and the host is not told.
 */
package by.torritra.application.app.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import by.torritra.application.R;

/**
 * Says that there is no internet connection; OK closes it.
 */
public class InternetUnavailableDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.text_network_unavalable)
                .setPositiveButton(R.string.text_button_ok, null);
        return builder.create();
    }
}
