/*
 * Runs a distance calculation flow that starts with a dialog and only then fills the container.
 * The dialog's save callback adds the calculation fragment. The fragment's change callback removes
 * it again and reopens the dialog, so the two alternate. Its calculate callback replaces it with a
 * result fragment that gets the distance and index as arguments. One fragmentCalculate instance is
 * reused across these add and remove cycles, and the dialog instance is reused the same way.
 */
package by.torritra.application.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import by.torritra.application.R;
import by.torritra.application.app.fragments.DialogFragmentForCalculateDistance;
import by.torritra.application.app.fragments.FragmentCalculateDistanceTO;
import by.torritra.application.app.fragments.FragmentShowInformationNextTO;

/**
 * The two listener interfaces are how the dialog and the calculation fragment hand their button
 * clicks back to this activity.
 */
public class ActivityCalculateDistanceTO extends FragmentActivity implements DialogFragmentForCalculateDistance.onDialogButtonClickListener, FragmentCalculateDistanceTO.onButtonClickListener {
    private FragmentCalculateDistanceTO fragmentCalculate;
    private DialogFragmentForCalculateDistance dialogFragment;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        fragmentCalculate = new FragmentCalculateDistanceTO();
        fragmentManager = getSupportFragmentManager();
        dialogFragment = new DialogFragmentForCalculateDistance();
        // The dialog is shown before any fragment is added, so the container stays empty until the
        // dialog reports a save. A recreated activity, after a rotation say, gets its dialog or
        // fragments back from the saved state and tracks the restored calculation fragment.
        if(savedInstanceState == null){
            dialogFragment.show(fragmentManager, "DialogFragmentCalculateDistance");
        }else{
            FragmentCalculateDistanceTO restored = (FragmentCalculateDistanceTO) fragmentManager.findFragmentByTag("FragmentCalculateDistanceTO");
            if(restored != null) fragmentCalculate = restored;
        }
    }

    @Override
    public void onButtonSaveClick() {
        fragmentTransaction = fragmentManager.beginTransaction();
        // onCreate looks the fragment up by this tag after recreation, so the two strings must
        // match.
        fragmentTransaction.add(R.id.fragment_container, fragmentCalculate, "FragmentCalculateDistanceTO");
        fragmentTransaction.commit();
    }

    @Override
    public void onButtonChangeClick() {
        FragmentTransaction mFragmentTransaction = fragmentManager.beginTransaction();
        // The fragment is removed before the dialog is shown again, so the container is empty
        // while the user changes the inputs. The next save can then add the same instance again.
        mFragmentTransaction.remove(fragmentCalculate);
        mFragmentTransaction.commit();
        dialogFragment.show(fragmentManager, "DialogFragmentCalculateDistance");
    }

    @Override
    public void onButtonCalculateClick(int distance, double index) {
        FragmentShowInformationNextTO fragmentShowTO = new FragmentShowInformationNextTO();
        Bundle args = new Bundle();
        args.putInt(FragmentShowInformationNextTO.DISTANCE, distance);
        args.putDouble(FragmentShowInformationNextTO.INDEX, index);
        fragmentShowTO.setArguments(args);
        FragmentTransaction fragmentTransactionShowTO = fragmentManager.beginTransaction();
        // Replacing the fragment and adding the transaction to the back stack means Back pops the
        // result and brings the calculation fragment back.
        fragmentTransactionShowTO.replace(R.id.fragment_container, fragmentShowTO);
        fragmentTransactionShowTO.addToBackStack(null);
        fragmentTransactionShowTO.commit();
    }
}
