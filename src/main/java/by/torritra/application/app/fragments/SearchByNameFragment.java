/*
 * Lists every station from the stations database and narrows the list as the user types.
 * onCreateView loads all stations once and binds them through a StationListAdapter. It registers
 * the fragment as the search field's text watcher and the list's click listener. Each text change
 * goes to the adapter's filter, and a tap packs the chosen station's name, address, phones and
 * coordinates into an intent for the station information screen.
 */
package by.torritra.application.app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;

import by.torritra.application.R;
import by.torritra.application.adapters.StationListAdapter;
import by.torritra.application.app.ActivityShowStationInformation;
import by.torritra.application.database.StationsDataBaseHelper;
import by.torritra.application.objects.ServiceStations;

import java.util.ArrayList;

/**
 * Class represents fragment, with searching by name with help of adding name or
 * symbols of name
 */
public class SearchByNameFragment extends Fragment implements TextWatcher, OnItemClickListener {

    private EditText textForSearch;
    private ArrayList<ServiceStations> listStations;
    private ListView listForShowStations;
    private StationListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);

        textForSearch = (EditText) view.findViewById(getEditTextId());
        listForShowStations = (ListView) view.findViewById(getListViewId());

        // get data from station database
        StationsDataBaseHelper database = new StationsDataBaseHelper(getActivity());
        // The database is read once per view creation; later typing filters this in-memory list
        // and does not query again.
        listStations = database.getAllStations();

        adapter = new StationListAdapter(getActivity(), R.layout.layout_item_search, listStations);
        listForShowStations.setAdapter(adapter);
        listForShowStations.setOnItemClickListener(this);

        textForSearch.addTextChangedListener(this);

        return view;
    }

    private int getLayoutId() {
        return R.layout.fragment_search_by_name_activity;
    }

    private int getEditTextId() {
        return R.id.edit_text_search;
    }

    private int getListViewId() {
        return R.id.list_search;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The whole current text, not just the changed range, is handed to the filter;
        // Filter.filter works asynchronously, so the list updates shortly after the keystroke.
        adapter.getFilter().filter(s);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The station is read from the adapter rather than from listStations, since the position
        // is that of the row the adapter displays.
        ServiceStations station = adapter.getItem(position);
        Intent intent = new Intent(getActivity(), ActivityShowStationInformation.class);
        // Name, address and phones use string-resource keys, while coordinates use the literal
        // keys "lat" and "lng"; ShowStationInformationFragment reads the same keys, so both sides
        // must change together.
        intent.putExtra(getActivity().getString(R.string.name), station.getmTitle());
        intent.putExtra(getActivity().getString(R.string.address), station.getmAdress());
        intent.putExtra(getActivity().getString(R.string.phones), station.getmPhone());
        intent.putExtra("lat", station.getmLatitude());
        intent.putExtra("lng", station.getmLongitude());
        startActivity(intent);
    }
}
