package by.torritra.application.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Current time in UTC as "yyyy-MM-dd HH:mm:ss", the form stored under date_of_update.
 */
public class UTCConverter {

	public static String GetUTCDateTimeAsString() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date());
	}
}
