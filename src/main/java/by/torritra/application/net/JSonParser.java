/*
 * Fetches station changes from a server endpoint as JSON and applies them to the local stations
 * database. checkIfNeedUpdate downloads the changes since a given time, keeps the Published and
 * UnpublishedIds arrays in fields and sets needUpdate; fillDataBaseStations then reads those
 * fields, so it must be called afterwards on the same instance and does nothing otherwise.
 * Published entries are inserted or updated by their server Id, and unpublished ids are hidden
 * rather than deleted.
 */
package by.torritra.application.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;

import by.torritra.application.database.StationsDataBaseHelper;
import by.torritra.application.objects.ServiceStations;
import by.torritra.application.utils.SharedPreferencesUtils;
import by.torritra.application.utils.UTCConverter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSonParser {

	private StationsDataBaseHelper databaseStation;
	private Context mContext;
	private JSONArray jsonArrayPublished;
	private JSONArray jsonArrayUnpublishedIds;
	private SharedPreferences sharedpref;
	boolean needUpdate;
	
	public JSonParser(Context context){
		this.mContext = context;
	}


	/**
	 * Disables HTTP keep-alive on API levels below 8.
	 */
	private static void  disableConnectionReuseIfNecessary(){
		// Build.VERSION.SDK holds the API level as a string, hence the parse before comparing.
		if(Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO){
			System.setProperty("http.keepAlive", "false");
		}
	}

	public String downloadUrl(String strUrl) throws IOException{
		String data = "";
		InputStream iStream = null;
		HttpURLConnection urlConnection = null;
		disableConnectionReuseIfNecessary();
		try{
			URL url = new URL(strUrl);

			// Creating an http connection to communicate with url
			urlConnection = (HttpURLConnection) url.openConnection();

			// Connecting to url
			urlConnection.connect();

			// Reading data from url
			iStream = urlConnection.getInputStream();

			BufferedReader br = new BufferedReader(new InputStreamReader(iStream));

			StringBuffer sb  = new StringBuffer();

			String line = "";
			// Lines are joined without separators, which leaves JSON intact since line breaks
			// there are only whitespace.
			while( ( line = br.readLine()) != null){
				sb.append(line);
			}
			// Set data of buffer
			data = sb.toString();

			br.close();

		}catch(Exception e){
			// On failure whatever was read so far is returned
		}finally{
			if(iStream != null){
				iStream.close();
			}
			if(urlConnection != null){
				urlConnection.disconnect();
			}
		}
		return data;
	}

	public static final String urlRequestServer = "http://api.example/umbraco/api/ServiceCenters/GetUpdates?modifiedSinceUtc=";

	public boolean checkIfNeedUpdate(String dateOfCheck){
		// The time value is URL-encoded before being appended as the query parameter.
		String url = urlRequestServer
				+ Uri.encode(dateOfCheck);
		try {
			String jSonString = downloadUrl(url);
			JSONObject jSonObjectAll = new JSONObject(jSonString);
			sharedpref = mContext.getSharedPreferences(SharedPreferencesUtils.SHARED_PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
			// The check time is saved as soon as the response parses, before the arrays are
			// inspected, so a check that finds nothing still restarts the 12-hour wait in
			// ConnectionReceiver; an empty download makes the JSONObject constructor throw, so no
			// time is saved then.
			sharedpref.edit().putString(SharedPreferencesUtils.DATE_OF_UPDATE,UTCConverter.GetUTCDateTimeAsString()).commit();
			if (!jSonString.equals("")){
				jsonArrayPublished = jSonObjectAll.getJSONArray("Published");
				jsonArrayUnpublishedIds = jSonObjectAll.getJSONArray("UnpublishedIds");
				// Either new or changed stations or unpublished ids alone make an update.
				if(jsonArrayPublished.length()!= 0 || jsonArrayUnpublishedIds.length()!=0){
					needUpdate = true;
					return true;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached on network or parse errors and when both arrays are empty; clearing needUpdate
		// makes a later fillDataBaseStations call a no-op.
		needUpdate = false;
		return false;
	}

	public void fillDataBaseStations(){
		
		if(needUpdate){
			databaseStation = new StationsDataBaseHelper(mContext);
	
			if(jsonArrayPublished.length()!=0){
				for(int i = 0; i < jsonArrayPublished.length(); i++){
					try {
						JSONObject jSonObjectOfPublished = jsonArrayPublished.getJSONObject(i);
						// A missing field in one entry throws JSONException, which skips that
						// entry only and moves on to the next.
						JSONArray jSonArrayPhones = jSonObjectOfPublished.getJSONArray("Phones");
						ServiceStations serviceStation = new ServiceStations();
						serviceStation.setmTitle(jSonObjectOfPublished.getString("Title"));
						serviceStation.setmCountry(jSonObjectOfPublished.getString("Country"));
						serviceStation.setmRegion(jSonObjectOfPublished.getString("Region"));
						serviceStation.setmCity(jSonObjectOfPublished.getString("City"));
						serviceStation.setmLatitude(jSonObjectOfPublished.getDouble("Lat"));
						serviceStation.setmLongitude(jSonObjectOfPublished.getDouble("Lng"));
						serviceStation.setmEntryId(jSonObjectOfPublished.getInt("Id"));
						StringBuilder joinPhones = new StringBuilder();
						// Joins phone numbers with a comma and space, so ["111", "222"] becomes
						// "111, 222"; an empty array gives an empty string.
						for(int j = 0; j < jSonArrayPhones.length(); j++){
							if(!joinPhones.toString().equals("")){
								joinPhones.append(", "+jSonArrayPhones.get(j));
							}
							else{
								joinPhones.append(jSonArrayPhones.get(j));
							}
						}					
							
						serviceStation.setmPhone(joinPhones.toString());
						serviceStation.setmIsVisible(1);
						// Upsert keyed on the server Id: an existing row is updated, otherwise a
						// new row is inserted.
						if(databaseStation.checkUpdateOrAddStation(serviceStation.getmEntryId())){
							databaseStation.updateStation(serviceStation);
						}
						else{
							databaseStation.addServiceStation(serviceStation);
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
	
					}
				}
			
			if(jsonArrayUnpublishedIds.length()!=0){
				for(int i = 0; i < jsonArrayUnpublishedIds.length(); i++){
					try {
						// Each unpublished id hides its station rows by setting isVisible to 0.
						databaseStation.updateVisibleofStation(jsonArrayUnpublishedIds.getInt(i));		
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
