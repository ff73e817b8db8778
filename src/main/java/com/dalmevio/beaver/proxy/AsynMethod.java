package com.dalmevio.beaver.proxy;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a control method that runs on the interceptor's thread pool. Its returned Message (if
 * any) reaches the screen through the MessageProxy. An atom method does not run twice at once.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AsynMethod {
	public enum ArgeType {
		normal, atom
	}

	ArgeType methodType() default ArgeType.normal;
}
