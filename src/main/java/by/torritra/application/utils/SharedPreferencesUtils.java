package by.torritra.application.utils;

/**
 * These keys are persisted strings. Renaming a key or the file name leaves previously saved values
 * behind under the old name.
 */
public class SharedPreferencesUtils {

	// Название файла настроек SharedPreferences
	public static final String SHARED_PREFERENCE_FILE_NAME = "MAZSettings";
	// Наименование настройки для проверки первого запуска приложения
	public static final String IS_FIRST_RUN = "is_first_run";
	// Наименование настройки для проверки информирования пользователя
	public static final String IS_CHECK_INFORMATION_DIALOG = "Ischeckdialoginformation";
	// Наименование настройки для указания даты и времени обновления БД
	public static final String DATE_OF_UPDATE = "date_of_update";
	// Наименование чекбокса для управления автообновлением
	public static final String KEY_CHECKBOX_AUTOUPDATE = "key_checkbox_autoupdate";
	// Наименование чекбокса для управления тайм-аут для автообновления.
	public static final String TO_1 = "to_1";
	/**
	 * Key strings must stay distinct, since two keys with the same value would read and write one
	 * stored setting.
	 */
	public static final String TO_2 = "to_2";
	// Наименование чекбокса для управления самостоятельным обновлением
	public static final String KEY_AUTOUPDATE_NOW = "key_autoupdate_now";

	// Наименование чекбокса для управления автообновлением при Wi-Fi
	public static final String KEY_CHECKBOX_AUTOUPDATE_WIFI = "key_checkbox_autoupdate_wifi";
	public static final String TO_1000 = "to_1000";
}
