/*
 * Shows the stations that lie within a radius, chosen from a spinner, around the current position
 * held by the host activity. onAttach keeps the host as ActivitySearchByLocation. onCreateView
 * finds the views and fills the spinner from a radius array resource. Each spinner selection
 * reloads all stations from the database, drops those farther than the radius and installs a fresh
 * adapter on the list. A tap on a row sends that station's details to the station information
 * screen.
 */
package by.torritra.application.app.fragments;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import by.torritra.application.R;
import by.torritra.application.adapters.StationListAdapter;
import by.torritra.application.app.ActivitySearchByLocation;
import by.torritra.application.app.ActivityShowStationInformation;
import by.torritra.application.database.StationsDataBaseHelper;
import by.torritra.application.objects.ServiceStations;

import java.util.ArrayList;

public class SearchWithGPSFragment extends Fragment implements OnItemSelectedListener, OnItemClickListener {

    private StationListAdapter adapter;
    private ListView listView;
    private TextView textRadius;
    private TextView ifListCountZero;
    private Spinner spinner;
    /**
     * Set in onAttach by a cast, so only an ActivitySearchByLocation can host this fragment;
     * onItemSelected reads the current location from it.
     */
    private ActivitySearchByLocation activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(getLayoutId(), container, false);

        initViews(view);
        setSpinnerAdapter();

        return view;
    }

    private int getLayoutId() {
        return R.layout.layout_search_station_without_internet;
    }

    private void initViews(View view) {
        listView = (ListView) view.findViewById(getListViewId());
        textRadius = (TextView) view.findViewById(getTextRadiusId());
        spinner = (Spinner) view.findViewById(getSpinnerId());
        ifListCountZero = (TextView) view.findViewById(getTextIfListCountZeroId());
    }

    private void setSpinnerAdapter() {
        ArrayAdapter<CharSequence> spinnerAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.array_radius_search,
                android.R.layout.simple_spinner_item);
        // Specify the layout to use when the list of choices appears
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Apply the adapter to the spinner
        spinner.setAdapter(spinnerAdapter);
        // A Spinner reports its initial selection once laid out, so onItemSelected also runs
        // without user action and fills the list for the first radius.
        spinner.setOnItemSelectedListener(this);
    }

    private int getSpinnerId() {
        return R.id.spinner_radius_search;
    }

    private int getTextRadiusId() {
        return R.id.textView_radius;
    }

    private int getTextIfListCountZeroId() {
        return R.id.textView_if_listcount_zero;
    }

    private int getListViewId() {
        return R.id.listView_station;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Clears the no-results message a previous selection may have left.
        ifListCountZero.setText("");
        StationsDataBaseHelper database = new StationsDataBaseHelper(getActivity());
        // A fresh list is loaded each time, so stations dropped for a small radius return when a
        // larger one is chosen.
        final ArrayList<ServiceStations> stations = database.getAllStations();

        adapter = new StationListAdapter(getActivity(), R.layout.layout_item_search, stations);

        // get selected radius from spinner
        String selectedRadius = (String) parent.getItemAtPosition(position);
        // Each radius entry must start with an integer followed by a space; an entry such as "10
        // km" gives 10, taken as kilometres. A non-numeric first word makes parseInt throw
        // NumberFormatException.
        int numberOfSelectedRadius = Integer.parseInt(selectedRadius.split(" ")[0]);

        // One Location is reused for every station; only its latitude and longitude are
        // overwritten each pass.
        Location dest = new Location("");
        // Read on every selection, so the host must already hold a position when the spinner
        // fires.
        Location currentLocation = activity.getCurrentLocation();

        // remove stations outside the selected radius
        int i = 0;
        // Stations are removed in place. After a removal i is not advanced, because the next
        // station has shifted into index i; advancing would skip it.
        while (i < stations.size()) {
            dest.setLatitude(stations.get(i).getmLatitude());
            dest.setLongitude(stations.get(i).getmLongitude());
            // distanceTo returns metres, so the kilometre radius is multiplied by 1000. With
            // radius 5, a station 4200 m away stays, one at 5300 m is dropped, and one at exactly
            // 5000 m stays because the test is strict.
            if (currentLocation.distanceTo(dest) > (numberOfSelectedRadius * 1000)) {
                stations.remove(i);
                continue;
            }
            i++;
        }

        adapter.notifyDataSetChanged();

        // Each selection replaces the previous adapter; onItemClick reads from the adapter field,
        // which now points to this one.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        textRadius.setText("Показаны сервисные центры в радиусе " + selectedRadius);

        // getCount reflects the adapter just set, so zero means no station lies within the chosen
        // radius.
        if (listView.getCount() == 0) {
            ifListCountZero.setText("В радиусе " + selectedRadius
                    + " от Вашего местоположения сервисные центры не найдены. Попробуйте выбрать больший радиус.");
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position refers to the rows of the adapter from the latest radius selection.
        ServiceStations station = adapter.getItem(position);
        Intent intent = new Intent(getActivity(), ActivityShowStationInformation.class);
        intent.putExtra(getString(R.string.name), station.getmTitle());
        intent.putExtra(getString(R.string.address), station.getmAdress());
        intent.putExtra(getString(R.string.phones), station.getmPhone());
        intent.putExtra("lat", station.getmLatitude());
        intent.putExtra("lng", station.getmLongitude());
        startActivity(intent);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (ActivitySearchByLocation) activity;
    }

}
