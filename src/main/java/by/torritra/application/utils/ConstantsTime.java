package by.torritra.application.utils;

/**
 * Класс для настройки времени обновления БД.
 */
public class ConstantsTime {

	// Периодичность обновления. 15 минут
	public static final long PERIODIC_UPDATE = 15 * 60 * 1000;
}
