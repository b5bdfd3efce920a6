/*
 * Builds the start information dialog, whose checkbox controls the positive button. The button
 * stays disabled until the box is ticked. Each tick or untick is written at once as the flag
 * ActivityForDialogInformation reads to decide whether to show this dialog. The negative button
 * and cancelling both finish the host activity, so going on needs a ticked box and the positive
 * button.
 */
package by.torritra.application.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import by.torritra.application.R;
import by.torritra.application.utils.SharedPreferencesUtils;

public class DialogFragmentForStartInformation extends DialogFragment {
    private AlertDialog dialog;
    private CheckBox checkBoxDialog;
    /**
     * Mirrors the checkbox and sets the positive button's enabled state; it starts false each time
     * the dialog is built.
     */
    private boolean stateOfCheckBox;
    private AlertDialog.Builder dialogBuilder;
    private View view;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        view = inflater.inflate(getLayoutId(), null);
        initViews(view);
        // Resetting to false means even a dialog rebuilt after rotation starts unticked with its
        // positive button disabled.
        stateOfCheckBox = false;
        checkBoxDialog.setChecked(stateOfCheckBox);
        checkBoxDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field flips on each click and is written back to the box, so the box, the
                // field and the stored flag agree.
                if (!stateOfCheckBox) {
                    stateOfCheckBox = true;
                } else {
                    stateOfCheckBox = false;
                }
                checkBoxDialog.setChecked(stateOfCheckBox);
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences(SharedPreferencesUtils.SHARED_PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean(SharedPreferencesUtils.IS_CHECK_INFORMATION_DIALOG, stateOfCheckBox);
                // commit writes the flag synchronously before the button state changes, so the
                // host activity sees the new value on its next start.
                editor.commit();
                // The positive button is enabled only while the box is ticked; unticking disables
                // it again.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(stateOfCheckBox);
            }
        });
        setDialogParameters();
        return dialog;
    }

    private void initViews(View view){
        checkBoxDialog = (CheckBox) view.findViewById(getCheckBoxId());
    }

    private int getLayoutId(){
        return R.layout.layout_for_start_dialog_information;
    }

    private int getCheckBoxId(){
        return R.id.checkBoxForInformationDialog;
    }

    private int getTextStringTitleDialog(){
        return R.string.text_for_title_of_dialog;
    }

    private int getTextStringForPositiveButton(){
        return R.string.text_for_positive_button_dialogfragment;
    }

    private int getTextStringForNegativeButton(){
        return R.string.text_for_negative_button_dialogfragment;
    }

    private void setDialogParameters(){
        dialogBuilder.setView(view);
        dialogBuilder.setTitle(getTextStringTitleDialog());
        dialogBuilder.setPositiveButton(getTextStringForPositiveButton(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        dialogBuilder.setNegativeButton(getTextStringForNegativeButton(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Declining finishes the host activity rather than just closing the dialog.
                getActivity().finish();
            }
        });
        // AlertDialog.getButton returns null until the dialog is shown, which is why show comes
        // before the button is disabled.
        dialog = dialogBuilder.create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(stateOfCheckBox);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        getActivity().finish();
    }

}
