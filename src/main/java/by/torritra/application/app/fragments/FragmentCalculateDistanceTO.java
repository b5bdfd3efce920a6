/*
 * Form where the user enters a mileage, picks one of five correction factors and hands both to the
 * host activity. The five checkboxes act as one radio group: each click checks the tapped box,
 * clears the others and sets index to 1, 0.9, 0.8, 0.7 or 0.6. onStart lists the stored service
 * intervals, and the "change" button asks the host to edit them. The host must implement
 * onButtonClickListener, which onAttach enforces.
 */
package by.torritra.application.app.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import by.torritra.application.R;
import by.torritra.application.utils.SharedPreferencesUtils;

public class FragmentCalculateDistanceTO extends Fragment implements View.OnClickListener {
	private EditText editDistance;
	private CheckBox check1;
	private CheckBox check2;
	private CheckBox check3;
	private CheckBox check4;
	private CheckBox check5;
	private TextView textDistanceTO;
	private Button btnCalculate;
	private Button btnChange;
	/**
	 * Last mileage entered, in km.
	 */
	private int distance;
	/**
	 * Factor for the checked box; it starts at 1 with the first box checked.
	 */
	private double index;
	/**
	 * Host activity that receives the calculate and change requests.
	 */
	onButtonClickListener listener;
	
	public interface onButtonClickListener{
		public void onButtonCalculateClick(int distance, double index);
		public void onButtonChangeClick();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_calculate_distance_to, null);
		editDistance = (EditText) view.findViewById(R.id.editTextDistance);
		check1 = (CheckBox) view.findViewById(R.id.checkBox1);
		check2 = (CheckBox) view.findViewById(R.id.checkBox2);
		check3 = (CheckBox) view.findViewById(R.id.checkBox3);
		check4 = (CheckBox) view.findViewById(R.id.checkBox4);
		check5 = (CheckBox) view.findViewById(R.id.checkBox5);
		textDistanceTO = (TextView) view.findViewById(R.id.textViewDistanceTO);
		btnCalculate = (Button) view.findViewById(R.id.buttonCalculate);
		btnChange = (Button) view.findViewById(R.id.buttonChangeValues);
		check1.setChecked(true);
		index = 1;
		btnCalculate.setOnClickListener(this);
		btnChange.setOnClickListener(this);
		check1.setOnClickListener(this);
		check2.setOnClickListener(this);
		check3.setOnClickListener(this);
		check4.setOnClickListener(this);
		check5.setOnClickListener(this);
		return  view;
	}
	
	@Override
	public void onStart(){
		super.onStart();
		// Read on each start, so the list is rebuilt whenever the fragment becomes visible again;
		// unset keys show as 0 km.
		SharedPreferences sharedPrefs = getActivity().getSharedPreferences(SharedPreferencesUtils.SHARED_PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
		textDistanceTO.setText("Периодичность ТО:\n"
				+ "ТО после обкатки: "+sharedPrefs.getInt(SharedPreferencesUtils.TO_1000, 0)+" км\n"
						+ "ТО-1: "+sharedPrefs.getInt(SharedPreferencesUtils.TO_1, 0)+" км\n"
								+ "TO-2: "+ sharedPrefs.getInt(SharedPreferencesUtils.TO_2, 0)+" км");
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.buttonCalculate:
			if(checkIfEditTextNotNull()){
				// The text is parsed as an int; only emptiness is checked before this.
				distance = Integer.parseInt(editDistance.getText().toString());
				// The factor comes from checkCheckBox. For example, 12000 km with the third box
				// checked passes (12000, 0.8) to the host.
				listener.onButtonCalculateClick(distance, checkCheckBox());
			}
			break;
		case R.id.buttonChangeValues:
			listener.onButtonChangeClick();
			break;
		case R.id.checkBox1:
			// Re-checking the tapped box keeps it checked even when the click has just unchecked
			// it. Every case checks exactly one box, so exactly one box is always selected.
			check1.setChecked(true);
			check2.setChecked(false);
			check3.setChecked(false);
			check4.setChecked(false);
			check5.setChecked(false);
			index = 1d;
			break;
		case R.id.checkBox2:
			check1.setChecked(false);
			check2.setChecked(true);
			check3.setChecked(false);
			check4.setChecked(false);
			check5.setChecked(false);
			index = 0.9d;
			break;
		case R.id.checkBox3:
			check1.setChecked(false);
			check2.setChecked(false);
			check3.setChecked(true);
			check4.setChecked(false);
			index = 0.8d;
			check5.setChecked(false);
			break;
		case R.id.checkBox4:
			check1.setChecked(false);
			check2.setChecked(false);
			check3.setChecked(false);
			check4.setChecked(true);
			check5.setChecked(false);
			index = 0.7d;
			break;
		case R.id.checkBox5:
			check1.setChecked(false);
			check2.setChecked(false);
			check3.setChecked(false);
			check4.setChecked(false);
			check5.setChecked(true);
			index = 0.6d;
			break;
		}
	}
	
	private boolean checkIfEditTextNotNull(){
		boolean result = true;
		if(editDistance.getText().toString().equals("")){
			Toast.makeText(getActivity(), "Введите пробег", Toast.LENGTH_LONG).show();
			result = false;
		}
		return result;
	}
	
	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
		try{
			listener = (onButtonClickListener) activity;
		}catch(ClassCastException e){
			throw new ClassCastException(activity.toString() + " must implement onButtonClickListener");
		}
	}
	
	/**
	 * Derives the factor from the boxes instead of relying on index. The tests run in order, so if
	 * several boxes were checked the last one would win; with none checked, the previous index
	 * stays.
	 */
	private double checkCheckBox(){
		if(check1.isChecked()){
			index = 1d;
		}
		if(check2.isChecked()){
			index = 0.9d;
		}
		if(check3.isChecked()){
			index = 0.8d;
		}
		if(check4.isChecked()){
			index = 0.7d;
		}
		if(check5.isChecked()){
			index = 0.6d;
		}
		return index;
	}
}
