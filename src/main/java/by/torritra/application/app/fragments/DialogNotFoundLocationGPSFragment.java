/*
 * Builds the no-location alert for a host activity that must implement
 * onPositiveButtonClickListener. The positive button casts the host to that interface, so with any
 * other host that click throws ClassCastException.
 */
package by.torritra.application.app.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Says that no location was found. The positive button hands the retry to the host; Cancel, back
 * or touching outside closes the host activity.
 */
public class DialogNotFoundLocationGPSFragment extends DialogFragment {

    /**
     * The host activity implements this. It is looked up through getActivity() at click time, so
     * after a rotation the newly created activity is the one called.
     */
    public interface onPositiveButtonClickListener {
        void onPositiveButtonClick();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Местоположение не найдено. Проверьте, включены ли источники данных о местоположении, и повторите поиск.")
                .setPositiveButton("Повторить", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((onPositiveButtonClickListener) getActivity()).onPositiveButtonClick();
                    }
                })
                .setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        getActivity().finish();
                    }
                });
        return builder.create();
    }

    /**
     * Back or a touch outside cancels the dialog instead of pressing a button, so the host is
     * finished here as well.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        getActivity().finish();
    }
}
