/*
 * Creates and manages the SQLite stations table and offers single-row operations on it: insert,
 * lookup by row id, listing of visible rows, counting, update and hiding by server entry id, and
 * deletion. Rows are keyed locally by _ID, while the server's station id lives in entryId and
 * drives updates; hiding sets isVisible to 0 instead of deleting. Each method opens the database
 * through the helper and closes it before returning, so calls share no open handle. Separate
 * file-level methods copy a prebuilt database from the app assets into the databases directory and
 * test whether that file opens.
 */
package by.torritra.application.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import by.torritra.application.objects.ServiceStations;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class StationsDataBaseHelper  extends SQLiteOpenHelper{
    
	// If you change the database schema, you must increment the database version.
	public static final int DATABASE_VERSION = 1;
	public static final String DATABASE_NAME = "ServiceStations.db";
    private static final String DATABASE_PATH = "data/data/by.torritra.application/databases/";
	/**
	 * Kept for asset access and for working out the databases directory path.
	 */
	private Context context;

	private static final String TEXT_TYPE = " TEXT";
	private static final String INTEGER_TYPE = " INTEGER";
	private static final String REAL_TYPE = " REAL";
	private static final String COMMA = ",";
    
	/**
	 * Column order here fixes the cursor indices used when reading rows: 0 _ID, 1 title, 2 lat, 3
	 * lng, 4 country, 5 region, 6 city, 7 phones, 8 entryId, 9 isVisible.
	 */
	private static final String SQL_CREATE_STATIONS =
			"CREATE TABLE " + StationsDataBaseContract.FeedStations.TABLE_NAME + " ("+
					StationsDataBaseContract.FeedStations._ID     + " INTEGER PRIMARY KEY," +
					StationsDataBaseContract.FeedStations.COLUMN_NAME_TITLE   + TEXT_TYPE + COMMA + 
					StationsDataBaseContract.FeedStations.COLUMN_NAME_LAT + REAL_TYPE + COMMA +
					StationsDataBaseContract.FeedStations.COLUMN_NAME_LNG + REAL_TYPE + COMMA +
					StationsDataBaseContract.FeedStations.COLUMN_NAME_COUNTRY + TEXT_TYPE + COMMA +
					StationsDataBaseContract.FeedStations.COLUMN_NAME_REGION + TEXT_TYPE + COMMA +
					StationsDataBaseContract.FeedStations.COLUMN_NAME_CITY + TEXT_TYPE + COMMA +
					StationsDataBaseContract.FeedStations.COLUMN_NAME_PHONES + TEXT_TYPE + COMMA +
					StationsDataBaseContract.FeedStations.COLUMN_NAME_ENTRY_ID + INTEGER_TYPE + COMMA +
					StationsDataBaseContract.FeedStations.COLUMN_NAME_IS_VISIBLE + INTEGER_TYPE + " )";


	private static final String SQL_DELETE_STATIONS =
			"DROP TABLE IF EXISTS " + StationsDataBaseContract.FeedStations.TABLE_NAME;
	
	public StationsDataBaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(SQL_CREATE_STATIONS);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Discard the data and start over
		db.execSQL(SQL_DELETE_STATIONS);
		// Recreates the table empty, so any version change loses all stored stations.
		onCreate(db);
	}
	
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// A downgrade is handled the same way as an upgrade, dropping and recreating the table.
		onUpgrade(db, oldVersion, newVersion);
	}

	//Adding new service station
	public void addServiceStation(ServiceStations serviceStations){
		// Writes every column except _ID, which SQLite assigns as the integer primary key; no
		// check for an existing entryId is made here, so callers decide between insert and update.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(StationsDataBaseContract.FeedStations.COLUMN_NAME_TITLE, serviceStations.getmTitle());
		values.put(StationsDataBaseContract.FeedStations.COLUMN_NAME_COUNTRY, serviceStations.getmCountry());
		values.put(StationsDataBaseContract.FeedStations.COLUMN_NAME_REGION, serviceStations.getmRegion());
		values.put(StationsDataBaseContract.FeedStations.COLUMN_NAME_CITY, serviceStations.getmCity());
		values.put(StationsDataBaseContract.FeedStations.COLUMN_NAME_LAT, serviceStations.getmLatitude());
		values.put(StationsDataBaseContract.FeedStations.COLUMN_NAME_LNG, serviceStations.getmLongitude());
		values.put(StationsDataBaseContract.FeedStations.COLUMN_NAME_PHONES, serviceStations.getmPhone());
		values.put(StationsDataBaseContract.FeedStations.COLUMN_NAME_ENTRY_ID, serviceStations.getmEntryId());
		values.put(StationsDataBaseContract.FeedStations.COLUMN_NAME_IS_VISIBLE, serviceStations.getmIsVisible());

		//Inserting Row
		db.insert(StationsDataBaseContract.FeedStations.TABLE_NAME, null, values);
		db.close();
	}

	//Get one station
	public ServiceStations getServiceStation(int id){
		SQLiteDatabase db = this.getReadableDatabase();
		
		// Selects all columns, so the indices read below follow the CREATE TABLE order; the id is
		// bound as a string argument.
		Cursor cursor = db.query(StationsDataBaseContract.FeedStations.TABLE_NAME, null, StationsDataBaseContract.FeedStations._ID + "=?", new String[]{String.valueOf(id)},
				null, null, null);
		if(cursor != null){
			cursor.moveToFirst();}

		// Values are read by column index per the table layout: title 1, country, region and city
		// 4 to 6, coordinates 2 and 3, phones 7, entryId 8, isVisible 9.
		ServiceStations serviceStations = new ServiceStations(cursor.getInt(0),
				cursor.getString(1),
				cursor.getString(4),
				cursor.getString(5),
				cursor.getString(6),
				cursor.getDouble(2),
				cursor.getDouble(3),
				cursor.getString(7),
				cursor.getInt(8),
				cursor.getInt(9));
		cursor.close();
		return serviceStations;
	}

	//Get all visible station
	public ArrayList<ServiceStations> getAllStations(){
		ArrayList<ServiceStations>listService = new ArrayList<ServiceStations>();
		//Select all in database
		String selectQuery = "SELECT * FROM "+ StationsDataBaseContract.FeedStations.TABLE_NAME + " WHERE " +
		StationsDataBaseContract.FeedStations.COLUMN_NAME_IS_VISIBLE+" = 1";

		SQLiteDatabase db = this.getWritableDatabase();
		// Rows with isVisible 0, as set by updateVisibleofStation, are left out of the list.
		Cursor cursor = db.rawQuery(selectQuery, null);
		
		//Looping for all Rows and adding to list
		if(cursor.moveToFirst()){
			do{
				ServiceStations serviceStations = new ServiceStations();
				// Same index mapping as getServiceStation, filled through setters instead of the
				// constructor.
				serviceStations.setmId(cursor.getInt(0));
				serviceStations.setmTitle(cursor.getString(1));
				serviceStations.setmCountry(cursor.getString(4));
				serviceStations.setmRegion(cursor.getString(5));
				serviceStations.setmCity(cursor.getString(6));
				serviceStations.setmLatitude(cursor.getDouble(2));
				serviceStations.setmLongitude(cursor.getDouble(3));
				serviceStations.setmPhone(cursor.getString(7));
				serviceStations.setmEntryId(cursor.getInt(8));
				serviceStations.setmIsVisible(cursor.getInt(9));
				
				listService.add(serviceStations);
			}while(cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return listService;
	}
	
	//Get station count
	public int getStationsCount(){
		// Counts all rows, hidden ones included, unlike getAllStations which returns only visible
		// rows.
		String countQuery = "SELECT  * FROM " + StationsDataBaseContract.FeedStations.TABLE_NAME;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		int count = cursor.getCount();
		cursor.close();
		db.close();
		return count;
	}
	
	//Update one station by entry id
	public void updateStation(ServiceStations serviceStations){
		// Matches rows by entryId, not _ID, and writes every column except isVisible, so a row's
		// visibility stays as it was stored.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(StationsDataBaseContract.FeedStations.COLUMN_NAME_TITLE, serviceStations.getmTitle());
		values.put(StationsDataBaseContract.FeedStations.COLUMN_NAME_COUNTRY, serviceStations.getmCountry());
		values.put(StationsDataBaseContract.FeedStations.COLUMN_NAME_REGION, serviceStations.getmRegion());
		values.put(StationsDataBaseContract.FeedStations.COLUMN_NAME_CITY, serviceStations.getmCity());
		values.put(StationsDataBaseContract.FeedStations.COLUMN_NAME_LAT, serviceStations.getmLatitude());
		values.put(StationsDataBaseContract.FeedStations.COLUMN_NAME_LNG, serviceStations.getmLongitude());
		values.put(StationsDataBaseContract.FeedStations.COLUMN_NAME_PHONES, serviceStations.getmPhone());
		values.put(StationsDataBaseContract.FeedStations.COLUMN_NAME_ENTRY_ID, serviceStations.getmEntryId());
		
		db.update(StationsDataBaseContract.FeedStations.TABLE_NAME, values, StationsDataBaseContract.FeedStations.COLUMN_NAME_ENTRY_ID + " = ?", 
				new String[] {String.valueOf(serviceStations.getmEntryId())});
		db.close();
	}
	
	public void updateVisibleofStation(int entryId){
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(StationsDataBaseContract.FeedStations.COLUMN_NAME_IS_VISIBLE, 0);		
		// The integer id is concatenated into the where clause; every row with that entryId gets
		// isVisible 0 and stays in the table.
		String filter = StationsDataBaseContract.FeedStations.COLUMN_NAME_ENTRY_ID + "=" + entryId;

		db.update(StationsDataBaseContract.FeedStations.TABLE_NAME, values, filter, null);
		db.close();
	}

	//Delete one station
	public void deleteStation(ServiceStations serviceStations){
		SQLiteDatabase db = this.getWritableDatabase();
		// Deletes by the local _ID of the given object, so the object must carry the id read from
		// the database.
		db.delete(StationsDataBaseContract.FeedStations.TABLE_NAME, StationsDataBaseContract.FeedStations._ID + " = ?", new String[] {String.valueOf(serviceStations.getmId())});
		db.close();
	}
	
	/**
	 * Returns true when at least one row has the given entryId; JSonParser uses this to choose
	 * between updateStation and addServiceStation.
	 */
	public boolean  checkUpdateOrAddStation(int entryId){
		SQLiteDatabase db = this.getReadableDatabase();
		String selectQuery = "SELECT * FROM " + StationsDataBaseContract.FeedStations.TABLE_NAME + " WHERE " + StationsDataBaseContract.FeedStations.COLUMN_NAME_ENTRY_ID + "=?";
		Cursor cursor = db.rawQuery(selectQuery, new String[] {String.valueOf(entryId)});
		boolean status = false;
		if(cursor.getCount()>0){
			status = true;
		}
		cursor.close();
		db.close();
		return status;
		
	}
	
	 public void copyDatabaseFromAsset() throws IOException {
	        // Opens an asset file with the same name as the database and streams it, 1024 bytes at
	        // a time, into the databases directory, replacing any file already there.
	        InputStream mInput = context.getAssets().open(DATABASE_NAME);
	        String outFileName = getDataBasePath() + DATABASE_NAME;
	        File f = new File(getDataBasePath());
	        // mkdir creates only the last directory level, so the parent data directory must
	        // already exist.
	        if (!f.exists()) {
	            f.mkdir();
	        }
	        
	        OutputStream mOutput = new FileOutputStream(outFileName);
	      	byte[] mBuffer = new byte[1024];
	        int mLength;
	        while ((mLength = mInput.read(mBuffer)) > 0) {
	            mOutput.write(mBuffer,0,mLength);
	        }
	        mOutput.flush();
	        mOutput.close();
	        mInput.close();
	    }
 public boolean checkDataBase() {
	    String myPath = getDataBasePath() + DATABASE_NAME;
	    SQLiteDatabase checkDataBase = null;
	   
	    try {
	        // Opening read-only succeeds only if a readable database file exists at the path; any
	        // exception is swallowed and reported as false.
	        checkDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
	    } catch (Exception e) {
	        
	    }
	    if (checkDataBase != null) {
	    	checkDataBase.close();
	    }
	    return checkDataBase != null;
	}

 /**
  * Uses the context passed in rather than the stored one and only checks that the file exists,
  * without opening it.
  */
 public boolean doesDatabaseExists(ContextWrapper context, String dbName){
     File dbFile = context.getDatabasePath(dbName);
     return dbFile.exists();
 }

 // get path to database
 private String getDataBasePath() {
	 String DB_PATH = null;
     // On API 17 and later the path comes from the app's data directory; older versions build the
     // /data/data/<package>/databases/ path from the package name.
     if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
         DB_PATH = context.getApplicationInfo().dataDir + "/databases/";
     } else {
         DB_PATH = "/data/data/" + context.getPackageName() + "/databases/";
     }
     return DB_PATH;
 }
}
