/*
 * Formats a date's hour and minute as "HH:mm", padding each to two digits: 9 and 5 give "09:05".
 */
package utils;

import java.util.Date;

public class UtilDate {

	public static String twoDigits(String ch) {
		if (ch.length()==1) {
			return "0"+ch;
		}
		return ch;
	}
	
	
	public static String heureString(Date d) {
		String heure=""+d.getHours();
		String minute=""+d.getMinutes();
		return twoDigits(heure)+":"+twoDigits(minute);
	}
	
	
	
	
}
