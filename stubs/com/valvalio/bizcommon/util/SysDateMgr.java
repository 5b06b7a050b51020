/* Stands in for the outside service framework's SysDateMgr: dates of the system clock and their text forms. */
package com.valvalio.bizcommon.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SysDateMgr {
	/** 失效时间：永久有效的结束时间 */
	private static final String THE_LAST_TIME = "2050-12-31 23:59:59";

	/**
	 * 日期加减天数；返回与入参同样的格式（yyyy-MM-dd 或 yyyy-MM-dd HH:mm:ss），入参为空时原样返回
	 */
	public static String addDays(String date, int days) throws ParseException {
		if (date == null || date.trim().length() == 0) {
			return date;
		}
		String pattern = date.trim().length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		Calendar cal = Calendar.getInstance();
		cal.setTime(format.parse(date.trim()));
		cal.add(Calendar.DATE, days);
		return format.format(cal.getTime());
	}

	/** 当前月份，同 Calendar.MONTH 从 0 起（一月为 "0"），调用方自行加 1 */
	public static String getCurMonth() {
		return String.valueOf(Calendar.getInstance().get(Calendar.MONTH));
	}

	/** 当前账期 yyyyMM */
	public static String getNowCycle() {
		return new SimpleDateFormat("yyyyMM").format(new Date());
	}

	/** 当前年份 */
	public static int getNowYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	/** 当前时间 yyyy-MM-dd HH:mm:ss */
	public static String getSysTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** 结束时间的最大值 2050-12-31 23:59:59 */
	public static String getTheLastTime() {
		return THE_LAST_TIME;
	}

	/** 按格式把字符串转为日期 */
	public static Date string2Date(String date, String pattern) throws ParseException {
		return new SimpleDateFormat(pattern).parse(date);
	}
}
