/* Stands in for the outside service framework's TimeUtil: the system time as text. */
package com.valvalio.biz.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {
	/** 当前时间，格式 yyyy-MM-dd HH:mm:ss */
	public static String getSysTime() {
		return getSysDate("yyyy-MM-dd HH:mm:ss");
	}

	/** 当前日期，格式 yyyy-MM-dd */
	public static String getSysDate() {
		return getSysDate("yyyy-MM-dd");
	}

	/** 当前时间，按给定格式 */
	public static String getSysDate(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}
}
