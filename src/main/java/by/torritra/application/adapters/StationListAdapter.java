package by.torritra.application.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import by.torritra.application.R;
import by.torritra.application.objects.ServiceStations;

import java.util.ArrayList;

public class StationListAdapter extends ArrayAdapter<ServiceStations> implements Filterable {

	private ArrayList<ServiceStations> station;
	private int layoutResources;
	private LayoutInflater inflater;
	private ArrayList<ServiceStations> mOrigignalValues;

	public StationListAdapter(Context context, int rowLayoutResId,
			ArrayList<ServiceStations> stations) {
		super(context, rowLayoutResId, stations);
		this.station = stations;
		layoutResources = rowLayoutResId;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return station.size();
	}

	public ServiceStations getItem(int position) {
		return station.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			// Inflate without attaching; the list view adds the row itself.
			row = inflater.inflate(layoutResources, parent, false);
		}
		ServiceStations stations;
		stations = getStation(position);
		TextView textview = (TextView) row.findViewById(R.id.text_title_station);
		textview.setText(stations.getmTitle());
		textview = (TextView) row.findViewById(R.id.text_description_station);
		textview.setText(stations.getmAdress());
		
		return row;
		
	}

	ServiceStations getStation(int position) {
		return (ServiceStations) getItem(position);
	}

	// Фильтрация результатов
	@Override
	public Filter getFilter() {
		Filter filter = new Filter() {
			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				// Only this field changes; the list passed to the superclass is left as is, which
				// is why getCount and getItem read this field instead.
				station = (ArrayList<ServiceStations>) results.values;
				notifyDataSetChanged();
			}

			protected FilterResults performFiltering(CharSequence constraint) {

				FilterResults results = new FilterResults();
				ArrayList<ServiceStations> FilteredArrList = new ArrayList<ServiceStations>();

				// Snapshot the full list on the first filter pass, so each later query searches
				// every station rather than the previous result.
				if (mOrigignalValues == null) {
					mOrigignalValues = new ArrayList<ServiceStations>(station);
				}

				if (constraint == null || constraint.length() == 0) {
					results.count = mOrigignalValues.size();
					// An empty query returns the snapshot itself, not a copy, so after it both
					// fields refer to one list.
					results.values = mOrigignalValues;
				} else {
					// Lower-casing both sides makes the substring match ignore case on title,
					// country, region and city.
					constraint = constraint.toString().toLowerCase();
					for (int i = 0; i < mOrigignalValues.size(); i++) {
						String data = mOrigignalValues.get(i).getmTitle();
						String country = mOrigignalValues.get(i).getmCountry();
						String region = mOrigignalValues.get(i).getmRegion();
						String city = mOrigignalValues.get(i).getmCity();
						if (data.toLowerCase().contains(constraint.toString())	|| country.toLowerCase().contains(constraint.toString()) || region.toLowerCase().contains(constraint.toString())
								|| city.toLowerCase().contains(constraint.toString())) {
							FilteredArrList.add(mOrigignalValues.get(i));
						}
					}
					results.count = FilteredArrList.size();
					results.values = FilteredArrList;
				}
				return results;
			}
		};
		return filter;
	}


}
