package by.torritra.application.utils;

/**
 * Класс с константами для отправления через BroadCast нотификаций о ходе
 * обновления БД.
 */
public class ConstantsServiceBroadCast {
	/**
	 * This one action is shared by all update notifications. Listeners tell outcomes apart by the
	 * status strings below, so renaming any of them breaks matching.
	 */
	public static final String BROADCAST_ACTION = "by.torritra.application.BROADCAST";
	public static final String STATUS_NEED_UPDATE = "by.torritra.application.STATUS_NEED_UPDATE";
	public static final String STATUS_NO_NEED_UPDATE = "by.torritra.application.STATUS_NO_NEED_UPDATE";
}
