/*
 * Hosts the station information fragment and opens the coordinates it reports in a map app through
 * a geo intent. It does so only when the last connectivity check said the device is online.
 * isConnected carries that result between clicks, and one dialog instance is reused for the
 * offline notice.
 */
package by.torritra.application.app;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import by.torritra.application.R;
import by.torritra.application.app.fragments.InternetUnavailableDialogFragment;
import by.torritra.application.app.fragments.ShowStationInformationFragment;
import by.torritra.application.net.NetworkChecker;

public class ActivityShowStationInformation extends FragmentActivity implements ShowStationInformationFragment.onButtonShowClickListener {
    private InternetUnavailableDialogFragment unavailableDialog;
    /**
     * Holds the result of the last check; it stays false until a check finds the device online.
     */
    private boolean isConnected = false;
    private NetworkChecker networkChecker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        networkChecker = new NetworkChecker(this);
        // A single instance per activity, so its isAdded tells whether the offline notice is
        // showing.
        unavailableDialog = new InternetUnavailableDialogFragment();
        // A recreated activity, after a rotation say, gets its fragment back from the saved state.
        if(savedInstanceState != null) return;
        ShowStationInformationFragment fragment = new ShowStationInformationFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.fragment_container, fragment);
        fragmentTransaction.commit();
    }

    private int getLayoutId(){
        return R.layout.fragment_container;
    }

    /**
     * Shows the offline dialog and records false when offline, and records true otherwise.
     */
    public void checkConnectionToInternet(){
        if(!networkChecker.isOnline()){
            unavailableDialog.show(getSupportFragmentManager(), "InternetUnavailableDialogFragment");
            isConnected = false;
        }else{
            isConnected = true;
        }
    }

    @Override
    public void onButtonShowClick(double lat, double lng) {
        // While the unavailable dialog is already added, the check is skipped, so the same dialog
        // is not shown twice and isConnected keeps its previous value.
        if(!unavailableDialog.isAdded()){
            checkConnectionToInternet();
        }

        if(isConnected){
            try {
                // The coordinates go into the q parameter as Java prints doubles: lat 53.9 and lng
                // 27.5 give geo:0,0?q=53.9,27.5.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + lat + "," +  lng));
                startActivity(intent);
            }catch(ActivityNotFoundException e){
                Toast.makeText(this, "Функция недоступна. Возможно не установлено приложение для просмотра карт.", Toast.LENGTH_LONG).show();
            }
        }
    }
}
