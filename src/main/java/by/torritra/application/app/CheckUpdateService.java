/*
 * Checks on the service worker thread whether the station data needs an update, using the date
 * string from the intent data. If it does, it refills the stations database. For the manual action
 * it then reports the outcome by local broadcast.
 */
package by.torritra.application.app;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import by.torritra.application.net.JSonParser;
import by.torritra.application.utils.ConstantsForIntentAction;
import by.torritra.application.utils.ConstantsServiceBroadCast;

public class CheckUpdateService extends IntentService {
    private JSonParser jSonParser;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * The system creates the service through the no-argument constructor below; this one only
     * passes a worker thread name.
     */
    public CheckUpdateService(String name) {
        super(name);
    }

    public CheckUpdateService() {
        super("CheckUpdateService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if(intent != null){
            jSonParser = new JSonParser(getApplicationContext());
            // This is null when the intent has no data URI, and it is passed on to the check
            // unchanged.
            String dateString = intent.getDataString();

            boolean needUpdate = jSonParser.checkIfNeedUpdate(dateString);

            Log.d("Alarm", "start checking");
            if (needUpdate) {
                jSonParser.fillDataBaseStations();
            }

            // Only the manual action gets a broadcast carrying needUpdate. It is sent after any
            // refill has finished, so a receiver hears once the database work is done.
            if(intent.getAction().equals(ConstantsForIntentAction.MANUAL_UPDATE_ACTION)){
                final Intent localIntent = new Intent(ConstantsServiceBroadCast.BROADCAST_ACTION);
                localIntent.putExtra(ConstantsServiceBroadCast.STATUS_NEED_UPDATE, needUpdate);
                LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
            }

            if(intent.getAction().equals(ConstantsForIntentAction.AUTO_UPDATE_ACTION)){
                // automatic update needs no extra handling here
            }
        }
    }
}
