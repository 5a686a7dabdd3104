package com.obsatix.base.function.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the server sends them (yyyy-MM-ddTHH:mm:ss).
 */
public class DateUtil {

	/** How long ago the date was, in the largest whole unit; the text as it came when it can't be read. */
	public static String getHowLong(String dateString) {
		Date date;
		try {
			date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(dateString);
		} catch (ParseException | NullPointerException e) {
			return dateString;
		}
		long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
		if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (minutes < 60 * 24) {
			return minutes / 60 + "小时前";
		} else if (minutes < 60 * 24 * 30) {
			return minutes / (60 * 24) + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
	}
}
