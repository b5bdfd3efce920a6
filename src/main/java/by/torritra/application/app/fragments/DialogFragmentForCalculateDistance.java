/*
 * Dialog for editing three service intervals, stored as ints under TO_1000, TO_1 and TO_2 in the
 * app's named preferences. Fields are prefilled from stored non-zero values. Save validates the
 * fields, commits them, notifies the host activity and dismisses the dialog. Both the cancel
 * button and cancelling the dialog finish the host activity.
 */
package by.torritra.application.app.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import by.torritra.application.R;
import by.torritra.application.utils.SharedPreferencesUtils;

public class DialogFragmentForCalculateDistance extends DialogFragment implements View.OnClickListener{
	private EditText editTextTO1000;
	private EditText editTextTO1;
	private EditText editTextTO2;
	private Button btnSave;
	private Button btnCancel;
	private SharedPreferences sharedPreferences;
	private AlertDialog dialog;
	/**
	 * Host activity, cast in onAttach and notified once the values are saved.
	 */
	onDialogButtonClickListener listener;

	public interface onDialogButtonClickListener{
		public void onButtonSaveClick();
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// FragmentCalculateDistanceTO and FragmentShowInformationNextTO read these same keys from
		// this file.
		sharedPreferences = getActivity().getSharedPreferences(SharedPreferencesUtils.SHARED_PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
	}

	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
		// The host must implement onDialogButtonClickListener; otherwise attaching fails at once
		// with a ClassCastException naming the activity.
		try{
			listener = (onDialogButtonClickListener) activity;
		}catch(ClassCastException e){
			throw new ClassCastException(activity.toString() + " must implement onDialogButtonClickListener");
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState){
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(initView());
		dialog = builder.create();
		return dialog;
	}

	private int getLayoutId(){
		return R.layout.dialogfragment_calculate_distance_to;
	}

	private View initView(){
		LayoutInflater inflater = getActivity().getLayoutInflater();
		// Inflated without a parent because the AlertDialog hosts the view.
		View view = inflater.inflate(getLayoutId(), null);
		editTextTO1000 = (EditText) view.findViewById(R.id.editTextTO1000);
		editTextTO1 = (EditText) view.findViewById(R.id.editTextTO1);
		editTextTO2 = (EditText) view.findViewById(R.id.editTextТО2);
		btnSave = (Button) view.findViewById(R.id.buttonSave);
		btnCancel = (Button) view.findViewById(R.id.buttonCancel);
		btnSave.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		// A stored 0, which is also the default for a missing key, counts as unset and leaves the
		// field empty, so the first open shows blank fields.
		if (sharedPreferences.getInt(SharedPreferencesUtils.TO_1000, 0) != 0) {
			editTextTO1000.setText(String.valueOf(sharedPreferences.getInt(SharedPreferencesUtils.TO_1000, 0)));
		}
		if (sharedPreferences.getInt(SharedPreferencesUtils.TO_1, 0) != 0) {
			editTextTO1.setText(String.valueOf(sharedPreferences.getInt(SharedPreferencesUtils.TO_1, 0)));
		}
		if (sharedPreferences.getInt(SharedPreferencesUtils.TO_2, 0) != 0) {
			editTextTO2.setText(String.valueOf(sharedPreferences.getInt(SharedPreferencesUtils.TO_2, 0)));
		}
		return view;
	}

	@Override
	public void onClick(View v){
		switch(v.getId()){
			case R.id.buttonSave:
				if(checkValues()){
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putInt(SharedPreferencesUtils.TO_1000, Integer.parseInt(editTextTO1000.getText().toString()));
					editor.putInt(SharedPreferencesUtils.TO_1, Integer.parseInt(editTextTO1.getText().toString()));
					editor.putInt(SharedPreferencesUtils.TO_2, Integer.parseInt(editTextTO2.getText().toString()));
					// commit writes synchronously, so the host already sees the new values when
					// onButtonSaveClick runs right after.
					editor.commit();
					listener.onButtonSaveClick();
					dialog.dismiss();
				}
				break;
			case R.id.buttonCancel:
				// Cancel closes the whole host activity, not just the dialog.
				getActivity().finish();
				break;
		}

	}

	/**
	 * Returns false if any of the three fields is empty; it checks all three without stopping
	 * early.
	 */
	private boolean checkIfAllFieldNotNull(){
		boolean result = true;
		if(editTextTO1000.getText().toString().equals("")){
			result = false;
		}
		if(editTextTO1.getText().toString().equals("")){
			result = false;
		}
		if(editTextTO2.getText().toString().equals("")){
			result = false;
		}
		return result;
	}

	/**
	 * The minimum length is 4 characters for to_1000, and the minimum values are 1000 km for to_1
	 * and 10000 km for to_2, so that both stay above 0 once scaled for the calculation. For
	 * example, "1000" passes for to_1 but "999" and "0000" fail.
	 */
	private boolean checkEnterValues(){
		boolean result = true;
		if(editTextTO1000.getText().length() < 4){
			result = false;
		}
		if(Integer.parseInt(editTextTO1.getText().toString()) < 1000){
			result = false;
		}
		if(Integer.parseInt(editTextTO2.getText().toString()) < 10000){
			result = false;
		}
		return result;
	}

	/**
	 * Emptiness is checked before the ranges because checkEnterValues parses with
	 * Integer.parseInt, which throws on empty text. Each failure shows a toast and leaves the
	 * dialog open. For example, "1000", "5000", "10000" pass, while "1000", "", "10000" give the
	 * fill-all-fields toast.
	 */
	private boolean checkValues(){
		boolean result = false;
		if(checkIfAllFieldNotNull()){
			if(checkEnterValues()){
				result = true;
			}else{
				Toast.makeText(getActivity(), "Ошибка. Проверьте правильность введенных значений.", Toast.LENGTH_LONG)
						.show();
			}
		}else{
			Toast.makeText(getActivity(), "Ошибка. Для продолжения необходимо заполнить все поля.", Toast.LENGTH_LONG)
					.show();
		}
		return result;
	}

	@Override
	public void onCancel(DialogInterface dialog){
		super.onCancel(dialog);
		// Dismissing the dialog with back or an outside touch also closes the host activity.
		getActivity().finish();
	}
}
