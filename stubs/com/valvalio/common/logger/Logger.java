/* Stands in for the outside service framework's Logger annotation: names the class that logs a DAO's statements. */
package com.valvalio.common.logger;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Inherited
public @interface Logger {
	Class<?> logger();
}
