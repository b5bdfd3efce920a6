/*
 * Shows the main choose-action fragment and, until the user has confirmed the information dialog
 * with its checkbox ticked, puts that dialog over it on start. The choice rests on a boolean flag
 * in shared preferences, which the dialog writes each time its checkbox changes.
 */
package by.torritra.application.app;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import by.torritra.application.R;
import by.torritra.application.app.fragments.ShowMainChooseActionFragment;
import by.torritra.application.utils.SharedPreferencesUtils;

public class ActivityForDialogInformation extends FragmentActivity {
    private FragmentManager fragmentManager;
    private ShowMainChooseActionFragment mainFragment;
    private FragmentTransaction fragmentTransaction;
    private DialogFragmentForStartInformation dialogFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        fragmentManager = getSupportFragmentManager();
        // A recreated activity, after a rotation say, gets its fragment and dialog back from the
        // saved state, so neither is added again.
        if(savedInstanceState != null) return;
        fragmentTransaction = fragmentManager.beginTransaction();
        mainFragment = new ShowMainChooseActionFragment();
        SharedPreferences preference = getSharedPreferences(SharedPreferencesUtils.SHARED_PREFERENCE_FILE_NAME, MODE_PRIVATE);

        // A missing key and a stored false both show the dialog; only a stored true skips it.
        if(!preference.contains(SharedPreferencesUtils.IS_CHECK_INFORMATION_DIALOG) || !preference.getBoolean(SharedPreferencesUtils.IS_CHECK_INFORMATION_DIALOG, false)){
            showNoticeDialog();
        }
        // The main fragment is added whether or not the dialog is shown, so it sits underneath the
        // dialog.
        fragmentTransaction.add(R.id.fragment_container, mainFragment);
        fragmentTransaction.commit();
    }

    /**
     * Each call creates a new dialog and replaces the field, so only the latest instance is
     * tracked.
     */
    public void showNoticeDialog() {
        dialogFragment = new DialogFragmentForStartInformation();
        dialogFragment.show(fragmentManager, "DialogFragmentForInformation");
    }
}
