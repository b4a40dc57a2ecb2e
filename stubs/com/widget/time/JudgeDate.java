// Stand-in for JudgeDate of the com.widget.time date-wheel library (outside code, not shipped with the project):
// a small working replacement with the one member the app calls.
package com.widget.time;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class JudgeDate {

	/** true when the whole of date is a real date in the given pattern */
	public static boolean isDate(String date, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setLenient(false);
		try {
			return date != null && format.format(format.parse(date)).equals(date);
		} catch (ParseException e) {
			return false;
		}
	}
}
