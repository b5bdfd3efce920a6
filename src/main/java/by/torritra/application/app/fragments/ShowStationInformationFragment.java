/*
 * Displays one station's name, address and phones from the extras of the host activity's intent. A
 * tap on the map button forwards the station's coordinates to the host. onAttach requires the host
 * to implement onButtonShowClickListener. onCreateView binds the text views and reads the extras,
 * including "lat" and "lng".
 */
package by.torritra.application.app.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import by.torritra.application.R;

/**
 * Class contains information about station:
 * 
 * <ul>
 * <li>Name</li>
 * <li>Address - there is a button, if it is click, show map with marker of this
 * station</li>
 * <li>Phones</li>
 * </ul>
 */
public class ShowStationInformationFragment extends Fragment {

    private TextView textName;
    private TextView textAddress;
    private TextView textPhones;
    private Button btnMap;

    private double lat;
    private double lng;
    /**
     * The host activity, assigned in onAttach; the map button's handler calls it.
     */
    onButtonShowClickListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(getLayoutId(), container, false);

        textName = (TextView) view.findViewById(getNameId());
        textAddress = (TextView) view.findViewById(getAddressId());
        textPhones = (TextView) view.findViewById(getPhoneId());
        btnMap = (Button) view.findViewById(R.id.buttonShowonMap);

        // The handler reads lat and lng at click time, not when registered, so it sends the values
        // assigned a few lines below.
        btnMap.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onButtonShowClick(lat, lng);
            }
        });

        // Values come from the host activity's intent, not from fragment arguments, under the same
        // keys the search fragments write.
        setTextName(getActivity().getIntent().getStringExtra(getActivity().getString(R.string.name)));
        setTextAddress(getActivity().getIntent().getStringExtra(getActivity().getString(R.string.address)));
        setTextPhones(getActivity().getIntent().getStringExtra(getActivity().getString(R.string.phones)));
        // A missing coordinate defaults to 0.0, so a station without coordinates is passed to the
        // host as latitude 0, longitude 0.
        lat = getActivity().getIntent().getDoubleExtra("lat", 0.0);
        lng = getActivity().getIntent().getDoubleExtra("lng", 0.0);

        return view;
    }

    /**
     * The setters write straight to views, so they work only after onCreateView has assigned them;
     * earlier calls meet null fields.
     */
    public void setTextName(String name) {
        textName.setText(name);
    }

    public void setTextAddress(String address) {
        textAddress.setText(address);
    }

    public void setTextPhones(String phones) {
        textPhones.setText(phones);
    }

    private int getLayoutId() {
        return R.layout.fragment_show_station_information_activity;
    }

    private int getNameId() {
        return R.id.textViewForStationName;
    }

    private int getAddressId() {
        return R.id.textAdress;
    }

    private int getPhoneId() {
        return R.id.textPhones;
    }

    /**
     * Contract the host must implement to receive the station's coordinates when the map button is
     * pressed.
     */
    public interface onButtonShowClickListener {
        void onButtonShowClick(double lat, double lng);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the interface makes this cast fail, and the failure
            // is rethrown as a ClassCastException naming the host.
            listener = (onButtonShowClickListener) activity;
        } catch (Exception e) {
            throw new ClassCastException(activity.toString() + " must implement onButtonClickListener");
        }
    }
}
