/*
 * On each broadcast, when a network connection is up, reads the stored time of the last update
 * check, compares it with the current UTC time and, if more than 12 whole hours have passed,
 * starts CheckUpdateService with the auto-update action and the stored time as the intent data.
 */
package by.torritra.application.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import by.torritra.application.app.CheckUpdateService;
import by.torritra.application.net.NetworkChecker;
import by.torritra.application.utils.ConstantsForIntentAction;
import by.torritra.application.utils.SharedPreferencesUtils;
import by.torritra.application.utils.UTCConverter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ConnectionReceiver extends BroadcastReceiver {

	private Date date;
	private Date now;

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("TAG","Receive");
		boolean status = new NetworkChecker(context).isOnline();
		if (status) {
			SharedPreferences sharedpref = context.getSharedPreferences(
					SharedPreferencesUtils.SHARED_PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);

			// Falls back to the current time when no check was ever stored, which makes the
			// difference zero so no service is started.
			String dateLastUpdate = sharedpref.getString(SharedPreferencesUtils.DATE_OF_UPDATE,
					UTCConverter.GetUTCDateTimeAsString());
			String datenow = UTCConverter.GetUTCDateTimeAsString();
			try {
				date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.parse(dateLastUpdate);
				Log.d("TAG", dateLastUpdate);
				Log.d("TAG", date.toString());
			now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(datenow);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			Log.d("TAG", now.toString());
			// Integer division yields whole hours, truncated: 12 h 59 min gives 12, which does not
			// pass the test below, while 13 h gives 13, which does.
			long difference = (now.getTime()-date.getTime())/1000/60/60;
			Log.d("TAG", difference+"");
			
			if(difference>12){
			Intent startServiceIntent = new Intent(context,CheckUpdateService.class);
			startServiceIntent.setData(Uri.parse(sharedpref.getString(SharedPreferencesUtils.DATE_OF_UPDATE,
					UTCConverter
							.GetUTCDateTimeAsString())));
			startServiceIntent.setAction(ConstantsForIntentAction.AUTO_UPDATE_ACTION);
			context.startService(startServiceIntent);
			}

		}

	}

}
