/*
 * Finds the device position from both the network and GPS providers. A progress dialog shows while
 * it waits, and a not-found dialog appears if no fix arrives within 40 seconds. onResume starts
 * the search and the timeout. If both providers are off, it undoes that and shows the unavailable
 * dialog instead. The first fix stops all updates, stores the location, switches to the container
 * layout and adds the search fragment. After that the fix is available through getCurrentLocation.
 * The handler, the timeout runnable and the three dialog fields are shared by every callback, and
 * onStop cancels the timeout and the updates.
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

public class ActivitySearchByLocation extends FragmentActivity implements LocationListener, DialogNotFoundLocationGPSFragment.onPositiveButtonClickListener {
    private ProgressDialogFragment progressFragment;
    private GPSNotAvailableDialogFragment gpsUnavailable;
    private DialogNotFoundLocationGPSFragment notFoundDialog;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private LocationManager locationManager;
    /**
     * Null until the first fix; once set, onResume no longer restarts the search.
     */
    private Location currentLocation;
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
                // On timeout the progress dialog goes and updates stop. The not-found dialog is
                // stored in the field, and that non-null field keeps onResume from restarting the
                // search behind it.
                dismissProgressDialogIfNeed();
                locationManager.removeUpdates(ActivitySearchByLocation.this);
                notFoundDialog = new DialogNotFoundLocationGPSFragment();
                notFoundDialog.show(fragmentManager, "DialogNotFoundLocationGPSFragment");
            }
        };
    }

    /**
     * A dialog is dismissed only while it is added; a null field or a dialog already gone is left
     * alone.
     */
    private void dismissProgressDialogIfNeed(){
        if (progressFragment != null && progressFragment.isAdded()) {
            progressFragment.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A progress dialog left over from before, such as one restored after rotation, is closed
        // before a new one may be shown.
        dismissProgressDialogIfNeed();

        // Polling restarts only while no fix is held and no not-found dialog is up. Its button
        // clears notFoundDialog when it retries, so while the dialog shows, retrying is left to it.
        if(currentLocation == null && notFoundDialog == null){
            startUpdateLocationWithProgress(); // запускаем опрос датчиков местоположения
            handler.postDelayed(runnable, 40000); // если через 40 сек. местоположение не найдено, будет выведено окно с ошибкой
        }

        // Any earlier unavailable dialog is closed here and shown again below only if both
        // providers are still off. For example, coming back from settings with GPS on leaves it
        // closed.
        if (gpsUnavailable != null && gpsUnavailable.isAdded()) gpsUnavailable.dismiss();

        // With neither provider enabled, the search just started above is undone: the timeout is
        // removed, updates stop and the progress dialog closes.
        if(!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)){
            if(handler != null) handler.removeCallbacks(runnable);
            locationManager.removeUpdates(this);
            dismissProgressDialogIfNeed();
            gpsUnavailable = new GPSNotAvailableDialogFragment();
            gpsUnavailable.show(fragmentManager, "GPSNotAvailableDialogFragment");
        }
    }

    @Override
    protected void onStop() {
        // Cancelling here stops the timeout from firing while the activity is stopped. If there is
        // still no fix and no not-found dialog, the next onResume starts everything again.
        if(handler != null) handler.removeCallbacks(runnable);
        if(locationManager != null) locationManager.removeUpdates(this);
        super.onStop();
    }

    /**
     * Each call shows a new progress dialog in place of the field's old one. Both providers are
     * asked with a zero minimum time and distance, so the first fix from either one ends the
     * search.
     */
    private void startUpdateLocationWithProgress(){
        progressFragment = new ProgressDialogFragment();
        progressFragment.show(fragmentManager, "ProgressDialogFragment");
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);         // запрос к сети на получение местоположения телефона
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);         // запрос к GPS датчику на получение местоположения телефона
    }

    @Override
    public void onLocationChanged(final Location location){
        // The first fix wins: the timeout is dropped, the progress dialog closes and both
        // providers are removed, so no later fixes arrive.
        if(handler != null) handler.removeCallbacks(runnable);

        dismissProgressDialogIfNeed();

        locationManager.removeUpdates(this);
        // обновляем интерфейс в главном потоке
        runOnUiThread(new Runnable() {
            @Override public void run() {
                Toast.makeText(ActivitySearchByLocation.this, "Ваше местоположение определено", Toast.LENGTH_SHORT).show();
                // The activity has no layout until a fix is found; the container layout is set
                // only now.
                setContentView(R.layout.fragment_container);
                currentLocation = location;
                SearchWithGPSFragment gpsFragment = new SearchWithGPSFragment();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(R.id.fragment_container, gpsFragment);
                // commitAllowingStateLoss does not throw if the activity's state is already saved,
                // but then the added fragment may be missing after recreation.
                fragmentTransaction.commitAllowingStateLoss();
            }
        });
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {}

    @Override
    public void onProviderEnabled(String s) {
        // A newly enabled provider closes the unavailable dialog and restarts the search. The
        // pending timeout is removed before a new one is posted, so only one stays queued.
        if (gpsUnavailable != null && gpsUnavailable.isAdded()) {
            gpsUnavailable.dismiss();
        }
        dismissProgressDialogIfNeed();
        handler.removeCallbacks(runnable);
        startUpdateLocationWithProgress();
        handler.postDelayed(runnable, 40000);
    }

    @Override
    public void onProviderDisabled(String s) {}

    /**
     * Returns null until the first fix arrives.
     */
    public Location getCurrentLocation() {
        return currentLocation;
    }

    @Override
    public void onPositiveButtonClick() {
        // Clearing notFoundDialog after dismissing it also lets a later onResume restart the
        // search itself.
        notFoundDialog.dismiss();
        notFoundDialog = null;
        startUpdateLocationWithProgress();
        handler.postDelayed(runnable, 40000);
    }
}
