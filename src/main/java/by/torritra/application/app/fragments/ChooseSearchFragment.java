/*
 * Menu screen that offers two ways to search for stations and shows when the data was last
 * updated. onCreateView inflates the layout, binds both clickable rows and the date label, and
 * registers the fragment as the rows' click listener. onClick then starts either the location
 * search or the name search activity, depending on which row was tapped.
 */
package by.torritra.application.app.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import by.torritra.application.R;
import by.torritra.application.app.ActivitySearchByLocation;
import by.torritra.application.app.SearchByNameActivity;
import by.torritra.application.utils.SharedPreferencesUtils;

public class ChooseSearchFragment extends Fragment implements View.OnClickListener{

	private RelativeLayout searchWithGPS;
	private RelativeLayout searchByName;
	private TextView textDateUpdate; 
	
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		View view = inflater.inflate(getLayoutId(), container, false);
		initViews(view);
		setOnclick();
		return view;
	}

	private int getLayoutId() {
		return R.layout.fragment_choose_search_action_activity;
	}
	
	private void initViews(View view) {
		searchWithGPS = (RelativeLayout) view.findViewById(getSearchWithGPSId());
		searchByName = (RelativeLayout) view.findViewById(getSearchByNameId());
		textDateUpdate = (TextView) view.findViewById(R.id.textViewDateUpdate);
		// Reads the same named preferences file that SplashActivity seeds on first run.
		SharedPreferences sharedPreferences = getActivity().getSharedPreferences(SharedPreferencesUtils.SHARED_PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
		// substring(0, 10) keeps only the date part; for a stored value shaped "yyyy-MM-dd
		// HH:mm:ss" that is the leading "yyyy-MM-dd". The stored string must therefore be at least
		// ten characters long.
		textDateUpdate.setText("Дата последнего обновления: " + sharedPreferences.getString(SharedPreferencesUtils.DATE_OF_UPDATE, "").substring(0, 10));
	}
	
	private void setOnclick(){
		searchWithGPS.setOnClickListener(this);
		searchByName.setOnClickListener(this);
	}
	
	private int getSearchWithGPSId() {
		return R.id.click_search_station_by_gps;
	}
	
	private int getSearchByNameId() {
		return R.id.click_search_station_by_name;
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the tapped view's id; any other id does nothing.
		switch(v.getId()){
			case R.id.click_search_station_by_gps:
				Intent intent = new Intent(getActivity(), ActivitySearchByLocation.class);
				startActivity(intent);
				break;
			case R.id.click_search_station_by_name:
				Intent intentByName = new Intent(getActivity(), SearchByNameActivity.class);
				startActivity(intentByName);
				break;
		
		}
		
	}
}
