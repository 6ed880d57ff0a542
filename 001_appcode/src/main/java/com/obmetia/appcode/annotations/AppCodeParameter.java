package com.obmetia.appcode.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * This annotation describes a parameter of an {@link AppCodeFunction} within {@link com.obmetia.appcode.AppCode}
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface AppCodeParameter {
	/**
	 * @return the string parameter used to set the function parameter
	 */
	String name();
	
	/**
	 * @return the type of the parameter
	 */
	String type();
}
