/*
 * Shows a progress dialog with a location-search message while a position is looked up; cancelling
 * it finishes the host activity.
 */
package by.torritra.application.app.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class ProgressDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Поиск местоположения...");
        return progressDialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Back on the dialog ends the whole search screen instead of leaving it without a
        // location.
        getActivity().finish();
    }

}
