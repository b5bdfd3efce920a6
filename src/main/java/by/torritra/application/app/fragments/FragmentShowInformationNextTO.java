/*
 * Shows the service schedule for a mileage and correction factor passed in as arguments. onCreate
 * scales the three stored intervals by the factor. onCreateView then writes the distance to the
 * next service and the list of services already passed.
 */
package by.torritra.application.app.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import by.torritra.application.R;
import by.torritra.application.utils.SharedPreferencesUtils;

public class FragmentShowInformationNextTO extends Fragment{

	private int distanceTO;
	private double indexTO;
	TextView textNextTO;
	TextView textAllTO;
	private int to1000;
	private int to1;
	private int to2;
	/**
	 * Argument keys. The fragment must be created with an arguments bundle, and a key missing from
	 * it reads as 0.
	 */
	public static final String DISTANCE = "distance";
	public static final String INDEX = "index";
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		distanceTO = args.getInt(DISTANCE);
		indexTO = args.getDouble(INDEX);
		SharedPreferences sharedPref = getActivity().getSharedPreferences(SharedPreferencesUtils.SHARED_PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
		// The cast truncates toward zero, e.g. 15000 × 0.7 = 10500 and 1000 × 0.9 = 900.
		to1000 = (int) (sharedPref.getInt(SharedPreferencesUtils.TO_1000, 0) * indexTO);
		to1 = (int) (sharedPref.getInt(SharedPreferencesUtils.TO_1, 0) * indexTO);
		to2 = (int) (sharedPref.getInt(SharedPreferencesUtils.TO_2, 0) * indexTO);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_show_information_about_to, null);
		textNextTO = (TextView) view.findViewById(R.id.textViewResultNextTO);
		textAllTO = (TextView) view.findViewById(R.id.textViewResultAllTO);
		setTextOnTextViews();
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
	}
	
	private void setTextOnTextViews(){
		int currentValueOfDistance;
		StringBuffer stringBuffer = new StringBuffer();
		// Before the break-in mileage, only the remaining distance is shown; e.g. to1000 = 900 at
		// 600 km gives 300 km.
		if(distanceTO >= to1000){
			textNextTO.setText("");
			textAllTO.setText("");
			stringBuffer.append(("TO после обкатки: "+to1000+" км\n"));
			// Walks the multiples of to1 below the mileage, labelling a multiple TO-2 when to2
			// divides it. With to1 = 5000, to2 = 10000 and 12000 km, it lists 5000 as TO-1 and
			// 10000 as TO-2, stops at 15000, and shows the next service in 3000 km. At exactly
			// 10000 km the loop stops at 10000, which gives 0 km.
			for(currentValueOfDistance = to1;  currentValueOfDistance < distanceTO; currentValueOfDistance += to1){
				if((currentValueOfDistance % to2) != 0){
					stringBuffer.append("ТО-1: "+ currentValueOfDistance +" км\n");
				}else{
					stringBuffer.append("ТО-2: "+ currentValueOfDistance +" км\n");
				}
			}
			textNextTO.setText((String.valueOf(currentValueOfDistance - distanceTO))+" км");
			textAllTO.setText(stringBuffer.toString());
		}else{
			textNextTO.setText((String.valueOf(to1000 - distanceTO))+" км");
			textAllTO.setText("");
		}
	}
}
