package by.torritra.application.utils;

/**
 * Класс с константами для Action при вызове Intent сервиса
 */
public class ConstantsForIntentAction {
	/**
	 * Intents are matched by exact action string, so senders and filters must use these same
	 * values.
	 */
	public static final String MANUAL_UPDATE_ACTION = "by.torritra.application.ACTION_MANUAL_UPDATE";
	public static final String AUTO_UPDATE_ACTION = "by.torritra.application.ACTION_AUTO_UPDATE";
	public static final String GET_VALUES_DATABASE = "by.torritra.application.ACTION_GET_VALUES_DATABASE";
}
