/*
 * Shows an alert saying location detection is unavailable and offering two ways out. The positive
 * button opens the system location-source settings and dismisses the dialog. The negative button,
 * and cancelling the dialog, both finish the host activity.
 */
package by.torritra.application.app.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class GPSNotAvailableDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Функция определения местоположения не доступна. Необходимо выбрать источник для данных о местоположении." +
                " Рекомендуется выбрать поиск как по спутникам GPS так и по координатам сети. Также рекомендуется включить интернет" +
                " соединение.")
                .setPositiveButton("Настройки", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Settings open before the dialog is dismissed, and the host is not
                        // finished, so the host is still there when the user comes back from
                        // settings.
                        startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        dismiss();
                    }
                })
                .setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        getActivity().finish();
                    }
                });
        return builder.create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // onCancel runs for Back or a touch outside, not for button clicks, so without it those
        // exits would leave the host open with no location.
        getActivity().finish();
    }

}
