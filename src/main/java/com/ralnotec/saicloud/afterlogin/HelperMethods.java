package com.ralnotec.saicloud.afterlogin;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class HelperMethods {

	public static String convertTimestampToLocalTime(String rawTimestamp, String region) {
		/*
		 * receive time in UTC and convert it to local time.
		 * if region == "north-america", use the format:
		 * M/d/yy', 'h:mma
		 * If not, use the format:
		 * d/M/yy', 'HH:mm
		 * Returns null if the timestamp cannot be parsed.
		 */
		DateFormat fromFormat = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ss'+'00:00");
		// The input must end in the literal "+00:00"; any other offset fails to parse and null is
		// returned. Parsing in UTC lets toFormat render in the device's default time zone.
		fromFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		
		// A null region throws NullPointerException. Every value except "north-america" gets the
		// day-first, 24-hour format.
		if (region.equals("north-america")) {
			DateFormat toFormat = new SimpleDateFormat(
					"M/d/yy', 'h:mma");
			String date = null;
			try {
				date = toFormat.format(fromFormat.parse(rawTimestamp));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return date;
			}
		else {
			DateFormat toFormat = new SimpleDateFormat(
					"d/M/yy', 'HH:mm");
			String date = null;
			try {
				date = toFormat.format(fromFormat.parse(rawTimestamp));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return date;
		}
	}
}
