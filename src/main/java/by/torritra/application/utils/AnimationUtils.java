package by.torritra.application.utils;

public class AnimationUtils {
	
	/**
	 * These are public static but not final, so any class can reassign them.
	 */
	public static int SPLASH_TIME_OUT = 5000;// Время показа сплаш скрина.
	public static int SPLASH_TIME_FOR_ANIMATE_TEXTVIEW = 1500;//Задержка по отображению анимированного TextView
}
