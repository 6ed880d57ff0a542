/*
 * HTTP request methods that an AppCodeFunction can be called with; POST is its default.
 */
package com.obmetia.appcode.annotations;

public enum RequestMethod {
	GET, HEAD, POST, PUT, PATCH, DELETE, OPTIONS, TRACE	
}
