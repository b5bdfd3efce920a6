/*
 * Supplies rows for a list of service stations and narrows that list by a search query. Each row
 * shows a station's title and address. The filter keeps a case-insensitive substring match against
 * title, country, region or city. The first filter run saves a copy of the full list, so each
 * later query, including an empty one that restores every station, searches the complete set
 * rather than the previous result. Publishing a result swaps the list that count, item lookup and
 * row binding read, then tells the view to redraw.
 */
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

	private ArrayList<ServiceStations> stations;
	private int layoutResources;
	private LayoutInflater inflater;
	/**
	 * Full list saved on the first filter run; null until then.
	 */
	private ArrayList<ServiceStations> mOriginalValues;

	public StationListAdapter(Context context, int rowLayoutResId,
			ArrayList<ServiceStations> stations) {
		super(context, rowLayoutResId, stations);
		this.stations = stations;
		layoutResources = rowLayoutResId;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return stations.size();
	}

	public ServiceStations getItem(int position) {
		return stations.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// Reuses a recycled row when the list view passes one in. Otherwise it inflates the row
		// layout without attaching it, because the parent attaches it.
		if (row == null) {
			row = inflater.inflate(layoutResources, parent, false);
		}
		ServiceStations station = getStation(position);
		TextView textview = (TextView) row.findViewById(R.id.text_title_station);
		textview.setText(station.getmTitle());
		textview = (TextView) row.findViewById(R.id.text_description_station);
		textview.setText(station.getmAdress());
		
		return row;
		
	}

	ServiceStations getStation(int position) {
		return getItem(position);
	}

	// Фильтрация результатов
	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				// Replaces the list that getCount, getItem and getView read. For example, with
				// four stations and a query matching one, getCount becomes 1.
				stations = (ArrayList<ServiceStations>) results.values;
				notifyDataSetChanged();
			}

			protected FilterResults performFiltering(CharSequence constraint) {

				FilterResults results = new FilterResults();
				ArrayList<ServiceStations> filteredArrList = new ArrayList<ServiceStations>();

				if (mOriginalValues == null) {
					mOriginalValues = new ArrayList<ServiceStations>(stations);
				}

				if (constraint == null || constraint.length() == 0) {
					results.count = mOriginalValues.size();
					results.values = mOriginalValues;
				} else {
					// Lowercasing the query once, paired with lowercasing each field below, makes
					// matching ignore case.
					constraint = constraint.toString().toLowerCase();
					for (int i = 0; i < mOriginalValues.size(); i++) {
						String title = mOriginalValues.get(i).getmTitle();
						String country = mOriginalValues.get(i).getmCountry();
						String region = mOriginalValues.get(i).getmRegion();
						String city = mOriginalValues.get(i).getmCity();
						if (title.toLowerCase().contains(constraint.toString())	|| country.toLowerCase().contains(constraint.toString()) || region.toLowerCase().contains(constraint.toString())
								|| city.toLowerCase().contains(constraint.toString())) {
							filteredArrList.add(mOriginalValues.get(i));
						}
					}
					results.count = filteredArrList.size();
					results.values = filteredArrList;
				}
				return results;
			}
		};
	}


}
