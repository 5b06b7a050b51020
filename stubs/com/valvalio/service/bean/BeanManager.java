/* Stands in for the outside service framework's BeanManager: makes the beans that the services call. */
package com.valvalio.service.bean;

public class BeanManager {
	public static <T> T createBean(Class<T> clazz) throws Exception {
		return clazz.getDeclaredConstructor().newInstance();
	}
}
