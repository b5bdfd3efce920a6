/*
 * Shows the preference screen and runs the manual update check. Toggling the auto-update checkbox
 * greys out the "update now" item and switches the ConnectionReceiver manifest component on or off
 * through PackageManager. Clicking "update now" while online starts CheckUpdateService with a
 * manual-update action and the last stored update date, then blocks the screen with a progress
 * dialog. ResultReceiver is registered on the local broadcast bus for the whole life of the
 * activity; it closes that dialog and tells the user whether an update was found.
 */
package by.torritra.application.app;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import by.torritra.application.R;
import by.torritra.application.content.ConnectionReceiver;
import by.torritra.application.net.NetworkChecker;
import by.torritra.application.utils.ConstantsForIntentAction;
import by.torritra.application.utils.ConstantsServiceBroadCast;
import by.torritra.application.utils.SharedPreferencesUtils;
import by.torritra.application.utils.UTCConverter;

public class SharedPreferencesActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
	
	/**
	 * Manifest component for ConnectionReceiver, enabled or disabled as auto-update is switched on
	 * or off.
	 */
	private ComponentName receiver;
	private PackageManager pm;
	private ResultReceiver resultReceiver;
	private Preference autoupdateNow;
	/**
	 * Update status taken from the latest service broadcast in ResultReceiver.
	 */
	private boolean isNeedUpdate;
	/**
	 * Progress dialog shown while a manual check runs; it is created on each click and dismissed
	 * by ResultReceiver.
	 */
	private ProgressDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		final IntentFilter intentFilter = new IntentFilter(
				ConstantsServiceBroadCast.BROADCAST_ACTION);
		receiver = new ComponentName(this, ConnectionReceiver.class);
        pm = getPackageManager();		
        resultReceiver = new ResultReceiver();
        // Registered here and unregistered in onDestroy, so a result broadcast is handled whenever
        // the activity exists, including while it is paused.
        LocalBroadcastManager.getInstance(this).registerReceiver(resultReceiver, intentFilter);
        autoupdateNow = findPreference(SharedPreferencesUtils.KEY_AUTOUPDATE_NOW);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        // The checkbox lives in the default preferences that back this screen, and manual update
        // is offered only while it is off. The update date below comes from the app's named
        // preferences file, which is a separate store.
        boolean checkedAutoupdate = pref.getBoolean(SharedPreferencesUtils.KEY_CHECKBOX_AUTOUPDATE, false);
        if(checkedAutoupdate){
        	autoupdateNow.setEnabled(false);
        }else{
        	autoupdateNow.setEnabled(true);
        }
        if(autoupdateNow != null){
        	autoupdateNow.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				
				@Override
				public boolean onPreferenceClick(Preference preference) {
					NetworkChecker netCheck = new NetworkChecker(getApplicationContext());
					if(netCheck.isOnline()){
						Intent intent = new Intent(getBaseContext(), CheckUpdateService.class);
						SharedPreferences sharedPref = getSharedPreferences(SharedPreferencesUtils.SHARED_PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
						// The data Uri carries the last stored update date string. If none was
						// stored, it carries the current UTC time string from UTCConverter
						// instead.
						intent.setData(Uri.parse(sharedPref.getString(SharedPreferencesUtils.DATE_OF_UPDATE, UTCConverter.GetUTCDateTimeAsString())));
						intent.setAction(ConstantsForIntentAction.MANUAL_UPDATE_ACTION);
						startService(intent);
						dialog = new ProgressDialog(SharedPreferencesActivity.this);
				        dialog.setMessage(getResources().getString(R.string.text_check_update));
						dialog.show();
						// Not cancelable, so the dialog stays up until ResultReceiver dismisses
						// it.
						dialog.setCancelable(false);
					}else{
						AlertDialog.Builder builder = new AlertDialog.Builder(SharedPreferencesActivity.this);
						builder.setMessage(getResources().getString(R.string.text_network_unavalable))
							   .setPositiveButton(getResources().getString(R.string.text_button_ok), new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									
								}
							});
						builder.create().show();
					}
					// Returning true marks the click as handled.
					return true;
				}
			});
        }
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// The change listener is active only between onResume and onPause, so the receiver
		// component is toggled only by changes made while this screen is visible.
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(resultReceiver);
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
            String key) {
		// Only the auto-update checkbox is acted on; changes to any other key are ignored.
		if(key.equals(SharedPreferencesUtils.KEY_CHECKBOX_AUTOUPDATE)){
			if(sharedPreferences.getBoolean(key, false)){
				autoupdateNow.setEnabled(false);
				// DONT_KILL_APP keeps the running process alive while the component state changes.
				// Enabling the component lets ConnectionReceiver receive its broadcasts again.
				pm.setComponentEnabledSetting(receiver,
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                        PackageManager.DONT_KILL_APP);
			}else{
				autoupdateNow.setEnabled(true);
				pm.setComponentEnabledSetting(receiver,
    					PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
    					PackageManager.DONT_KILL_APP);
			}
			
		}
	}

	/**
	 * Handles the service's result broadcast: it hides the progress dialog if it is showing and
	 * then shows one of two messages.
	 */
	private class ResultReceiver extends BroadcastReceiver{
		AlertDialog.Builder dialogForDownload;
		@Override
		public void onReceive(Context context, Intent intent) {
			if(dialog.isShowing()){
				dialog.dismiss();
			}
			// A missing extra reads as false, which leads to the "update not found" message.
			isNeedUpdate = intent.getBooleanExtra(ConstantsServiceBroadCast.STATUS_NEED_UPDATE, false);
			dialogForDownload = new AlertDialog.Builder(SharedPreferencesActivity.this);
			if(isNeedUpdate){
				dialogForDownload.setMessage(getResources().getString(R.string.text_update_result_ok))
				.setPositiveButton(getResources().getString(R.string.text_button_ok), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				});
				dialogForDownload.create();
				dialogForDownload.show();
			}else{
				dialogForDownload.setMessage(getResources().getString(R.string.text_update_not_found))
				.setPositiveButton(getResources().getString(R.string.text_button_ok), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				});
				dialogForDownload.create();
				dialogForDownload.show();
			}
		}
		
	}
}
