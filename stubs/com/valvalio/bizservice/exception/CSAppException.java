/* Stands in for the outside service framework's CSAppException: the business error that a service throws. */
package com.valvalio.bizservice.exception;

import com.valvalio.bizcommon.exception.IBusiException;

public class CSAppException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	private final String code;

	public CSAppException(String code, String message) {
		super(message);
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	/** Throws the error of the enum constant, its code before the first ':' and each %s of its message filled. */
	public static void apperr(IBusiException error, Object... args) {
		String value = error.getValue();
		int colon = value.indexOf(':');
		String code = colon < 0 ? ((Enum<?>) error).name() : value.substring(0, colon);
		String message = colon < 0 ? value : value.substring(colon + 1);
		for (int i = 0; args != null && i < args.length && message.contains("%s"); i++) {
			message = message.replaceFirst("%s", java.util.regex.Matcher.quoteReplacement(String.valueOf(args[i])));
		}
		throw new CSAppException(code, message);
	}

	public static void appError(String code, String message) {
		throw new CSAppException(code, message);
	}
}
