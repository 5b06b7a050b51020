/* Stands in for the outside service framework's Utility: turning failures into the unchecked error of the services. */
package com.valvalio.common.util;

public class Utility {
	/** 抛出异常：运行时异常原样抛出，其余包装后抛出，保留其信息 */
	public static void error(Exception e) {
		if (e instanceof RuntimeException) {
			throw (RuntimeException) e;
		}
		throw new RuntimeException(e.getMessage(), e);
	}

	/** 以给定信息抛出异常 */
	public static void error(String message) {
		throw new RuntimeException(message);
	}

	/** 以给定信息抛出异常，原异常作为原因 */
	public static void error(String message, Exception e) {
		throw new RuntimeException(message, e);
	}
}
