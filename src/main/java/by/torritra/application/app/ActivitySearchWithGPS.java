/*
 * Finds the device position through the network provider only. A progress dialog shows while it
 * waits, and a not-found dialog appears if no fix arrives within 40 seconds. Provider callbacks
 * control the unavailable dialog: disabling shows it and cancels the timeout, and enabling closes
 * it and restarts the search. The first fix stops updates, stores the location, switches to the
 * container layout and adds the search fragment. The handler, the timeout runnable and the dialog
 * fields are shared by every callback, and onStop cancels the timeout and updates.
 */
package by.torritra.application.app;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import by.torritra.application.R;
import by.torritra.application.app.fragments.DialogNotFoundLocationGPSFragment;
import by.torritra.application.app.fragments.GPSNotAvailableDialogFragment;
import by.torritra.application.app.fragments.ProgressDialogFragment;
import by.torritra.application.app.fragments.SearchWithGPSFragment;

public class ActivitySearchWithGPS extends FragmentActivity implements LocationListener, DialogNotFoundLocationGPSFragment.onPositiveButtonClickListener {
    /**
     * Public and also returned by getCurrentLocation; null until the first fix, and once set it
     * keeps onResume from polling again.
     */
    public Location currentLocation;
    private GPSNotAvailableDialogFragment gpsUnavailable;
    private ProgressDialogFragment progressFragment;
    private DialogNotFoundLocationGPSFragment notFoundDialog;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private LocationManager locationManager;
    private Handler handler;
    /**
     * Created once in initRunnable, so removeCallbacks gets the same instance that postDelayed
     * queued.
     */
    private Runnable runnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getSupportFragmentManager();
        // After a rotation the dialogs come back from the saved state; they are tracked again so
        // that onResume and the retry button handle them as their own.
        progressFragment = (ProgressDialogFragment) fragmentManager.findFragmentByTag("ProgressDialogFragment");
        notFoundDialog = (DialogNotFoundLocationGPSFragment) fragmentManager.findFragmentByTag("DialogNotFoundLocationGPSFragment");
        gpsUnavailable = (GPSNotAvailableDialogFragment) fragmentManager.findFragmentByTag("GPSNotAvailableDialogFragment");
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        handler = new Handler();
        initRunnable();
    }

    private void initRunnable(){
        runnable = new Runnable() {
            @Override
            public void run() {
                // On timeout the progress dialog closes and updates stop. The not-found dialog is
                // stored, and while that field is set onResume does not restart the search.
                dismissProgressDialogIfNeed();
                locationManager.removeUpdates(ActivitySearchWithGPS.this);
                notFoundDialog = new DialogNotFoundLocationGPSFragment();
                notFoundDialog.show(fragmentManager, "DialogNotFoundLocationGPSFragment");
            }
        };
    }

    private void dismissProgressDialogIfNeed(){
        // Only an added dialog is dismissed; a null field or one already gone is skipped.
        if (progressFragment != null && progressFragment.isAdded()) {
            progressFragment.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        dismissProgressDialogIfNeed();

        // Polling restarts only while no fix is held and no not-found dialog is up; its button
        // clears notFoundDialog when it retries.
        if(currentLocation == null && notFoundDialog == null){
            startUpdateLocationWithProgress(); // запускаем опрос местоположения по сети
            handler.postDelayed(runnable, 40000); // если через 40 сек. местоположение не найдено, будет выведено окно с ошибкой
        }

        // An unavailable dialog from an earlier provider change is closed when the activity comes
        // back.
        if (gpsUnavailable != null && gpsUnavailable.isAdded()) gpsUnavailable.dismiss();
    }

    @Override
    protected void onStop() {
        if(handler != null) handler.removeCallbacks(runnable);
        if(locationManager != null) locationManager.removeUpdates(this);
        super.onStop();
    }

    /**
     * Only the network provider is requested here, with a zero minimum time and distance. Each
     * call shows a new progress dialog in place of the old one.
     */
    private void startUpdateLocationWithProgress(){
        progressFragment = new ProgressDialogFragment();
        progressFragment.show(fragmentManager, "ProgressDialogFragment");
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);         // запрос к сети на получение местоположения телефона
    }

    @Override
    public void onLocationChanged(final Location location){
        if(handler != null) handler.removeCallbacks(runnable);

        dismissProgressDialogIfNeed();

        // A fix that arrives after the timeout also closes the not-found dialog that is still
        // showing.
        if(notFoundDialog != null){
            notFoundDialog.dismiss();
        }

        // Removing updates after the first fix means no further callbacks arrive.
        locationManager.removeUpdates(this);
        // обновляем интерфейс в главном потоке
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ActivitySearchWithGPS.this, "Ваше местоположение определено", Toast.LENGTH_SHORT).show();
                // The container layout is set only once a fix exists; before that the activity has
                // no content view.
                setContentView(R.layout.fragment_container);
                currentLocation = location;
                SearchWithGPSFragment gpsFragment = new SearchWithGPSFragment();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(R.id.fragment_container, gpsFragment);
                // commitAllowingStateLoss lets the add go through even after the state was saved,
                // at the risk of the fragment being missing after recreation.
                fragmentTransaction.commitAllowingStateLoss();
            }
        });
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {
        // The unavailable dialog that onProviderDisabled showed is closed, and the search restarts
        // with a new progress dialog and a fresh 40 second timeout.
        if (gpsUnavailable != null && gpsUnavailable.isAdded()) gpsUnavailable.dismiss();
        startUpdateLocationWithProgress();
        handler.postDelayed(runnable, 40000);
    }

    @Override
    public void onProviderDisabled(String s) {
        // The timeout is cancelled so the not-found dialog does not stack on the unavailable one.
        // Updates stay registered here, which keeps this listener receiving onProviderEnabled.
        if(handler != null) handler.removeCallbacks(runnable);
        dismissProgressDialogIfNeed();
        gpsUnavailable = new GPSNotAvailableDialogFragment();
        gpsUnavailable.show(fragmentManager, "GPSNotAvailableDialogFragment");
    }

    /**
     * Returns the same value as the public field, null until the first fix.
     */
    public Location getCurrentLocation() {
        return currentLocation;
    }

    @Override
    public void onPositiveButtonClick() {
        // Clearing the field after dismissing lets a later onResume restart the search if this
        // retry is interrupted.
        notFoundDialog.dismiss();
        notFoundDialog = null;
        startUpdateLocationWithProgress();
        handler.postDelayed(runnable, 40000);
    }
}
