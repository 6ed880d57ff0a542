package com.obmetia.appcode.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The name of this {@link com.obmetia.appcode.AppCode} API used for exposing the api
 * @see AppCodeFunction
 * @see AppCodeParameter
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface AppCodeApiName {
	
	/**
	 * @return the name for which the api can be called
	 */
	String name();

}
