/*
 * Holds the table and column names for the stations table, so the SQL strings built by the
 * database helper and by query code come from one place.
 */
package by.torritra.application.database;

import android.provider.BaseColumns;

public final class StationsDataBaseContract {

	public StationsDataBaseContract(){}

	/*
	 Inner class (Abstract) that defines contents
	 */

	public static abstract class FeedStations implements BaseColumns {

		/**
		 * Table name used by every query, update and the drop statement.
		 */
		public static final String TABLE_NAME = "stations";

		public static final String COLUMN_NAME_TITLE = "title";
		public static final String COLUMN_NAME_COUNTRY = "country";
		public static final String COLUMN_NAME_REGION="region";
		public static final String COLUMN_NAME_CITY="city";
		public static final String COLUMN_NAME_LAT = "lat";
		public static final String COLUMN_NAME_LNG = "lng";
		public static final String COLUMN_NAME_PHONES = "phones";
		public static final String COLUMN_NAME_ENTRY_ID = "entryId";
		public static final String COLUMN_NAME_IS_VISIBLE = "isVisible";
		
		/**
		 * Lists the columns in a different order from the CREATE TABLE statement in
		 * StationsDataBaseHelper, so its positions don't match the cursor indices that helper
		 * reads by number.
		 */
		public static final String[] COLUMN_ARRAY = {_ID, 
			                                         COLUMN_NAME_TITLE,
			                                         COLUMN_NAME_COUNTRY,
			                                         COLUMN_NAME_REGION,
			                                         COLUMN_NAME_CITY,
		                                             COLUMN_NAME_LAT,
		                                             COLUMN_NAME_LNG,
		                                             COLUMN_NAME_PHONES,
		                                             COLUMN_NAME_ENTRY_ID,
		                                             COLUMN_NAME_IS_VISIBLE};

	}
}
