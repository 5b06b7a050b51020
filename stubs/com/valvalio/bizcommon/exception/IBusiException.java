/* Stands in for the outside service framework's IBusiException: a business error whose value is "CODE:message". */
package com.valvalio.bizcommon.exception;

public interface IBusiException {
	String getValue();
}
