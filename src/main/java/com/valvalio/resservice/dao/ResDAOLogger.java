/*
 * Writes each SQL statement and its parameters at debug level as "sql <- params", and builds
 * nothing when debug is off.
 */
package com.valvalio.resservice.dao;

import org.apache.log4j.Logger;

/**
 * 资源DAO的SQL日志：ResBaseDAO的注解指定它记录每条执行的语句。
 */
public class ResDAOLogger {
	private static final Logger log = Logger.getLogger(ResDAOLogger.class);

	public static void log(String sql, Object params) {
		if (log.isDebugEnabled()) {
			log.debug(sql + " <- " + params);
		}
	}
}
