package com.obmetia.appcode.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * This annotation allows methods within an {@link com.obmetia.appcode.AppCode} to be exposed <br>
 * with their required input parameter names and type.
 * <pre>{@code
 * 	@AppCodeApiName(name="aapi")
 *  public class SampleAPI implements AppCode {
 *  	@AppCodeFunction(name="afunc", type="?", parameterName="aparam1, aparam2")
 *  	public void get(String aparam1, String aparam2) {
 *  		// when param types are String
 *  	}
 *  	
 *  	@AppCodeFunction(name="afunc2", type="?", parameterName="aparam1, aparam2")
 *  	public void get(Object aparams2, Object aparams3) {
 *  		// when param types are Object
 *  	}
 * }
 * }
 * </pre>
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface AppCodeFunction {

	/**
	 * @return the name for which the function can be called
	 */
	String name();

	/**
	 * @return the type of the function
	 */
	String type();
	
	
	/**
	 * @return the names of the parameters required to call the function 
	 */
	String parameterName();
	
	/**
	 * @return the methods for calling the function. By default POST
	 */
	RequestMethod[] method() default RequestMethod.POST;
}
