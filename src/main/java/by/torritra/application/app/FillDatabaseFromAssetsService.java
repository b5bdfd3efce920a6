/*
 * Copies the bundled stations database out of the app assets on the service worker thread, through
 * the database helper. An IOException is only printed, so the service ends without telling any
 * caller.
 */
package by.torritra.application.app;

import android.app.IntentService;
import android.content.Intent;

import by.torritra.application.database.StationsDataBaseHelper;

import java.io.IOException;

public class FillDatabaseFromAssetsService extends IntentService {
    private StationsDataBaseHelper database;

    public FillDatabaseFromAssetsService(String name) {
        super(name);
    }

    public FillDatabaseFromAssetsService() {
        super("FillDatabaseFromAssetsService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A new helper is made for every intent, and the intent's own content is not read.
        database = new StationsDataBaseHelper(this);
        try {
            database.copyDatabaseFromAsset();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


}
